/*
 * Groups three string constants and has no behavior of its own.
 */
package com.branevia.util;

public class Cache {
	public static final String IS_READ = "is_read";
	public static final String IS_READ_NAME = "YCXX";
	public static final String IS_FIRST_LOGIN = "DYCDL";
}
