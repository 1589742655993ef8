/*
 * Checks the English and Chinese feedback texts DbInfoUtil builds for a statement and its row
 * count.
 */
package com.hh.frame.dbcmd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hh.frame.lang.LangEnum;

import org.junit.jupiter.api.Test;

class DbInfoUtilTest {
	@Test
	void rowMessages() {
		assertEquals("1 row selected", DbInfoUtil.getSelSucInfo(1, LangEnum.EN));
		// 'row' is singular only for a count of 1.
		assertEquals("3 rows selected", DbInfoUtil.getSelSucInfo(3, LangEnum.EN));
		assertEquals("3 行 已选择", DbInfoUtil.getSelSucInfo(3, LangEnum.ZH));
		assertEquals("2 rows updated", DbInfoUtil.getExecSucInfo("update t set a = 1", 2, LangEnum.EN));
		// The verb comes from the first word, whatever its case.
		assertEquals("1 行 已更新", DbInfoUtil.getExecSucInfo("UPDATE t set a = 1", 1, LangEnum.ZH));
	}

	@Test
	void objectMessages() {
		assertEquals("Table created", DbInfoUtil.getExecSucInfo("create table t(id int)", 0, LangEnum.EN));
		assertEquals("表 已删除", DbInfoUtil.getExecSucInfo("drop table t", 0, LangEnum.ZH));
		// Any whitespace, newlines included, may separate CREATE OR REPLACE from the object kind.
		assertEquals("View created", DbInfoUtil.getExecSucInfo("create  or\nreplace view v as select 1", 0, LangEnum.EN));
		assertEquals("视图 已删除", DbInfoUtil.getExecSucInfo("DROP VIEW v", 0, LangEnum.ZH));
		// An unknown first word gives an empty string, and so does a SELECT passed to this method.
		assertEquals("", DbInfoUtil.getExecSucInfo("createx t", 0, LangEnum.EN));
		assertEquals("", DbInfoUtil.getExecSucInfo("select 1", 0, LangEnum.EN));
	}
}
