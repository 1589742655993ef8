/*
 * Scans commands with exactly the Oracle rules, adding nothing.
 */
package com.hh.frame.dbcmd.db;

public class OtherCmdTool extends OraCmdTool {
}
