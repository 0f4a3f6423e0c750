/*
 * Pages a fixed list of prebuilt views and pairs each one by index with a banner item. When a page
 * is created, its view is added to the container, the item's image is loaded into it, and a click
 * handler is attached. The handler opens CommonH5Activity with the item's link, but only when the
 * banner status is "1". Creating and removing a page both reduce the position modulo the item
 * count, so each position maps to the same view.
 */
package com.design.ridemicrocredit4.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.activity.CommonH5Activity;
import com.design.ridemicrocredit4.utils.BitmapUtils;
import com.design.ridemicrocredit4.vo.BannerBean;

import java.util.List;

/**
 * banner adapter
 */

public class BannerPagerAdapter extends PagerAdapter {

    private List<View> mListViews;
    private List<BannerBean> pagerItemList;
    private Context mContext;

    public BannerPagerAdapter(List<View> mListViews, List<BannerBean> list, Context context) {
        this.mListViews = mListViews;
        this.pagerItemList = list;
        this.mContext = context;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The same modulo as instantiateItem picks the view to remove, so it is the one added for
        // this position; with 3 items, position 4 maps to view 1.
        int mPos = position % pagerItemList.size();
        container.removeView(mListViews.get(mPos));
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        final int mPos = position % pagerItemList.size();
        // The view is inserted at index 0 and returned below as the page key, so isViewFromObject
        // can match pages by identity.
        container.addView(mListViews.get(mPos), 0);
        View itemView = mListViews.get(mPos);
        // 初始化Item布局
        ImageView item_img = (ImageView) itemView.findViewById(R.id.item_img);
        String url = pagerItemList.get(mPos).getImg();
        BitmapUtils.displayImage(mContext, url, item_img, R.mipmap.voice_detail_single);

        // 点击事件
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only banners with status "1" react to a tap by opening their link.
                if (pagerItemList.get(mPos).getBanner_status().equals("1")) {
                    Intent intent = new Intent(mContext, CommonH5Activity.class);
                    intent.putExtra("url", pagerItemList.get(mPos).getLink());
                    mContext.startActivity(intent);
                }
            }
        });
        return mListViews.get(mPos);
    }

    @Override
    public int getCount() {
        return mListViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }
}
