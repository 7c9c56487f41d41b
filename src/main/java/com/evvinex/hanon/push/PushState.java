/*
 * Holds the JSON key names of push payloads and a process-wide flag that is set when a push is
 * opened and stays set until cleared.
 */
package com.evvinex.hanon.push;

public class PushState {

	public static final String typeKey = "t";
	public static final String idKey = "id";
	public static final String titleKey = "title";
	public static final String otherKey = "other";
	
	private static boolean opened = false;
	public static void markOpened() {
		opened = true;
	}
	public static boolean isOpened() {
		return opened;
	}
	public static void clearOpened() {
		opened = false;
	}
}
