// Stand-in for the zipalign library: it hands the work on to Debian's zipalign command.
package com.mcal.zipalign.utils;

public class ZipAligner {
	
	public static boolean isZipAligned(String path) {
		return run("zipalign", "-c", "4", path);
	}
	
	public static boolean ZipAlign(String in, String out) {
		return run("zipalign", "-f", "4", in, out);
	}
	
	private static boolean run(String... command) {
		try {
			return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
