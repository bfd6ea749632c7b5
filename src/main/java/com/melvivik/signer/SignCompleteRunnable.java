/*
 * Finishes a signing job on the main thread. It fills the owner's head history entry with the
 * output's name, path, size, keystore name and timestamp, clears its running flag, saves the
 * history as JSON, and rebuilds the list before closing the progress dialog. It reads the owner's
 * signed and kstorepath fields, so it must run after the worker has set them.
 */
package com.melvivik.signer;

import A4.cK3T6;

import android.net.Uri;

import com.google.gson.Gson;
import com.unity3d.ads.UnityAdsShowOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class SignCompleteRunnable implements Runnable {
    final FileActivity owner;

    SignCompleteRunnable(FileActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.date = Calendar.getInstance();
        owner.filelists.get(0).put("keystore", Uri.parse(owner.kstorepath).getLastPathSegment());
        owner.filelists.get(0).put("size", String.valueOf(FileUtil.getFileLength(owner.signed)));
        owner.filelists.get(0).put("date", new SimpleDateFormat("dd / MM / yyyy : HH:mm:ss").format(owner.date.getTime()));
        owner.filelists.get(0).put("name", Uri.parse(owner.signed).getLastPathSegment());
        owner.filelists.get(0).put("path", owner.signed);
        // An empty running value re-enables share and delete for this row.
        owner.filelists.get(0).put("running", "");
        owner.files.edit().putString("files", new Gson().toJson(owner.filelists)).commit();
        // A new adapter is set so the updated head entry and any new row are drawn.
        owner.recyclerview1.setAdapter(owner.new Recyclerview1Adapter(owner.filelists));
        owner._dialog_progress(false, "");
        SketchwareUtil.showMessage(owner.getApplicationContext(), "signed successfully");
        try {
            if (owner.interstitialAd.isReady()) {
                cK3T6.a();
            } else {
                new UnityAdsShowOptions();
                cK3T6.a();
            }
        } catch (Exception e) {
        }
    }
}
