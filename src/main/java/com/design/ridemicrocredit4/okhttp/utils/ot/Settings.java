package com.design.ridemicrocredit4.okhttp.utils.ot;

import com.design.ridemicrocredit4.okhttp.utils.log.LogLevel;
import com.design.ridemicrocredit4.okhttp.utils.log.LogTool;

/**
 * Options of a log Printer: the level (NONE turns logging off) and the LogTool that writes the
 * text.
 */
public class Settings {

    private LogLevel logLevel = LogLevel.FULL;
    private LogTool logTool;

    public Settings logLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public Settings logTool(LogTool logTool) {
        this.logTool = logTool;
        return this;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public LogTool getLogTool() {
        return logTool;
    }
}
