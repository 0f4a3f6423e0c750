package com.design.ridemicrocredit4.okhttp.utils.log;

import com.design.ridemicrocredit4.okhttp.utils.ot.Settings;

/**
 *
 * Set of printer to control the logs
 *
 */
public interface Printer {
    /**
     * {@link Settings}
     */
    Settings getSettings();

    /**
     * According to the label to produce
     */
    Printer t(String tag, int methodCount);

    void d(String message, Object... args);

    void e(String message, Object... args);

    void e(Throwable throwable, String message, Object... args);

    void w(String message, Object... args);

    void i(String message, Object... args);

    void v(String message, Object... args);

    void wtf(String message, Object... args);

    /**
     * Tip printing JSON
     */
    void json(String json);

    /**
     * Tip printing XML
     */
    void xml(String xml);

    /**
     * Clear
     */
    void clear();

    /**
     * Additional add-ons for throwable
     */
    void e(Throwable throwable);
}
