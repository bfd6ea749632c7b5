/*
 * Also holds the shared helpers for FileActivityTest. storage points Environment at a folder, key
 * and intent build the two extras FileActivity reads, and run answers the permission request, then
 * idles the main looper until the top history row stops running. start chains these for each file
 * named in system properties, then prints the toasts and the rows of the last activity only.
 */
package com.melvivik.signer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;


import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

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
		storage(Paths.get(System.getProperty("storage", "target/storage")).toAbsolutePath());
		// Missing properties give null key fields; only type has a default, JKS.
		HashMap<String, Object> key = key(System.getProperty("type", "JKS"), System.getProperty("keystore"), System.getProperty("storepass"), System.getProperty("alias"), System.getProperty("keypass"), System.getProperty("pk8"));
		FileActivity activity = null;
		// With -Dfiles unset, the split yields one empty name, so one activity opens without a
		// file and activity is never null below.
		for (String file : System.getProperty("files", "").split(",")) {
			activity = run(Robolectric.buildActivity(FileActivity.class, intent(file, key, flag("align"), flag("sign"), flag("v2"), flag("v3"), flag("v4"))).setup().get());
		}
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// The toast text is read from the shadow's private text field.
			System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
		}
		for (View row : rows(activity)) {
			StringBuilder line = new StringBuilder("row:");
			// Columns are printed in this fixed order, each after " | ".
			for (int id : new int[]{R.id.name, R.id.date, R.id.size, R.id.pat, R.id.kstore}) {
				line.append(" | ").append(((TextView) row.findViewById(id)).getText());
			}
			System.out.println(line);
		}
	}
	
	/** The device's shared storage. */
	static void storage(Path path) {
		// Robolectric's public directory for a type is that type's folder under this path.
		ShadowEnvironment.setExternalStorageDirectory(path);
		ShadowEnvironment.setExternalStoragePublicDirectory(path);
	}
	
	/** The Intent that the screen before FileActivity builds: flags are align, sign, v2, v3 and v4. */
	static Intent intent(String file, HashMap<String, Object> key, String... flags) {
		ArrayList<String> path = new ArrayList<>();
		// With a name, the list is the file, an empty second entry, then the five flags; with
		// none, it stays empty.
		if (!file.isEmpty()) {
			path.add(file);
			path.add("");
			path.addAll(Arrays.asList(flags));
		}
		return new Intent(RuntimeEnvironment.getApplication(), FileActivity.class).putExtra("path", path).putExtra("key", key);
	}
	
	static HashMap<String, Object> key(String... values) {
		HashMap<String, Object> key = new HashMap<>();
		// values must hold at least six entries in this order, or indexing throws.
		String[] names = {"type", "path", "keystore_pass", "alias", "alias_pass", "pk8"};
		for (int i = 0; i < names.length; i++) {
			key.put(names[i], values[i]);
		}
		return key;
	}
	
	static String flag(String name) {
		// An unset flag reads as false.
		return System.getProperty(name, "false");
	}
	
	/** The history rows as the list lays them out. */
	static List<View> rows(FileActivity activity) {
		activity.recyclerview1.measure(0, 0);
		// Rows exist only after a layout pass, and the 100000-pixel height lets every history row
		// be laid out at once.
		activity.recyclerview1.layout(0, 0, 1080, 100000);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < activity.recyclerview1.getChildCount(); i++) {
			rows.add(activity.recyclerview1.getChildAt(i));
		}
		return rows;
	}
	
	/** Grants the asked permissions as the user would, then idles until the running row is finished. */
	static FileActivity run(FileActivity activity) throws Exception {
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		if (asked != null) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
			// The permission dialog that the request started is answered here.
			shadowOf(activity).getNextStartedActivity();
			// An all-zero result array means PERMISSION_GRANTED for each permission.
			activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
		}
		// Returns at once on an empty history; otherwise it polls with no time limit until running
		// is no longer "true".
		while (!activity.filelists.isEmpty() && "true".equals(activity.filelists.get(0).get("running"))) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle runs whatever is still queued on the main looper before the callers check.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}
}
