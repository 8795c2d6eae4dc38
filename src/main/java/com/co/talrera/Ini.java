package com.co.talrera;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads "key=value" lines, such as version.dat. Blank lines and lines without '=' are skipped;
 * keys and values are trimmed.
 */
public class Ini {
	private final Map<String, String> mValues = new HashMap<String, String>();

	public Ini(String strPath) throws IOException {
		try (InputStream in = new FileInputStream(strPath)) {
			load(in);
		}
	}

	public Ini(InputStream in) throws IOException {
		load(in);
	}

	private void load(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
		String line;
		while ((line = reader.readLine()) != null) {
			int pos = line.indexOf('=');
			if (pos > 0) {
				mValues.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
			}
		}
	}

	/**
	 * Null when the key is missing.
	 */
	public String getValue(String strKey) {
		return mValues.get(strKey);
	}
}
