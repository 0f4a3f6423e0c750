/*
 * Contract for objects that supply an HTTP task key string.
 */
package com.design.ridemicrocredit4.okhttp.https;

public interface HttpCycleContext {
    String getHttpTaskKey();
}
