/*
 * Downloads a url into a file asynchronously and reports each stage on the main thread. execute
 * registers the call with OkHttpCallManager so it can be cancelled by url. save streams the body
 * to disk while posting throttled progress. Every failure path, cancellation included, goes
 * through failed, which removes whatever was written. All callbacks go through one main-thread
 * Handler in posting order, so onStart comes first and onDone or onFailure comes after the last
 * onProgress.
 */
package com.design.ridemicrocredit4.okhttp.https;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * GETs url into target, reporting onStart, onProgress (percent, bytes per second), then onDone,
 * or onFailure after deleting the partial file. Callbacks run on the main thread.
 */
public class FileDownloadTask {

    private final String url;
    private final File target;
    private final FileDownloadCallback callback;
    /**
     * Bound to the main looper, so callbacks run there whichever OkHttp thread finishes the
     * download.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileDownloadTask(String url, File target, FileDownloadCallback callback) {
        this.url = url;
        this.target = target;
        this.callback = callback;
    }

    public void execute() {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        final Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed url; that is
            // reported as onFailure without any network call.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            failed();
            return;
        }
        final Call call = OkHttpCallManager.getInstance().getClient().newCall(request);
        // Registered before enqueue so a cancel by url can reach the call at once. Both outcomes
        // remove it with the two-argument form, so a newer download to the same url stays
        // registered.
        OkHttpCallManager.getInstance().addCall(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                OkHttpCallManager.getInstance().removeCall(url, call);
                failed();
            }

            @Override
            public void onResponse(Call c, Response response) {
                OkHttpCallManager.getInstance().removeCall(url, call);
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or a missing body is turned into an IOException so it takes
                    // the same failed path as a read or write error.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // save runs on the OkHttp callback thread, and onDone is posted only after it
                    // returns, that is, after the file is fully written and closed.
                    save(body);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDone();
                        }
                    });
                } catch (IOException e) {
                    failed();
                }
            }
        });
    }

    private void save(ResponseBody body) throws IOException {
        File parent = target.getParentFile();
        // Missing parent directories are created; if that fails, the FileOutputStream below throws
        // and the download fails.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // contentLength is -1 when the server sends no length; then percent stays 0 and progress
        // is posted only once.
        long total = body.contentLength();
        long done = 0;
        long begin = SystemClock.elapsedRealtime();
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // Worked numbers: total 200000 and done 8192 give 819200 / 200000 = 4 percent.
                // Doing the arithmetic in long keeps done * 100 from overflowing for large files.
                final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // Posting only when the whole percent changes gives roughly one progress message
                // per percent instead of one per 8192-byte buffer.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    // Speed is average bytes per second since begin: 8192 bytes after 40 ms gives
                    // 204800. Math.max keeps a 0 ms interval from dividing by zero.
                    final long speed = done * 1000 / Math.max(1, SystemClock.elapsedRealtime() - begin);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(percent, speed);
                        }
                    });
                }
            }
        }
    }

    private void failed() {
        // The delete happens before onFailure is posted, so a partial or pre-existing file at
        // target is already gone when the callback runs. Its result is ignored because target may
        // never have been created.
        target.delete();
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }

    private void post(Runnable r) {
        // With no callback nothing is posted, but the download still runs and still writes target.
        if (callback != null) {
            mainHandler.post(r);
        }
    }
}
