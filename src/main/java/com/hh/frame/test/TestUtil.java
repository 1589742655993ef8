/*
 * Matches text against a leading run of whole words, ignoring case and whitespace.
 */
package com.hh.frame.test;

public class TestUtil {
	/**
	 * 忽略大小写和空白(含换行), 判断 text 是否依次以这些整词开头
	 */
	public static boolean startWithWordIgnoreAll(String text, String... words) {
		if (text == null) {
			return false;
		}
		int i = 0;
		for (String w : words) {
			while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
				i++;
			}
			if (!text.regionMatches(true, i, w, 0, w.length())) {
				return false;
			}
			i += w.length();
			// The char after a word must not be a letter, digit or '_', so 'select' fails on
			// 'selection'.
			if (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_')) {
				return false;
			}
		}
		return true;
	}
}
