/*
 * Stand-in for the Windows hardware-fingerprint agent (outside code with native libraries, which
 * can't be had here). A plain stand-in: it reads no hardware and returns nothing, so the caller
 * falls back to its own default.
 */
package com.fh.licensemanage.agent;

public class DataCollection {

	/**
	 * @return null: no hardware characteristic is read
	 */
	public static String getDevCharacter_Win() {
		return null;
	}
}
