/*
 * Swaps '@' and "(a)" in each direction; the two methods undo each other unless the input already
 * holds "(a)".
 */
package com.beltenor.aucma.utils;

public class StringUtils {

	public static final String userReplaceEmail(String name) {

		 String newName = name.replace("@", "(a)");
		return newName;
	}

	public static final String emailReplaceUser(String name) {

		String newName = name.replace("(a)", "@");
		return newName;
	}

	
}
