/*
 * Categories that DbCmdTool assigns to a command from its leading text.
 */
package com.hh.frame.dbcmd;

public enum DbCmdType {
	SQL, PROMPT, COMMENT, PG_CMD, BLANK_LINE, FILE_CMD, MYSQL_DELIMETER, EXEC, DESC
}
