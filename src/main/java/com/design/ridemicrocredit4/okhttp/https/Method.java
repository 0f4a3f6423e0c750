/*
 * The six verbs HttpTask accepts; each constant's name is sent verbatim as the HTTP method.
 */
package com.design.ridemicrocredit4.okhttp.https;

/**
 * HTTP verbs; HttpTask sends method.name() as the request method.
 */
public enum Method {
    GET, POST, PUT, DELETE, HEAD, PATCH
}
