/*
 * Builds localized result messages after a statement has run: a row count with a verb for queries
 * and DML, and an object kind with an action for create, drop and alter. Every word comes from
 * LangMgr2, keyed by this class's name and one of the LK_ keys. getExecSucInfo dispatches on the
 * statement's leading word either to fmtRowAction or to screenSql. screenSql then matches the word
 * that follows to choose the object kind, and an empty string means no pattern matched.
 */
package com.hh.frame.dbcmd;

import com.hh.frame.lang.LangEnum;
import com.hh.frame.lang.LangMgr2;
import com.hh.frame.test.TestUtil;

import java.io.IOException;

public class DbInfoUtil {
	/**
	 * These keys serve both as lookup keys into the language resources and, in screenSql, as the
	 * words matched in the SQL. Renaming a value changes both uses.
	 */
	private static final String LK_SELECTED = "selected";
	private static final String LK_DATABASE = "database";
	private static final String LK_TABLE = "table";
	private static final String LK_INDEX = "index";
	private static final String LK_VIEW = "view";
	private static final String LK_FUNCTION = "function";
	private static final String LK_PROCEDURE = "procedure";
	private static final String LK_SEQUENCE = "sequence";
	private static final String LK_TYPE = "type";
	private static final String LK_PACKAGE = "package";
	private static final String LK_TRIGGER = "trigger";
	private static final String LK_SYNONYM = "synonym";
	private static final String LK_DELETED = "deleted";
	private static final String LK_INSERTED = "inserted";
	private static final String LK_UPDATED = "updated";
	private static final String LK_CREATED = "created";
	private static final String LK_DROPPED = "dropped";
	private static final String LK_ALTER = "alter";
	private static final String LK_ROW = "row";
	private static final String LK_ROWS = "rows";

	static {
		// Resources are merged once, when the class is initialized. An IOException is only
		// printed, so the class still loads, and later lookups depend on whatever LangMgr2 already
		// holds.
		try {
			LangMgr2.loadMerge(DbInfoUtil.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With a count of 2, the message is "2", then the text for "rows", then the text for
	 * "selected".
	 */
	public static String getSelSucInfo(int count, LangEnum lang) {
		return fmtRowAction(count, LK_SELECTED, lang);
	}

	/**
	 * Checks run in the order insert, update, delete, then create, drop, alter. Only the three DML
	 * branches use count; DDL messages ignore it, and any other statement, such as a select,
	 * returns "".
	 */
	public static String getExecSucInfo(String sql, int count, LangEnum lang) {
		// insert
		if (TestUtil.startWithWordIgnoreAll(sql, "insert")) {
			return fmtRowAction(count, LK_INSERTED, lang);
		}
		// update
		if (TestUtil.startWithWordIgnoreAll(sql, "update")) {
			return fmtRowAction(count, LK_UPDATED, lang);
		}
		// delete
		if (TestUtil.startWithWordIgnoreAll(sql, "delete")) {
			return fmtRowAction(count, LK_DELETED, lang);
		}
		// create xx
		if (TestUtil.startWithWordIgnoreAll(sql, "create")) {
			return screenSql(sql, LK_CREATED, lang);
		}
		// drop xx
		if (TestUtil.startWithWordIgnoreAll(sql, "drop")) {
			return screenSql(sql, LK_DROPPED, lang);
		}
		// alter xx
		if (TestUtil.startWithWordIgnoreAll(sql, "alter")) {
			return screenSql(sql, LK_ALTER, lang);
		}
		return "";
	}

	/*
	 * create ,drop ,alter 等语句返回的信息
	 */
	private static String screenSql(String sql, String action, LangEnum lang) {
		// The action key is mapped back to the statement keyword, "dropped" to "drop", so that
		// each check below can match that keyword followed by an object word. "drop table t"
		// reaches fmtObjAction(LK_TABLE, LK_DROPPED).
		String type = "";
		if (action.equals(LK_CREATED)) {
			type = "create";
		} else if (action.equals(LK_DROPPED)) {
			type = "drop";
		} else if (action.equals(LK_ALTER)) {
			type = "alter";
		}
		// 数据库
		if (TestUtil.startWithWordIgnoreAll(sql, type, LK_DATABASE)) {
			return fmtObjAction(LK_DATABASE, action, lang);
		}
		// 表
		if (TestUtil.startWithWordIgnoreAll(sql, type, LK_TABLE)) {
			return fmtObjAction(LK_TABLE, action, lang);
		}
		//索引
		if (TestUtil.startWithWordIgnoreAll(sql, type, LK_INDEX)) {
			return fmtObjAction(LK_INDEX, action, lang);
		}
		// 视图
		if (TestUtil.startWithWordIgnoreAll(sql, type, LK_VIEW)
				|| TestUtil.startWithWordIgnoreAll(sql, type, "materialized", "view")
				|| TestUtil.startWithWordIgnoreAll(sql, type, "or", "replace", "view")) {
			return fmtObjAction(LK_VIEW, action, lang);
		}
		// 函数
		if (TestUtil.startWithWordIgnoreAll(sql, type, LK_FUNCTION)
				|| TestUtil.startWithWordIgnoreAll(sql, type, "or", "replace", LK_FUNCTION)) {
			return fmtObjAction(LK_FUNCTION, action, lang);
		}
		// 存储过程
		if (TestUtil.startWithWordIgnoreAll(sql, type, LK_PROCEDURE)
				|| TestUtil.startWithWordIgnoreAll(sql, type, "or", "replace", LK_PROCEDURE)) {
			return fmtObjAction(LK_PROCEDURE, action, lang);
		}
		// sequence
		if (TestUtil.startWithWordIgnoreAll(sql, type, LK_SEQUENCE)) {
			return fmtObjAction(LK_SEQUENCE, action, lang);
		}
		// 自定义类型
		if (TestUtil.startWithWordIgnoreAll(sql, type, LK_TYPE)
				|| TestUtil.startWithWordIgnoreAll(sql, type, "or", "replace", LK_TYPE)) {
			return fmtObjAction(LK_TYPE, action, lang);
		}
		// 程序包
		if (TestUtil.startWithWordIgnoreAll(sql, type, LK_PACKAGE)
				|| TestUtil.startWithWordIgnoreAll(sql, type, "or", "replace", LK_PACKAGE)) {
			return fmtObjAction(LK_PACKAGE, action, lang);
		}
		// 触发器
		if (TestUtil.startWithWordIgnoreAll(sql, type, LK_TRIGGER)
				|| TestUtil.startWithWordIgnoreAll(sql, type, "or", "replace", LK_TRIGGER)) {
			return fmtObjAction(LK_TRIGGER, action, lang);
		}
		// 同义词
		if (TestUtil.startWithWordIgnoreAll(sql, type, LK_SYNONYM)
				|| TestUtil.startWithWordIgnoreAll(sql, type, "or", "replace", LK_SYNONYM)) {
			return fmtObjAction(LK_SYNONYM, action, lang);
		}
		return "";
	}

	/**
	 * Only counts above 1 use the plural key; 0, 1 and negative counts all take the singular "row"
	 * text.
	 */
	private static String fmtRowAction(int count, String action, LangEnum lang) {
		if (count > 1) {
			return count + " " + getLang(LK_ROWS, lang) + " " + getLang(action, lang);
		}
		return count + " " + getLang(LK_ROW, lang) + " " + getLang(action, lang);
	}

	/**
	 * Gives the object-kind text, a space, then the action text.
	 */
	private static String fmtObjAction(String objType, String action, LangEnum lang) {
		return getLang(objType, lang) + " " + getLang(action, lang);
	}

	private static String getLang(String key, LangEnum lang) {
		// The namespace is the fully qualified class name, the same one the static block loads
		// into.
		return LangMgr2.getValue(DbInfoUtil.class.getName(), key, lang);
	}

	/**
	 * Prints sample messages in EN and ZH so the lookups and the dispatch can be checked by eye.
	 */
	public static void main(String[] args) {
		System.out.println(getSelSucInfo(2, LangEnum.EN));
		System.out.println(getSelSucInfo(2, LangEnum.ZH));
		System.out.println(getExecSucInfo("delete from t1", 2, LangEnum.EN));
		System.out.println(getExecSucInfo("update set id=2 ", 1, LangEnum.ZH));
		System.out.println(getExecSucInfo("create table aa(id int) ", 1, LangEnum.ZH));
		System.out.println(getExecSucInfo("drop table table_name ", 1, LangEnum.ZH));
		System.out.println(getExecSucInfo("DROP INDEX index_name", 1, LangEnum.ZH));
		System.out.println(getExecSucInfo("drop database test", 1, LangEnum.ZH));
		System.out.println(getExecSucInfo("alter database aa ADD column_name datatype;", 1, LangEnum.ZH));
	}
}
