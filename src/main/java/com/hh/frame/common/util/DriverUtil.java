/*
 * Picks a DBTypeEnum from a JDBC connection's reported product name.
 */
package com.hh.frame.common.util;

import com.hh.frame.common.base.DBTypeEnum;

import java.sql.Connection;
import java.sql.SQLException;

public class DriverUtil {
	/**
	 * 根据连接的数据库产品名判断数据库类型, 不认识的返回 null
	 */
	public static DBTypeEnum getDbType(Connection conn) throws SQLException {
		// The substring tests run in order, so the first match wins; MariaDB counts as mysql, and
		// any other product gives null.
		String name = conn.getMetaData().getDatabaseProductName().toLowerCase();
		if (name.contains("oracle")) {
			return DBTypeEnum.oracle;
		} else if (name.contains("mysql") || name.contains("mariadb")) {
			return DBTypeEnum.mysql;
		} else if (name.contains("hhdb")) {
			return DBTypeEnum.hhdb;
		} else if (name.contains("postgresql")) {
			return DBTypeEnum.pgsql;
		}
		return null;
	}
}
