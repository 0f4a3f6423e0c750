/*
 * A key and value fixed at construction; RequestParams keeps these in a list, so the same key may
 * appear several times.
 */
package com.design.ridemicrocredit4.okhttp.https;

/**
 * One text parameter: a key and its value.
 */
public class Part {
    private String key;
    private String value;

    public Part(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
