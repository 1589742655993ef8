/*
 * Open quote, comment or block; a delimiter ends a command only when none is open.
 */
package com.hh.frame.dbcmd.db;

/**
 * 引用 用于指定结束符以外的
 *
 */
enum PkgQuoteType {
    S_QUOTE,
    D_QUOTE,
    MYSQL_QUOTE,
    ORA_QUOTE,
    PG_QUOTE,
    ORA_CMPX_OBJ,
    MULTI_CMT
}
