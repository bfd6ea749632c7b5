/*
 * uriFromFile maps a path to a content URI under the provider's fixed authority, and
 * installApplication opens that URI in whatever app handles Android package archives.
 */
package com.melvivik.signer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands files to other apps through the FileProvider declared in the manifest.
 */
public class ApkInstaller {
	
	public static Uri uriFromFile(Context context, File file) {
		return FileProvider.getUriForFile(context, "com.melvivik.signer.provider", file);
	}
	
	public static void installApplication(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uriFromFile(context, new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK lets a non-activity context start it, and the grant lets the receiving app read
		// the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
