/*
 * NORMAL: line ends with the delimiter; FORCE: line is a lone "/".
 */
package com.hh.frame.dbcmd.db;

/**
 * 结束符的类型
 *
 */
enum PkgEndType {
    NORMAL, FORCE
}
