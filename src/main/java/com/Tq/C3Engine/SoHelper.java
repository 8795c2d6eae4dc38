package com.Tq.C3Engine;

public class SoHelper {

	/**
	 * 64 when this process runs a 64-bit ABI, else 32. A 32-bit process on a 64-bit CPU reports
	 * 32, since only 32-bit libraries load into it.
	 */
	public static int GetCurrentABI() {
		String arch = System.getProperty("os.arch", "");
		return arch.contains("64") ? 64 : 32;
	}
}
