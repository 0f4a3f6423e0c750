/*
 * Singleton that keeps the latest Context and an ACache, used to store and read a guide-shown
 * value under one fixed key. It also exposes the layout ids for the guide pager and the id of its
 * dot drawable.
 */
package com.design.ridemicrocredit4.Manager;

import android.content.Context;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.utils.ACache;

public class TweenManager {

    private Context context;
    private static TweenManager instance;
    private static ACache aCache;
    private static final String HAS_GUIDE = "HAS_GUIDE_";
    public static final String IS_SHOW = "is_show";

    private TweenManager(Context context) {
        this.context = context;
    }

    /**
     * Each call replaces the stored context and rebuilds aCache from it, so the singleton always
     * works with the most recent caller's context.
     */
    public static TweenManager getInstance(Context context) {
        if (instance == null)
            instance = new TweenManager(context);
        else
            instance.context = context;
        // aCache is static and set only here, so getInstance must run before setHasShowGuide or
        // isHasShowGuide.
        aCache = ACache.get(context);
        return instance;
    }

    public void setHasShowGuide(String hasShownGuide) {
        // Each call overwrites the previous value, since the key is fixed. isHasShowGuide returns
        // whatever ACache gives for that key, including its result when nothing was stored.
        aCache.put(HAS_GUIDE, hasShownGuide);
    }

    public String isHasShowGuide() {
        return aCache.getAsString(HAS_GUIDE);
    }

    public static int[] getPagerLayout() {
        return new int[]{R.layout.guide_page0, R.layout.guide_page1
                ,
        };
    }

    public static int getPointResource() {
        return R.drawable.open_account_dot;
    }


}
