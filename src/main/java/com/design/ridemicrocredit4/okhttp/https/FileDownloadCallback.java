/*
 * Base download callback whose hooks all do nothing; subclasses override only the events they
 * need.
 */
package com.design.ridemicrocredit4.okhttp.https;

public class FileDownloadCallback {

    public void onStart() {

    }

    public void onProgress(int progress, long networkSpeed) {

    }

    public void onFailure() {

    }

    public void onDone() {

    }
}
