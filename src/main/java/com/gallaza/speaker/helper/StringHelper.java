/*
 * Strips one trailing comma only: "a,," gives "a,"; other strings return unchanged.
 */
package com.gallaza.speaker.helper;

public class StringHelper {

	public static String removeEndComma(String original) {
		if (original.endsWith(",")) {
			return original.substring(0, original.length() - 1);
		}
		return original;
	}

}
