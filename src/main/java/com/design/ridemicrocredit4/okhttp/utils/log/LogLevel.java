package com.design.ridemicrocredit4.okhttp.utils.log;

/**
 * Only two levels exist, so logging is either entirely on or entirely off.
 */
public enum LogLevel {
    /** Displays all logs */
    FULL,
    /** Hides all logs (Use it for turn off all logs) */
    NONE
}
