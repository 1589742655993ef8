/*
 * Collects SQL lines one at a time and decides when they form a complete command. Each isDone call
 * scans the newest line, first with setEType for its end marker, then with the subclass's
 * setQType, whose open quote or comment state carries into later lines. The command is done on a
 * lone "/" line, or on a line ending with the delimiter when no quote or comment is left open.
 * toSql strips the end marker, and reset clears the state for the next command.
 */
package com.hh.frame.dbcmd.db;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class AbsCmdTool {
    protected List<String> lines = new ArrayList<>();

    /**
     * 当前行的结束符类型, null 表示没有结束符
     */
    protected PkgEndType eType = null;

    /**
     * 当前所处的引用/注释类型, null 表示不在引用中
     */
    protected PkgQuoteType qType = null;

    /**
     * 结束符, mysql 可用 DELIMITER 修改
     */
    protected String delimiter = ";";

    /**
     * 已扫描的行数和扫描的结果, 每行只扫描一次
     */
    private int scanned = 0;
    /**
     * Cached result of the last scan, returned unchanged until a new line arrives.
     */
    private boolean done = false;


    public void put(String line) {
        lines.add(line);
    }

    public List<String> getLines() {
        return lines;
    }


    /**
     * 判断已放入的行是否构成一条完整的命令
     */
    public Boolean isDone() {
        // Only the newest line is scanned, and only once, so putting two lines before a single
        // isDone call leaves the earlier one unscanned; call isDone after each put.
        if (scanned < lines.size()) {
            scanned = lines.size();
            done = scanLast();
        }
        return done;
    }

    private boolean scanLast() {
        if (lines.size() == 0) return false;

        String line = lines.get(lines.size() - 1);


        //case : 当作单步(第一行就结束了) -- 空行 | prompt | 注释 | \ | exec
        if (lines.size() == 1) {
            if (StringUtils.isBlank(line)) return true;

            if (StringUtils.startsWithIgnoreCase(line.trim(), "PROMPT")) return true;

            if (isLineCmt(line)) return true;

            if (StringUtils.startsWith(line.trim(), "\\")) return true;

            if (StringUtils.startsWithAny(line.trim().toUpperCase(), "EXEC ", "EXEC\t"))
                return true;
        }


        //setEType
        setEType(line);
        // Checked before setQType, so a lone "/" ends the command even while a string, comment or
        // block is open.
        if (eType == PkgEndType.FORCE) return true;

        //setQType
        setQType(line);
        // qType carries over from earlier lines, so a line like "x;" is not done while a string or
        // comment opened on a previous line is still open.
        if (qType == null && eType != null) {
            return true;
        }

        return false;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);

            sb.append(line);
            if (i < lines.size() - 1) sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * 去掉结束符( "/" 行或行尾的结束符)后的命令
     */
    public String toSql() {
        // E.g. "select 1;" with eType NORMAL becomes "select 1"; after a "/" line only the
        // trailing "/" is removed.
        return StringUtils.removeEnd(toString().trim(), eType == PkgEndType.FORCE ? "/" : delimiter).trim();
    }

    public void reset() {
        // delimiter is not reset, so a delimiter changed by a subclass stays in force for later
        // commands.
        this.lines = new ArrayList<>();
        this.eType = null;
        this.qType = null;
        this.scanned = 0;
        this.done = false;
    }


    /**
     * 子类应实现
     */
    protected abstract void setQType(String line);


    /**
     * 结束符处理, "/" 强制结束, ";" 普通结束; mysql 在子类中重写
     */
    protected void setEType(String line) {
        if (line.trim().equals("/")) {
            eType = PkgEndType.FORCE;
        } else if (line.trim().endsWith(";")) {
            eType = PkgEndType.NORMAL;
        } else {
            eType = null;
        }
    }

    /**
     * 字符串 和 多行注释起始
     */
    protected PkgQuoteType beginCmmnType(int index, String line) {

        if (line.charAt(index) == '\'') return PkgQuoteType.S_QUOTE;
        if (line.charAt(index) == '"') return PkgQuoteType.D_QUOTE;

        if (line.charAt(index) == '/' && index + 1 < line.length() && line.charAt(index + 1) == '*')
            return PkgQuoteType.MULTI_CMT;

        return null;
    }


    /**
     * 字符串和 多行注释结束
     */
    protected PkgQuoteType endCmmnType(int index, String line) {

        // A closing character counts only when it matches the type already open, so a '"' inside a
        // '...' string is ignored.
        if (line.charAt(index) == '\'' && qType == PkgQuoteType.S_QUOTE) return PkgQuoteType.S_QUOTE;
        if (line.charAt(index) == '"' && qType == PkgQuoteType.D_QUOTE) return PkgQuoteType.D_QUOTE;

        if (line.charAt(index) == '*' && qType == PkgQuoteType.MULTI_CMT &&
                index + 1 < line.length() && line.charAt(index + 1) == '/') return PkgQuoteType.MULTI_CMT;

        return null;
    }


    protected boolean isLineCmt(String line) {
        return StringUtils.startsWithIgnoreCase(line.trim(), "--");
    }

}
