/*
 * Holds one process-wide string that any caller can read or replace.
 */
package com.cytemex.addtext.crop;

public class StaticStringStore {
	private static String value;

	public static String getValue() {
		return value;
	}

	public static void setValue(String value) {
		StaticStringStore.value = value;
	}
}
