/*
 * Defines a logging back end with one method per severity, each taking a tag and message text.
 */
package com.design.ridemicrocredit4.okhttp.utils.log;

public interface LogTool {
    void d(String tag, String target);
    void e(String tag, String target);
    void w(String tag, String target);
    void i(String tag, String target);
    void v(String tag, String target);
    void wtf(String tag, String target);
}
