/*
 * Shared HTTP settings: a 15-second timeout in milliseconds and a package-visible debug switch.
 */
package com.design.ridemicrocredit4.okhttp.https;

public class HttpConstants {
    public static final int REQ_TIMEOUT = 15 * 1000;// 15 seconds
    static boolean DEBUG = false;
}
