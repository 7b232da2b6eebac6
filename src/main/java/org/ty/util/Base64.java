package org.ty.util;

import java.io.UnsupportedEncodingException;

/**
 * Standard Base64 of a text's bytes in the given charset.
 */
public class Base64 {
	public static String encodeString(String text, String charset) throws UnsupportedEncodingException {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(charset));
	}

	public static String decodeString(String base64, String charset) throws UnsupportedEncodingException {
		return new String(java.util.Base64.getDecoder().decode(base64), charset);
	}
}
