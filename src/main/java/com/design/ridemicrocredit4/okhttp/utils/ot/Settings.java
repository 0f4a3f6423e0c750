package com.design.ridemicrocredit4.okhttp.utils.ot;

import com.design.ridemicrocredit4.okhttp.utils.log.LogLevel;
import com.design.ridemicrocredit4.okhttp.utils.log.LogTool;

/**
 * Printer的设置:方法栈行数、日志级别和输出工具
 */
public class Settings {

    private int methodCount = 2;
    private LogLevel logLevel = LogLevel.FULL;
    private LogTool logTool;

    public Settings methodCount(int methodCount) {
        this.methodCount = Math.max(methodCount, 0);
        return this;
    }

    public int getMethodCount() {
        return methodCount;
    }

    public Settings logLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public Settings logTool(LogTool logTool) {
        this.logTool = logTool;
        return this;
    }

    public LogTool getLogTool() {
        return logTool;
    }
}
