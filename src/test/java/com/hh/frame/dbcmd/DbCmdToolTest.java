/*
 * Tests how DbCmdTool groups input lines into whole commands for each database kind, how it
 * classifies a command by its first line, and how toSqlList turns a command into executable SQL.
 * Lines go in one at a time through put; isDone marks a finished command, which is collected and
 * then cleared with reset.
 */
package com.hh.frame.dbcmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hh.frame.common.base.DBTypeEnum;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DbCmdToolTest {
	/**
	 * 逐行放入, 每条命令完成时取出 toString() 或 toSqlList(), 再 reset
	 */
	private static List<String> run(DBTypeEnum type, boolean sql, String... lines) {
		DbCmdTool tool = new DbCmdTool(type);
		List<String> out = new ArrayList<>();
		for (String line : lines) {
			tool.put(line);
			if (tool.isDone()) {
				if (sql) {
					out.addAll(tool.toSqlList());
				} else {
					out.add(tool.toString());
				}
				// reset clears the finished command before the next line is put; lines still
				// pending when input ends are not returned.
				tool.reset();
			}
		}
		return out;
	}

	/**
	 * Classifies from a single line without waiting for the command to finish.
	 */
	private static DbCmdType type(DBTypeEnum dbType, String line) {
		DbCmdTool tool = new DbCmdTool(dbType);
		tool.put(line);
		return tool.toType();
	}

	@Test
	void splitOracle() {
		// Oracle rules: ';' ends a plain statement, a lone '/' ends the lines before it, q'[...]'
		// keeps its ';' and newline, a procedure or BEGIN block runs past inner ';' until '/', and
		// a comment line stands alone; end markers stay in the text.
		assertEquals(List.of("select * from dual;", "select 1 from dual\n/", "select q'[a;\nb]' from dual;",
				"create or replace procedure p is\nbegin\n  null;\nend;\n/", "begin\n  p;\nend;\n/",
				"  -- note", "select 2;"),
				run(DBTypeEnum.oracle, false, "select * from dual;", "select 1 from dual", "/",
						"select q'[a;", "b]' from dual;",
						"create or replace procedure p is", "begin", "  null;", "end;", "/",
						"begin", "  p;", "end;", "/", "  -- note", "select 2;"));
	}

	@Test
	void splitOtherTypeTakesOracleRules() {
		// A null kind, as DriverUtil gives for unknown products, splits by the Oracle rules.
		assertEquals(List.of("create function f return int is\nbegin\n  return 1;\nend;\n/", "select 1;"),
				run(null, false, "create function f return int is", "begin", "  return 1;", "end;", "/", "select 1;"));
	}

	@Test
	void splitMysql() {
		// Each DELIMITER line is its own command and sets the end marker, here $$ until set back
		// to ';'; backquoted names span lines, and '##' lines are comments even when indented.
		assertEquals(List.of("DELIMITER $$", "CREATE PROCEDURE p()\nBEGIN\n  SELECT 1;\nEND$$", "DELIMITER ;",
				"select 1 as `a;\nb`;", "## note", "  ## note", "select 2;"),
				run(DBTypeEnum.mysql, false, "DELIMITER $$", "CREATE PROCEDURE p()", "BEGIN", "  SELECT 1;", "END$$",
						"DELIMITER ;", "select 1 as `a;", "b`;", "## note", "  ## note", "select 2;"));
	}

	@Test
	void splitPg() {
		// Dollar quotes span lines, while '$' inside names such as a$b and positional parameters
		// like $1 open no quote; '$$$$' opens and closes an empty quote on one line.
		assertEquals(List.of("create function f() returns int as $$\nbegin return 1;\nend;\n$$ language plpgsql;",
				"select a$b, c$d from t;", "prepare q(int, int) as select $1 + $2;", "select $$$$;", "select 1;"),
				run(DBTypeEnum.pgsql, false, "create function f() returns int as $$", "begin return 1;", "end;",
						"$$ language plpgsql;", "select a$b, c$d from t;", "prepare q(int, int) as select $1 + $2;",
						"select $$$$;", "select 1;"));
	}

	@Test
	void kinds() {
		assertNull(new DbCmdTool(DBTypeEnum.oracle).toType());
		assertEquals(DbCmdType.SQL, type(DBTypeEnum.oracle, "select 1"));
		assertEquals(DbCmdType.PROMPT, type(DBTypeEnum.oracle, "prompt hi"));
		assertEquals(DbCmdType.COMMENT, type(DBTypeEnum.mysql, "## x"));
		assertEquals(DbCmdType.PG_CMD, type(DBTypeEnum.pgsql, "\\d t"));
		assertEquals(DbCmdType.BLANK_LINE, type(DBTypeEnum.pgsql, "  "));
		assertEquals(DbCmdType.FILE_CMD, type(DBTypeEnum.oracle, "@a.sql"));
		assertEquals(DbCmdType.MYSQL_DELIMETER, type(DBTypeEnum.mysql, "delimiter $$"));
		assertEquals(DbCmdType.EXEC, type(DBTypeEnum.oracle, "exec p(1)"));
		assertEquals(DbCmdType.DESC, type(DBTypeEnum.oracle, "desc emp"));
		// DESC 只用于 oracle, 且须是整词
		assertEquals(DbCmdType.SQL, type(DBTypeEnum.mysql, "desc emp"));
		assertEquals(DbCmdType.SQL, type(DBTypeEnum.oracle, "DESCRIBE emp"));
		// The static overload classifies a bare line, with no database kind, ignoring case.
		assertEquals(DbCmdType.EXEC, DbCmdTool.toType("EXEC p"));
	}

	@Test
	void sqlOfQuoteOverLines() {
		// toSqlList drops the closing ';' but keeps the newlines inside quotes that span lines.
		assertEquals(List.of("create function f() returns int as $$\nbegin return 1; end;\n$$ language plpgsql"),
				run(DBTypeEnum.pgsql, true, "create function f() returns int as $$", "begin return 1; end;",
						"$$ language plpgsql;"));
		assertEquals(List.of("insert into t values ('a\nb')"),
				run(DBTypeEnum.oracle, true, "insert into t values ('a", "b');"));
		assertEquals(List.of("select `a\nb` from t"), run(DBTypeEnum.mysql, true, "select `a", "b` from t;"));
	}

	@Test
	void sqlWithoutEndMarker() {
		// DELIMITER commands yield no SQL and the custom marker is stripped; after Oracle '/', the
		// block keeps its own 'end;'.
		assertEquals(List.of("CREATE PROCEDURE p() BEGIN SELECT 1; END", "select 2"),
				run(DBTypeEnum.mysql, true, "DELIMITER $$", "CREATE PROCEDURE p() BEGIN SELECT 1; END$$",
						"DELIMITER ;", "select 2;"));
		assertEquals(List.of("select * from dual", "create procedure p is\nbegin\n  null;\nend;"),
				run(DBTypeEnum.oracle, true, "select * from dual;", "create procedure p is", "begin", "  null;",
						"end;", "/"));
	}

	@Test
	void sqlOfCommands() throws Exception {
		// exec becomes an anonymous block for Oracle and for a null kind, and CALL for MySQL; desc
		// becomes a dictionary query with the name upper-cased.
		assertEquals(List.of("BEGIN p(1); END;"), run(DBTypeEnum.oracle, true, "exec p(1);"));
		assertEquals(List.of("BEGIN p(1); END;"), run(null, true, "exec p(1)"));
		assertEquals(List.of("CALL p(1)"), run(DBTypeEnum.mysql, true, "exec p(1);"));
		assertEquals(List.of("SELECT COLUMN_NAME, DATA_TYPE, NULLABLE FROM USER_TAB_COLUMNS"
				+ " WHERE TABLE_NAME = UPPER('emp') ORDER BY COLUMN_ID"), run(DBTypeEnum.oracle, true, "desc emp;"));
		// A \x command produces no SQL at all.
		assertEquals(List.of(), run(DBTypeEnum.pgsql, true, "\\x"));
		// \d 和 \d name 的查询在 H2 的 information_schema 上也能运行
		try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:")) {
			conn.createStatement().execute("create table T1(ID int, NAME varchar(10) not null)");
			// The \d query lists tables, with T1's row last; \d T1 gives name, type and
			// nullability for each column.
			assertTrue(rows(conn, run(DBTypeEnum.pgsql, true, "\\d")).endsWith("PUBLIC T1 BASE TABLE"));
			assertEquals("ID INTEGER YES NAME CHARACTER VARYING NO", rows(conn, run(DBTypeEnum.pgsql, true, "\\d T1")));
		}
	}

	/**
	 * Runs the one expected SQL and flattens every cell, row by row, into a single space-joined
	 * string.
	 */
	private static String rows(Connection conn, List<String> sqls) throws Exception {
		assertEquals(1, sqls.size());
		List<String> values = new ArrayList<>();
		ResultSet rs = conn.createStatement().executeQuery(sqls.get(0));
		while (rs.next()) {
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				values.add(rs.getString(i));
			}
		}
		return String.join(" ", values);
	}
}
