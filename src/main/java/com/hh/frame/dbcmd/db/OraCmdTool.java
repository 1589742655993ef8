/*
 * Applies Oracle rules on top of the shared scanner: q'x...x' literals are tracked as quotes, and
 * a command whose text starts with CREATE of a function, procedure, package, trigger or type, or
 * with BEGIN, is held open as ORA_CMPX_OBJ. endCmmnType never matches that state, so semicolons
 * inside such a block do not end it and only a lone "/" line does.
 */
package com.hh.frame.dbcmd.db;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 处理定义
 * <ul>
 * <li> 字符串不考虑转译符
 * <li> 支持 q'[xxx]' 形式的引用
 * <li> CREATE FUNCTION|PROCEDURE|PACKAGE|TRIGGER|TYPE 及 BEGIN 开头的语句只能以 / 结束
 * </ul>
 */
public class OraCmdTool extends AbsCmdTool {

    private final String ORA_Q = "Q'";

    private Character qChar;


    @Override
    protected void setQType(String line) {
        for (int i = 0; i < line.length(); i++) {

            if (qType == null) {
                // S_QUOTE/D_QUOTE,MULTI_CMT
                qType = beginCmmnType(i, line);
                if (qType != null && qType == PkgQuoteType.MULTI_CMT) {
                    i++;
                }
                //ORA_QUOTE - Q'...'
                else if (matchAnyRegion(line, i, ORA_Q) != null) {
                    qType = PkgQuoteType.ORA_QUOTE;
                    qChar = line.charAt(i + ORA_Q.length());
                    // E.g. in q'[it's]' qChar is '[' and i lands on it, so the inner ' ends
                    // nothing and the quote closes at "]'".
                    i = i + ORA_Q.length();
                }
                //ORA_CMPX_OBJ
                else if (isForceEndStmt()) qType = PkgQuoteType.ORA_CMPX_OBJ;
            } else {
                //ORA_QUOTE - Q'...'
                if (qType == PkgQuoteType.ORA_QUOTE) {
                    Character endChar = qChar;
                    if (qChar == '(') endChar = ')';
                    if (qChar == '[') endChar = ']';
                    if (qChar == '{') endChar = '}';
                    if (line.regionMatches(true, i, endChar + "'", 0, 2)) {
                        i++;
                        qType = null;
                        continue;
                    }
                }
                //''|""|多行注释
                PkgQuoteType myQtype = endCmmnType(i, line);
                if (myQtype != null) {
                    if (myQtype == PkgQuoteType.MULTI_CMT) {
                        i++;
                    }
                    qType = null;
                }
            }
        }
    }

    /**
     * 返回第一个在 fromIndex 处匹配(忽略大小写)的字符串, 没有则返回 null
     */
    private String matchAnyRegion(String line, int fromIndex, String... strs) {
        for (String s : strs) {
            if (line.regionMatches(true, fromIndex, s, 0, s.length())) {
                return s;
            }
        }
        return null;
    }


    /**
     * 去掉空白和开头的多行注释后, 判断是否为只能以 / 结束的语句(CREATE 对象或 BEGIN 块)
     */
    private boolean isForceEndStmt() {

        String s = StringUtils.removeAll(toString(), "\\s").trim().toUpperCase();

        while (s.startsWith("/*")) {
            s = StringUtils.substringAfter(s, "*/");
        }
        if (s.startsWith("CREATE")) {
            for (String prefix : getPrefixs()) {
                if (s.startsWith(prefix)) return true;
            }
        }

        if (s.startsWith("BEGIN")) return true;

        return false;
    }

    private List<String> getPrefixs() {
        String[] objNames = new String[]{"FUNCTION", "PROCEDURE", "PACKAGE", "TRIGGER", "TYPE"};
        List<String> prefixList = new ArrayList<>();
        for (String s : objNames) {
            // Whitespace is removed before matching, so "CREATE OR REPLACE PACKAGE BODY" matches
            // "CREATEORREPLACEPACKAGE".
            prefixList.add("CREATE" + s);
            prefixList.add("CREATEORREPLACE" + s);
        }
        return prefixList;
    }
}
