package com.melvivik.signer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;


import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: starts the real FileActivity for each file given on the command line
 * (mvn -q test -Dtest=Start -Dfiles=a.apk,b.jar -Dsign=true ...), then prints the toasts and
 * the history rows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	
	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage", "target/storage")).toAbsolutePath());
		ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(System.getProperty("storage", "target/storage")).toAbsolutePath());
		FileActivity activity = null;
		for (String file : System.getProperty("files", "").split(",")) {
			activity = run(Robolectric.buildActivity(FileActivity.class, intent(file)).setup().get());
		}
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
		}
		activity.recyclerview1.measure(0, 0);
		activity.recyclerview1.layout(0, 0, 1080, 100000);
		for (int i = 0; i < activity.recyclerview1.getChildCount(); i++) {
			View row = activity.recyclerview1.getChildAt(i);
			StringBuilder line = new StringBuilder("row:");
			for (int id : new int[]{R.id.name, R.id.date, R.id.size, R.id.pat, R.id.kstore}) {
				line.append(" | ").append(((TextView) row.findViewById(id)).getText());
			}
			System.out.println(line);
		}
	}
	
	/** The Intent that the screen before FileActivity builds, from the system properties. */
	static Intent intent(String file) {
		ArrayList<String> path = new ArrayList<>();
		if (!file.isEmpty()) {
			path.addAll(Arrays.asList(file, "", flag("align"), flag("sign"), flag("v2"), flag("v3"), flag("v4")));
		}
		HashMap<String, Object> key = new HashMap<>();
		key.put("type", System.getProperty("type", "JKS"));
		key.put("path", System.getProperty("keystore"));
		key.put("keystore_pass", System.getProperty("storepass"));
		key.put("alias", System.getProperty("alias"));
		key.put("alias_pass", System.getProperty("keypass"));
		key.put("pk8", System.getProperty("pk8"));
		return new Intent(RuntimeEnvironment.getApplication(), FileActivity.class).putExtra("path", path).putExtra("key", key);
	}
	
	static String flag(String name) {
		return System.getProperty(name, "false");
	}
	
	/** Grants the asked permissions as the user would, then idles until the running row is finished. */
	static FileActivity run(FileActivity activity) throws Exception {
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		if (asked != null) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
			activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
		}
		while (!activity.filelists.isEmpty() && "true".equals(activity.filelists.get(0).get("running"))) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
