/*
 * The two languages whose message property files LangMgr2 loads and queries.
 */
package com.hh.frame.lang;

public enum LangEnum {
	EN, ZH
}
