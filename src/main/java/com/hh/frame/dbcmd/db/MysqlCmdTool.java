/*
 * Applies MySQL rules: backtick-quoted names count as quotes, "##" also starts a line comment, and
 * a DELIMITER line changes the end marker used from then on.
 */
package com.hh.frame.dbcmd.db;

import org.apache.commons.lang3.StringUtils;

public class MysqlCmdTool extends AbsCmdTool {
    @Override
    protected void setQType(String line) {
        for (int i = 0; i < line.length(); i++) {

            if (qType == null) {
                //backtick - MYSQL_QUOTE
                if (line.charAt(i) == '`') {
                    qType = PkgQuoteType.MYSQL_QUOTE;
                    i++;
                } else {
                    qType = beginCmmnType(i, line);
                    if (qType != null && qType == PkgQuoteType.MULTI_CMT) i++;
                }
            } else {
                //MYSQL_QUOTE
                if (line.charAt(i) == '`' && qType == PkgQuoteType.MYSQL_QUOTE) {
                    i++;
                    qType = null;
                } else {
                    PkgQuoteType myQtype = endCmmnType(i, line);
                    if (myQtype != null) {
                        if (myQtype == PkgQuoteType.MULTI_CMT) i++;
                        qType = null;
                    }
                }
            }
        }
    }

    /**
     * 检查delimiter,以便结束符是delimiter而不是;
     */
    @Override
    protected void setEType(String line) {
        String myLine = line.toUpperCase();
        if (myLine.startsWith("DELIMITER ") || myLine.startsWith("DELIMITER\t")) {
            // E.g. "delimiter $$" sets delimiter to "$$"; that same line then ends with "$$", so
            // it completes as a command by itself.
            delimiter = myLine.replaceFirst("DELIMITER", "").trim();
        }
        if (line.trim().equals("/")) {
            eType = PkgEndType.FORCE;
        } else if (line.trim().endsWith(delimiter)) {
            eType = PkgEndType.NORMAL;
        } else {
            eType = null;
        }
    }

    @Override
    protected boolean isLineCmt(String line) {
        return StringUtils.startsWithAny(line.trim(), "--", "##");
    }
}
