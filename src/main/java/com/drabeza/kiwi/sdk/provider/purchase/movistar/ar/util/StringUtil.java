/*
 * Static helper that treats null, empty and whitespace-only strings as blank.
 */
package com.drabeza.kiwi.sdk.provider.purchase.movistar.ar.util;

public final class StringUtil {

	private StringUtil() {
		
	}
	
	public static boolean isBlank(String string) {
		return string == null || "".equals(string.trim());
	}
}
