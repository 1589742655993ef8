/*
 * Runs SqlRunTool on a private in-memory H2 database per test, seeded with three rows; runSql
 * reports whether a result set came back, and nextPage yields text pages until null.
 */
package com.hh.frame.dbcmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hh.frame.lang.LangEnum;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SqlRunToolTest {
	private Connection conn;
	private SqlRunTool tool;

	@BeforeEach
	void open() throws SQLException {
		// An unnamed H2 memory URL gives each test its own empty database, which is closed after
		// the test.
		conn = DriverManager.getConnection("jdbc:h2:mem:");
		tool = new SqlRunTool(conn);
		tool.setLang(LangEnum.EN);
		assertFalse(tool.runSql("create table t(id int, name varchar(10))"));
		assertEquals("Table created", tool.nextPage());
		assertNull(tool.nextPage());
		tool.runSql("insert into t values (1, 'ab'), (2, '中文'), (3, null)");
		assertEquals("3 rows inserted", tool.nextPage());
		assertNull(tool.nextPage());
	}

	@AfterEach
	void close() throws SQLException {
		conn.close();
	}

	@Test
	void selectInPages() throws SQLException {
		tool.setPageNum(2);
		tool.setNullV("(null)");
		assertTrue(tool.runSql("select id, name from t order by id"));
		// Two rows per page, each page with its own header; '中文' fills the width of 'ab  ', so
		// each CJK char counts as two columns.
		assertEquals("ID NAME\n-- ----\n1  ab  \n2  中文\n", tool.nextPage());
		// The second page sizes NAME to fit '(null)' and ends with the count line, without a
		// trailing newline.
		assertEquals("ID NAME  \n-- ------\n3  (null)\n3 rows selected", tool.nextPage());
		assertNull(tool.nextPage());
	}

	@Test
	void cancleStopsTheRows() throws SQLException {
		tool.runSql("select id from t order by id");
		// Cancelling before any page is read stops after the first row, and the count line reports
		// only that row.
		tool.cancle();
		assertEquals("ID\n--\n1 \n1 row selected", tool.nextPage());
		assertNull(tool.nextPage());
	}

	@Test
	void badSqlThrows() {
		assertThrows(SQLException.class, () -> tool.runSql("select * from nope"));
	}
}
