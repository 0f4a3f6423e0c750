/*
 * Installs itself as the process's default handler for uncaught exceptions. On a crash it first
 * writes a log file with the time, version, device and stack trace. It then passes the exception
 * to the handler that was installed before it. init must run before any crash, because it sets the
 * context that getCrashDir needs.
 */
package com.design.ridemicrocredit4.utils;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理:把设备信息和异常堆栈写入日志文件,再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Only the application context is kept, so the singleton never holds on to an activity.
        mContext = context.getApplicationContext();
        // Repeated init calls leave the chain unchanged; without the check, a second call would
        // store this handler as its own default and uncaughtException would recurse without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * 日志目录:外部存储的应用目录/crash,不可用时为内部files/crash
     */
    File getCrashDir() {
        File base = mContext.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable; the log then goes
        // under the internal files directory.
        return new File(base != null ? base : mContext.getFilesDir(), "crash");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is written before delegating, because the previous handler may end the process.
        saveCrashInfo(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // With no previous handler, the process is ended here instead of leaving the crashed
            // app running.
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        // The name has one-second resolution following yyyy-MM-dd-HH-mm-ss, so crashes within the
        // same second share one file name.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date());
        File dir = getCrashDir();
        dir.mkdirs();
        File file = new File(dir, "crash-" + time + ".log");
        // A failure to write the log is printed and swallowed, so the exception still reaches the
        // previous handler.
        try (PrintWriter pw = new PrintWriter(new FileWriter(file))) {
            pw.println("time=" + time);
            pw.println("versionName=" + CUtils.getLocalVersionName(mContext));
            pw.println("model=" + Build.MANUFACTURER + " " + Build.MODEL + ", sdk=" + Build.VERSION.SDK_INT);
            pw.println("thread=" + thread.getName());
            ex.printStackTrace(pw);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
