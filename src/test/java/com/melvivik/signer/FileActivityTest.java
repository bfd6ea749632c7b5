/*
 * Robolectric tests that drive FileActivity through the same Intent and permission steps that
 * Start uses. They then check the output files on disk with apksig's ApkVerifier and ZipAligner,
 * the rows the RecyclerView lays out, the history kept as Gson JSON in the files preference, and
 * the toasts. Before each test, setUp wipes and recreates one storage folder, points Environment
 * at it and copies the built target/app.ap_ in as app.apk. Every test therefore starts from the
 * same input and an empty output folder.
 */
package com.melvivik.signer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.apksig.ApkVerifier;
import com.google.gson.Gson;
import com.mcal.zipalign.utils.ZipAligner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FileActivityTest {
	
	/** One storage folder for all tests, as FileProvider keeps the first root it was given. */
	private final File root = new File("target/test-storage").getAbsoluteFile();
	/**
	 * Output folder that the tests expect under the fake public Download folder.
	 */
	private File signed;
	/**
	 * Path of the fresh copy of app.apk that each test signs or aligns.
	 */
	private String apk;
	
	@Before
	public void setUp() throws Exception {
		// Clears what the previous test wrote, since all tests share this root.
		FileUtil.deleteFile(root.getPath());
		FileUtil.makeDir(root.getPath());
		// Storage and public folders both point at root, so Download resolves to root/Download, as
		// signed assumes.
		Start.storage(root.toPath());
		signed = new File(root, "Download/File Signer/Signed");
		apk = copy("app.apk");
	}
	
	private String copy(String name) throws Exception {
		File to = new File(root, name);
		// Files.copy throws if the target exists, which the wipe in setUp prevents; app.jar is the
		// same bytes as app.apk under another name.
		Files.copy(new File("target/app.ap_").toPath(), to.toPath());
		return to.getPath();
	}
	
	/**
	 * setup() creates, starts and resumes the activity; Start.run then answers the permission
	 * request and waits until the top row stops running.
	 */
	private static FileActivity open(String file, HashMap<String, Object> key, String... flags) throws Exception {
		return Start.run(Robolectric.buildActivity(FileActivity.class, Start.intent(file, key, flags)).setup().get());
	}
	
	/**
	 * Alias and key password are fixed, and only the store password varies, so "wrong" makes the
	 * keystore fail to load.
	 */
	private static HashMap<String, Object> jks(String storepass) {
		return Start.key("JKS", "src/test/resources/test.jks", storepass, "key", "keypass", null);
	}
	
	/**
	 * Must run before the activity is built; commit writes synchronously, so onCreate reads these
	 * rows.
	 */
	private static void history(HashMap<String, Object>... rows) {
		RuntimeEnvironment.getApplication().getSharedPreferences("files", 0).edit().putString("files", new Gson().toJson(Arrays.asList(rows))).commit();
	}
	
	private static HashMap<String, Object> row(String path, String running) {
		HashMap<String, Object> row = new HashMap<>();
		row.put("name", new File(path).getName());
		row.put("path", path);
		// Bytes as text; 1536000 shows as 1.54 MB, because 1536000 / 1000000 = 1.536, rounded to
		// two places.
		row.put("size", "1536000");
		row.put("running", running);
		return row;
	}
	
	private static List<Map<String, Object>> stored() {
		// Gson yields maps whose values come back as strings here, since every stored value is a
		// string.
		return new Gson().fromJson(RuntimeEnvironment.getApplication().getSharedPreferences("files", 0).getString("files", ""), List.class);
	}
	
	private static ApkVerifier.Result verify(File file) throws Exception {
		return new ApkVerifier.Builder(file).build().verify();
	}
	
	@Test
	public void historyIsListedOnceTheStoragePermissionsAreAnswered() throws Exception {
		history(row(apk, ""), row(root + "/gone.apk", ""));
		FileActivity activity = Robolectric.buildActivity(FileActivity.class, Start.intent("", null)).setup().get();
		// Before Start.run, the activity has asked for permission with code 1000 and has set no
		// adapter yet.
		assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertNull(activity.recyclerview1.getAdapter());
		List<View> rows = Start.rows(Start.run(activity));
		assertEquals(2, rows.size());
		assertEquals("app.apk", ((TextView) rows.get(0).findViewById(R.id.name)).getText().toString());
		assertEquals("1.54 MB", ((TextView) rows.get(0).findViewById(R.id.size)).getText().toString());
		assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.linear1).getVisibility());
		// gone.apk never exists, so its row hides the size line while the row of the real file
		// shows it.
		assertEquals(View.GONE, rows.get(1).findViewById(R.id.linear1).getVisibility());
	}
	
	@Test
	public void jksSigningAddsAVerifiedApkAtTheTopOfTheHistory() throws Exception {
		history(row(apk, ""));
		// Flags: no align, sign, v2 on, v3 off, v4 on.
		FileActivity activity = open(apk, jks("storepass"), "false", "true", "true", "false", "true");
		File out = new File(signed, "signed_app.apk");
		ApkVerifier.Result result = verify(out);
		assertTrue(result.isVerifiedUsingV1Scheme() && result.isVerifiedUsingV2Scheme());
		// No v4 side file with this suffix may remain beside the output, even though v4 was asked
		// for.
		assertFalse(new File(out + "-sign_v4_signature.v4out").exists());
		assertEquals(out.getPath(), activity.filelists.get(0).get("path"));
		assertEquals("signed_app.apk", stored().get(0).get("name"));
		// The new row goes first, and the stored list grows from the one seeded row to two.
		assertEquals(2, stored().size());
		assertTrue(ShadowToast.showedToast("signed successfully"));
	}
	
	@Test
	public void pkcs12SigningOfANonApkFileGoesThroughBouncyCastleWithMinSdk16() throws Exception {
		// Signs only, with v1 alone, using a PKCS12 store whose key password equals its store
		// password.
		open(copy("app.jar"), Start.key("PKCS12", "src/test/resources/test.p12", "storepass", "key", "storepass", null), "false", "true", "false", "false", "false");
		// Checks v1 from platform 16 upward instead of the range the verifier would pick by
		// default.
		ApkVerifier.Result result = new ApkVerifier.Builder(new File(signed, "signed_app.jar")).setMinCheckedPlatformVersion(16).build().verify();
		assertTrue(result.isVerifiedUsingV1Scheme());
	}
	
	@Test
	public void pemSigningGoesThroughApkSignerToolAndLeavesNoIdsig() throws Exception {
		// A PEM certificate with a pk8 private key needs no store password or alias.
		open(apk, Start.key("PEM", "src/test/resources/test.pem", null, null, null, "src/test/resources/test.pk8"), "false", "true", "true", "false", "true");
		File out = new File(signed, "signed_app.apk");
		assertTrue(verify(out).isVerifiedUsingV2Scheme());
		// No .idsig file may be left next to the signed output.
		assertFalse(new File(out + ".idsig").exists());
	}
	
	@Test
	public void alignOnlyAlignsKeepsAnAlignedInputAndToastsAFailure() throws Exception {
		// Align only; the empty store password is fine because nothing is signed.
		open(apk, jks(""), "true", "false", "false", "false", "false");
		String out = new File(signed, "aligned_app.apk").getPath();
		// The input copy stays unaligned, and only the aligned_ output is aligned.
		assertFalse(ZipAligner.isZipAligned(apk));
		assertTrue(ZipAligner.isZipAligned(out));
		// Aligning a file that is already aligned puts that same path at the top of the history.
		assertEquals(out, open(out, jks(""), "true", "false", "false", "false", "false").filelists.get(0).get("path"));
		String text = "src/test/resources/test.pem";
		// A PEM text file is not a zip, so aligning fails: its own path becomes the top row and
		// the failure toast appears.
		assertEquals(text, open(text, jks(""), "true", "false", "false", "false", "false").filelists.get(0).get("path"));
		assertTrue(ShadowToast.showedToast("Failed to align File"));
	}
	
	@Test
	public void alignThenSignWritesAnAlignedSignedFile() throws Exception {
		// Aligns, then signs with v1 and v2; the output keeps the aligned_ prefix.
		open(apk, jks("storepass"), "true", "true", "true", "false", "false");
		File out = new File(signed, "aligned_app.apk");
		assertTrue(ZipAligner.isZipAligned(out.getPath()));
		assertTrue(verify(out).isVerified());
	}
	
	@Test
	public void aWrongPasswordShowsTheExceptionAndStillFinishesTheRow() throws Exception {
		FileActivity activity = open(apk, jks("wrong"), "false", "true", "true", "false", "false");
		// The toast shows the exception's toString, class name included.
		assertTrue(ShadowToast.showedToast("java.io.IOException: Keystore was tampered with, or password was incorrect"));
		assertEquals("", activity.filelists.get(0).get("running"));
		// On failure the row's running mark is cleared and the progress dialog is dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
	
	@Test
	public void shareSendsAContentUriWithAReadGrantAndARunningRowCannotBeShared() throws Exception {
		// The second row is marked running, so its share and delete buttons must be disabled.
		history(row(apk, ""), row(apk, "true"));
		// An empty name gives an Intent with an empty path list, so nothing is signed and only the
		// history shows.
		FileActivity activity = open("", null);
		List<View> rows = Start.rows(activity);
		assertFalse(rows.get(1).findViewById(R.id.imageview1).isEnabled() || rows.get(1).findViewById(R.id.imageview2).isEnabled());
		rows.get(0).findViewById(R.id.imageview1).performClick();
		// Share goes through a chooser that wraps the SEND intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The content URI carries the provider authority, and the file lies directly under the
		// storage root.
		assertEquals("content://com.melvivik.signer.provider/external/app.apk", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}
	
	@Test
	public void deleteRemovesFileRowAndStoredEntryOnlyWhenConfirmed() throws Exception {
		String gone = root + "/gone.apk";
		history(row(apk, ""), row(gone, ""));
		FileActivity activity = open("", null);
		Start.rows(activity).get(0).findViewById(R.id.imageview2).performClick();
		// Negative first: the file and both rows must survive, and idling runs whatever the click
		// posted before the checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(apk).exists());
		assertEquals(2, Start.rows(activity).size());
		Start.rows(activity).get(0).findViewById(R.id.imageview2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(apk).exists());
		assertEquals(1, Start.rows(activity).size());
		// Confirming deletes the file, its row and its stored entry, which leaves only gone.apk.
		assertEquals(gone, stored().get(0).get("path"));
		assertEquals(1, stored().size());
	}
	
	@Test
	public void tappingTheSizeLineInstallsTheApkOrSaysItIsGone() throws Exception {
		history(row(apk, ""));
		View line = Start.rows(open("", null)).get(0).findViewById(R.id.linear1);
		line.performClick();
		// Read from the application's shadow, not the activity's.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("content://com.melvivik.signer.provider/external/app.apk", install.getData().toString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		new File(apk).delete();
		line.performClick();
		// After the file is deleted, the same tap only shows a toast.
		assertTrue(ShadowToast.showedToast("Unable to locate file"));
	}
	
	@Test
	public void theToolbarArrowFinishesTheScreen() throws Exception {
		FileActivity activity = open("", null);
		ViewGroup toolbar = activity.findViewById(R.id._toolbar);
		// Clicks every ImageButton child of the toolbar, which covers the navigation arrow.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void theSketchwareHelpersWorkAsWritten() throws Exception {
		FileActivity activity = open("", null);
		String[] sizes = {"999 B", "1.50 KB", "2.00 GB"};
		double[] values = {999, 1500, 2e9};
		// Units step by 1000: 999 stays in bytes, 1500 gives 1.50 KB and 2e9 gives 2.00 GB, each
		// read from the private returnSize field.
		for (int i = 0; i < sizes.length; i++) {
			activity._convertSize(values[i]);
			assertEquals(sizes[i], ReflectionHelpers.getField(activity, "returnSize"));
		}
		// With true, the string is parsed into a URI and sent as EXTRA_STREAM, with the text
		// alongside it.
		activity._Share("content://a/b", true, "text");
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse("content://a/b"), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("text", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
