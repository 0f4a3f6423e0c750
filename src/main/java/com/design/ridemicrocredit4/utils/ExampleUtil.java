/*
 * Checks whether a string is empty, treating whitespace-only text the same as null.
 */
package com.design.ridemicrocredit4.utils;

public class ExampleUtil {

    /**
     * null或去掉空白后为空
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
