/*
 * Thin wrappers over java.io.File for paths passed as strings, plus two storage roots: the shared
 * public folder of a given type, and the app's own folder under Android/media on external storage.
 * copyFile creates the target's parent folders before writing, and deleteFile removes a whole
 * folder tree depth first.
 */
package com.melvivik.signer;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static file helpers for the paths that FileActivity and SignCompleteRunnable work with.
 */
public class FileUtil {
	
	public static String getPublicDir(String type) {
		return Environment.getExternalStoragePublicDirectory(type).getAbsolutePath();
	}
	
	public static boolean isExistFile(String path) {
		return new File(path).exists();
	}
	
	public static boolean isFile(String path) {
		return new File(path).isFile();
	}
	
	public static void makeDir(String path) {
		new File(path).mkdirs();
	}
	
	public static String getPackageDataDir(Context context) {
		return Environment.getExternalStorageDirectory().getAbsolutePath().concat("/Android/media/").concat(context.getPackageName());
	}
	
	public static void copyFile(String from, String to) {
		makeDir(new File(to).getParent());
		try (InputStream in = new FileInputStream(from); OutputStream os = new FileOutputStream(to)) {
			byte[] buff = new byte[8192];
			int length;
			// read returns -1 at end of stream, which ends the loop; a 0 is not expected here
			// because the buffer is never empty.
			while ((length = in.read(buff)) > 0) {
				os.write(buff, 0, length);
			}
		} catch (Exception e) {
			// Any I/O error is printed and not rethrown, so the caller gets no signal, and a
			// partly written target may be left behind.
			e.printStackTrace();
		}
	}
	
	public static void deleteFile(String path) {
		File file = new File(path);
		// listFiles gives null for a plain file or a missing path, so only folders recurse, and
		// children go first because delete fails on a non-empty folder.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child.getAbsolutePath());
			}
		}
		file.delete();
	}
	
	public static long getFileLength(String path) {
		return new File(path).length();
	}
}
