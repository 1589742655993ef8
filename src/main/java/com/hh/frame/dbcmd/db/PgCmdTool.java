/*
 * Applies PostgreSQL rules: besides strings and block comments, $tag$ ... $tag$ dollar quotes are
 * tracked, with the tag kept in pgWord until the same tag closes it on this or a later line.
 */
package com.hh.frame.dbcmd.db;

public class PgCmdTool extends AbsCmdTool {
    private String pgWord = "";

    @Override
    protected void setQType(String line) {
        for (int i = 0; i < line.length(); i++) {
            if (qType == null) {
                //$tag$ 形式的引用, 需要后面有匹配的 $; tag 同标识符(不以数字开头), $ 不能紧跟在标识符后
                if (line.charAt(i) == '$' && (i == 0 || !isTagChar(line.charAt(i - 1)))) {
                    int j = i + 1;
                    while (j < line.length()) {
                        if (line.charAt(j) == '$') {
                            i = j;
                            qType = PkgQuoteType.PG_QUOTE;
                            break;
                        } else if (isTagChar(line.charAt(j)) && !(j == i + 1 && Character.isDigit(line.charAt(j)))) {
                            pgWord += line.charAt(j);
                            j++;
                        } else {
                            break;
                        }
                    }
                    //没有匹配的 $ 则按普通字符处理
                    if (qType != null) continue;
                    // With no closing '$' the gathered tag is dropped and the '$' is handled as an
                    // ordinary character.
                    pgWord = "";
                }
                qType = beginCmmnType(i, line);
                if (qType != null && qType == PkgQuoteType.MULTI_CMT) i++;
            } else {
                if (qType == PkgQuoteType.PG_QUOTE) {
                    if (line.regionMatches(true, i, '$' + pgWord + '$', 0, pgWord.length() + 2)) {
                        // The tag is compared ignoring case, and i moves onto the closing '$'.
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

    private boolean isTagChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }
}
