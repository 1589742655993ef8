/*
 * Lists the four database kinds; callers pass null for an unrecognised one.
 */
package com.hh.frame.common.base;

/**
 * 数据库类型
 */
public enum DBTypeEnum {
	oracle, mysql, pgsql, hhdb
}
