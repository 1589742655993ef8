/*
 * Picks a database-specific line accumulator from the database type, lets callers feed it script
 * lines, and turns a finished command into SQL statements to run. Callers push lines through put
 * until isDone reports the command is complete, then call toType or toSqlList, then reset before
 * the next command. Every buffering method forwards to the chosen AbsCmdTool, and the stored
 * dbType decides the database-specific branches of toType and toSqlList.
 */
package com.hh.frame.dbcmd;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.dbcmd.db.AbsCmdTool;
import com.hh.frame.dbcmd.db.MysqlCmdTool;
import com.hh.frame.dbcmd.db.OraCmdTool;
import com.hh.frame.dbcmd.db.OtherCmdTool;
import com.hh.frame.dbcmd.db.PgCmdTool;
import com.hh.frame.test.TestUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DbCmdTool {
	private AbsCmdTool cmdTool;
	private DBTypeEnum dbType;
	/**
	 * Oracle and mysql get their own tools, pgsql and hhdb share PgCmdTool, and any other value,
	 * null included, falls through to OtherCmdTool.
	 */
	public DbCmdTool(DBTypeEnum dbType) {
		if (dbType == DBTypeEnum.oracle) {
			cmdTool = new OraCmdTool();
		} else if (dbType == DBTypeEnum.mysql) {
			cmdTool = new MysqlCmdTool();
		} else if (dbType == DBTypeEnum.pgsql || dbType == DBTypeEnum.hhdb) {
			cmdTool = new PgCmdTool();
		} else {
			cmdTool = new OtherCmdTool();
		}
		this.dbType = dbType;
	}

	public boolean isDone() {
		return cmdTool.isDone();
	}

	public void put(String line) {
		cmdTool.put(line);
	}

	public List<String> getLines() {
		return cmdTool.getLines();
	}

	@Override
	public String toString() {
		return cmdTool.toString();
	}

	public void reset() {
		cmdTool.reset();
	}

	/**
	 * Plain case-insensitive prefix checks on the trimmed text, so "EXECUTE x" also counts as
	 * EXEC; DESC is never recognized here and ends up as SQL.
	 */
	@Deprecated
	public static DbCmdType toType(String text) {
		if (StringUtils.isBlank(text)) {
			return DbCmdType.BLANK_LINE;
		}
		text = text.trim();
		if (StringUtils.startsWithIgnoreCase(text, "PROMPT")) {
			return DbCmdType.PROMPT;
		} else if (StringUtils.startsWithIgnoreCase(text, "DELIMITER")) {
			return DbCmdType.MYSQL_DELIMETER;
		} else if (StringUtils.startsWithAny(text, "##", "--")) {
			return DbCmdType.COMMENT;
		} else if (StringUtils.startsWithIgnoreCase(text, "EXEC")) {
			return DbCmdType.EXEC;
		} else if (StringUtils.startsWith(text, "@")) {
			return DbCmdType.FILE_CMD;
		} else if (StringUtils.startsWith(text, "\\")) {
			return DbCmdType.PG_CMD;
		} else {
			return DbCmdType.SQL;
		}
	}

	/**
	 * Only the first buffered line decides the type, and null means nothing has been put yet. The
	 * checks run in order and the first match wins, so a line starting with "--" is a COMMENT
	 * before any keyword is tried.
	 */
	public DbCmdType toType() {
		List<String> lines = getLines();
		if (lines.size() == 0)
			return null;
		String sql = lines.get(0);

		if (StringUtils.isBlank(sql)) {
			return DbCmdType.BLANK_LINE;
		}
		sql = sql.trim();
		if (TestUtil.startWithWordIgnoreAll(sql, "PROMPT")) {
			return DbCmdType.PROMPT;
		} else if (TestUtil.startWithWordIgnoreAll(sql, "DELIMITER")) {
			return DbCmdType.MYSQL_DELIMETER;
		} else if (StringUtils.startsWithAny(sql, "##", "--")) {
			return DbCmdType.COMMENT;
		} else if (TestUtil.startWithWordIgnoreAll(sql, "EXEC")) {
			return DbCmdType.EXEC;
		} else if (StringUtils.startsWith(sql, "@")) {
			return DbCmdType.FILE_CMD;
		} else if (StringUtils.startsWith(sql, "\\")) {
			return DbCmdType.PG_CMD;
		} else if (TestUtil.startWithWordIgnoreAll(sql, "DESC") && dbType == DBTypeEnum.oracle) {
			return DbCmdType.DESC;
		} else {
			return DbCmdType.SQL;
		}
	}

	/**
	 * Returns an empty list while no lines are buffered or the command is unfinished. PROMPT,
	 * COMMENT, BLANK_LINE, FILE_CMD and MYSQL_DELIMETER also yield nothing, so callers have
	 * nothing to execute for them.
	 */
	public List<String> toSqlList() {
		List<String> list = new ArrayList<>();
		DbCmdType type = toType();
		if (type == null || !isDone()) {
			return list;
		}
		String v = cmdTool.toSql();
		if (type == DbCmdType.SQL) {
			list.add(v);
		}
		if (type == DbCmdType.EXEC) {
			// Drops the first four characters of the assembled text. On mysql, pgsql or hhdb,
			// "EXEC p(1)" becomes "CALL p(1)"; on any other type it becomes "BEGIN p(1); END;".
			String call = v.substring("EXEC".length()).trim();
			if (dbType == DBTypeEnum.mysql || dbType == DBTypeEnum.pgsql || dbType == DBTypeEnum.hhdb) {
				list.add("CALL " + call);
			} else {
				list.add("BEGIN " + call + "; END;");
			}
		}
		if (type == DbCmdType.DESC) {
			// "DESC emp" becomes a USER_TAB_COLUMNS query filtered on UPPER('emp').
			String table = v.substring("DESC".length()).trim();
			list.add("SELECT COLUMN_NAME, DATA_TYPE, NULLABLE FROM USER_TAB_COLUMNS WHERE TABLE_NAME = UPPER('"
					+ table + "') ORDER BY COLUMN_ID");
		}
		if (type == DbCmdType.PG_CMD) {
			// The text is split on whitespace: "\d" alone lists the non-system tables, while "\d
			// t1" lists the columns of t1. Any other backslash command adds nothing.
			String[] words = StringUtils.split(v);
			if (words[0].equals("\\d") && words.length == 1) {
				list.add("SELECT table_schema, table_name, table_type FROM information_schema.tables"
						+ " WHERE table_schema NOT IN ('pg_catalog', 'information_schema') ORDER BY 1, 2");
			} else if (words[0].equals("\\d")) {
				list.add("SELECT column_name, data_type, is_nullable FROM information_schema.columns WHERE table_name = '"
						+ words[1] + "' ORDER BY ordinal_position");
			}
		}
		return list;
	}
}
