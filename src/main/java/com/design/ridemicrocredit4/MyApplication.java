/*
 * Process-wide setup: onCreate publishes the application and its context through statics,
 * initialises LitePal, opens the Pomelo client and configures the image loader, in that order,
 * before other components read these fields.
 */
package com.design.ridemicrocredit4;

import android.app.Application;
import android.content.Context;

import com.design.ridemicrocredit4.config.AppImageLoaderConfig;
import com.design.ridemicrocredit4.config.Constant;
import com.netease.pomelo.PomeloClient;

import org.litepal.LitePal;

/**
 * 应用入口:保存全局context
 */
public class MyApplication extends Application {

    public static Context context;
    /** push client: the gate client until LoanHomeFragment enters the connector */
    public static PomeloClient client;
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        LitePal.initialize(this);
        // A failure here is only logged: client stays null if construction throws, or stays set
        // but uninitialised if init throws, and startup goes on to the image loader either way.
        try {
            client = new PomeloClient(Constant.TCP_IP, Constant.TCP_PORT);
            client.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppImageLoaderConfig.init(this);
    }
}
