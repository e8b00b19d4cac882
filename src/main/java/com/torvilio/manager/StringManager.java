package com.torvilio.manager;

import java.nio.charset.Charset;

/** Converts between Java strings and the zero-terminated byte strings of the native OCR engine. */
public class StringManager {

	public static byte[] convertUnicodeToAscii(String s) {
		return terminated(s, "US-ASCII", 1);
	}

	/** UTF-16LE, ended by a zero character. */
	public static byte[] convertToUnicode(String s) {
		return terminated(s, "UTF-16LE", 2);
	}

	public static String convertGbkToUnicode(byte[] b) {
		return decode(b, "GBK");
	}

	public static String convertBig5ToUnicode(byte[] b) {
		return decode(b, "Big5");
	}

	private static byte[] terminated(String s, String charset, int zeros) {
		byte[] text = s.getBytes(Charset.forName(charset));
		byte[] out = new byte[text.length + zeros];
		System.arraycopy(text, 0, out, 0, text.length);
		return out;
	}

	private static String decode(byte[] b, String charset) {
		int len = 0;
		while (len < b.length && b[len] != 0) len++;
		return new String(b, 0, len, Charset.forName(charset));
	}
}
