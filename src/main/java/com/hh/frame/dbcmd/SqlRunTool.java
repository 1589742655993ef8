/*
 * Runs one SQL statement on a given connection and returns its outcome as pages of column-aligned
 * text. runSql must come first: it opens a Statement and records either the column headers or the
 * update count. Each nextPage call then returns up to pageNum rows; the last call appends a
 * DbInfoUtil summary and closes the statement, and the call after that returns null to signal the
 * end. The statement, result set, running row count and headers are shared across these calls, and
 * cancle stops a query's paging or cancels a running update.
 */
package com.hh.frame.dbcmd;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.util.CharUtil;
import com.hh.frame.common.util.DriverUtil;
import com.hh.frame.lang.LangEnum;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SqlRunTool {
	private Connection conn;
	/**
	 * Rows per page; a page is cut whenever the cumulative row count reaches a multiple of this
	 * value.
	 */
	private int pageNum = 10;
	private boolean hasRs;
	private Statement stmt;
	private ResultSet rs;
	private Integer updateCount = -1;
	private List<String> headerList = null;
	/**
	 * Rows read so far across all pages, which the final summary reports.
	 */
	private int count = 0;
	/**
	 * Set after the last page, so that the next nextPage call returns null once and clears it.
	 */
	private boolean rtnNull = false;
	/**
	 * Text shown in place of SQL NULL cells.
	 */
	private String nullV = "";
	private boolean cancel = false; // 暂停
	private DBTypeEnum dbType;
	private LangEnum lang = LangEnum.ZH;
	private String sql;

	public SqlRunTool(Connection conn) throws SQLException {
		this.conn = conn;
		this.dbType = DriverUtil.getDbType(conn);
		System.out.println(dbType);
	}

	public LangEnum getLang() {
		return lang;
	}

	public void setLang(LangEnum lang) {
		this.lang = lang;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public String getNullV() {
		return nullV;
	}

	public void setNullV(String nullV) {
		this.nullV = nullV;
	}

	public boolean runSql(String sql) throws SQLException {
		this.cancel = false;
		// Headers prefer the column label and fall back to the column name when the label is null
		// or empty. For a non-query the update count is kept and the statement closed at once; on
		// failure the statement is closed before the exception is rethrown.
		this.headerList = new ArrayList<>();
		this.sql = sql;
		try {
			stmt = conn.createStatement();
			hasRs = stmt.execute(sql);
			if (hasRs) {
				rs = stmt.getResultSet();
				count = 0;
				ResultSetMetaData rsmd = rs.getMetaData();
				for (int i = 0; i < rsmd.getColumnCount(); i++) {
					String name = rsmd.getColumnLabel(i + 1);
					if (name == null || name.length() == 0) {
						name = rsmd.getColumnName(i + 1);
					}
					headerList.add(name);
				}
			} else {
				updateCount = stmt.getUpdateCount();
				stmt.close();
			}
		} catch (SQLException e) {
			closeStmt(stmt);
			throw e;
		}
		return hasRs;
	}

	/**
	 * With pageNum 10 and 25 rows, the calls return rows 1–10, rows 11–20, rows 21–25 with the
	 * summary "25 rows", then null. With exactly 20 rows, the third call holds only the headers
	 * and the summary.
	 */
	public String nextPage() throws SQLException {
		if (rtnNull) {
			rtnNull = false;
			return null;
		}

		String r;

		if (hasRs) {
			List<List<String>> lines = new ArrayList<>();
			while (rs.next()) {
				count++;
				List<String> line = new ArrayList<>();
				for (int j = 0; j < headerList.size(); j++) {
					String s = rs.getString(j + 1);
					if (s == null) {
						s = nullV;
					}
					line.add(s);
				}
				lines.add(line);
				if (count % pageNum == 0) {
					// A full page returns with the statement still open, so the next call
					// continues from the same ResultSet.
					return fmtLines(lines);
				} else if (cancel) {
					break;
				}
			}
			r = fmtLines(lines) + DbInfoUtil.getSelSucInfo(this.count, lang);
		} else {
			r = DbInfoUtil.getExecSucInfo(this.sql, this.updateCount, lang);
		}
		rtnNull = true;
		closeStmt(stmt);
		return r;
	}

	private void closeStmt(Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A query stops only at the next row check, because only the flag is set; otherwise the JDBC
	 * Statement.cancel is used.
	 */
	public void cancle() throws SQLException {
		if (hasRs) {
			this.cancel = true;
		} else if (stmt != null) {
			stmt.cancel();
		}
	}

	/**
	 * Output is a header line, a dash line, then one line per row. Columns are padded to their
	 * widest value and separated by one space: header "ID" with values "1" and "100" gives a width
	 * of 3.
	 */
	private String fmtLines(List<List<String>> lines) {
		List<Integer> wList = toWidthList(lines);
		int size = headerList.size();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size; i++) {
			String s = headerList.get(i);
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(feedSpace(s, wList.get(i)));
			if (i == size - 1) {
				sb.append("\n");
			}
		}
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(StringUtils.repeat('-', wList.get(i)));
			if (i == size - 1) {
				sb.append("\n");
			}
		}
		for (List<String> line : lines) {
			for (int i = 0; i < size; i++) {
				String s = line.get(i);
				if (i > 0) {
					sb.append(' ');
				}
				sb.append(feedSpace(s, wList.get(i)));
				if (i == size - 1) {
					sb.append("\n");
				}
			}
		}

		return sb.toString();
	}

	private String feedSpace(String s, int width) {
		int spaceLen = width - width(s);
		return s + StringUtils.repeat(' ', spaceLen);
	}

	/**
	 * Widths start from the headers and grow with each cell's display width.
	 */
	private List<Integer> toWidthList(List<List<String>> lines) {
		List<Integer> widthList = new ArrayList<>();
		for (String s : headerList) {
			widthList.add(width(s));
		}
		for (List<String> line : lines) {
			for (int j = 0; j < line.size(); j++) {
				int newWidth = width(line.get(j));
				if (newWidth > widthList.get(j)) {
					widthList.set(j, newWidth);
				}
			}
		}
		return widthList;
	}

	/**
	 * Characters classed as CHINESE count as two columns and all others as one, so "ab中" measures
	 * 4 and mixed text lines up.
	 */
	private int width(String s) {
		int width = 0;
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (CharUtil.checkType(c) == CharUtil.CharType.CHINESE) {
				width += 2;
			} else {
				width += 1;
			}
		}
		return width;
	}
}
