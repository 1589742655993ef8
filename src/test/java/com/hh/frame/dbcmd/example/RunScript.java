/*
 * Reads a SQL script from standard input, groups its lines into commands for the connection's
 * detected database kind, and runs each resulting SQL, printing every result page.
 */
package com.hh.frame.dbcmd.example;

import com.hh.frame.common.util.DriverUtil;
import com.hh.frame.dbcmd.DbCmdTool;
import com.hh.frame.dbcmd.SqlRunTool;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * 例子: 从标准输入读 SQL 脚本, 在数据库上逐条运行并打印结果
 * 参数: JDBC URL [用户 [密码]]
 */
public class RunScript {
	public static void main(String[] args) throws Exception {
		String user = args.length > 1 ? args[1] : null;
		String password = args.length > 2 ? args[2] : null;
		try (Connection conn = DriverManager.getConnection(args[0], user, password)) {
			// An unrecognised product gives null, which splits by the Oracle rules.
			DbCmdTool cmdTool = new DbCmdTool(DriverUtil.getDbType(conn));
			SqlRunTool runTool = new SqlRunTool(conn);
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				cmdTool.put(line);
				if (!cmdTool.isDone()) {
					continue;
				}
				for (String sql : cmdTool.toSqlList()) {
					try {
						runTool.runSql(sql);
						for (String page = runTool.nextPage(); page != null; page = runTool.nextPage()) {
							System.out.println(page);
						}
					} catch (SQLException e) {
						System.out.println(e.getMessage());
					}
				}
				// A last command without an end marker is never run.
				cmdTool.reset();
			}
		}
	}
}
