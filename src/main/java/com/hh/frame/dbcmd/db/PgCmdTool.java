package com.hh.frame.dbcmd.db;

public class PgCmdTool extends AbsCmdTool {
    private String pgWord = "";

    @Override
    protected void setQType(String line) {
        for (int i = 0; i < line.length(); i++) {
            if (qType == null) {
                //$tag$ 形式的引用, 需要后面有匹配的 $
                if (line.charAt(i) == '$') {
                    int j = i + 1;
                    while (j < line.length()) {
                        if (line.charAt(j) == '$') {
                            i = j + 1;
                            qType = PkgQuoteType.PG_QUOTE;
                            break;
                        } else {
                            pgWord += line.charAt(j);
                            j++;
                        }
                    }
                    //没有匹配的 $ 则按普通字符处理
                    if (qType != null) continue;
                    pgWord = "";
                }
                qType = beginCmmnType(i, line);
                if (qType != null && qType == PkgQuoteType.MULTI_CMT) i++;
            } else {
                if (qType == PkgQuoteType.PG_QUOTE) {
                    if (line.regionMatches(true, i, '$' + pgWord + '$', 0, pgWord.length() + 2)) {
                        i = i + pgWord.length() + 1;
                        qType = null;
                        pgWord = "";
                    }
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
}
