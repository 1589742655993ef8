/*
 * Classifies one UTF-16 char as CHINESE or OTHER by its Unicode block.
 */
package com.hh.frame.common.util;

public class CharUtil {
	public enum CharType {
		CHINESE, OTHER
	}

	/**
	 * 汉字和中文全角标点返回 CHINESE
	 */
	public static CharType checkType(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		// U+FF01 to U+FF60 adds fullwidth punctuation, letters and digits; surrogate halves always
		// come out as OTHER.
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| (c >= '\uFF01' && c <= '\uFF60')) {
			return CharType.CHINESE;
		}
		return CharType.OTHER;
	}
}
