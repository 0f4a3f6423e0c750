package com.design.ridemicrocredit4;

import android.app.Application;
import android.content.Context;

import com.design.ridemicrocredit4.config.AppImageLoaderConfig;

/**
 * 应用入口:保存全局context
 */
public class MyApplication extends Application {

    public static Context context;
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        AppImageLoaderConfig.init(this);
    }
}
