/*
 * Shows a two-page ViewPager with RecyclingFragment and ClosedFragment, switched by the two tab
 * labels held in the phone and mac fields. An indicator under the labels marks the active page.
 * Label taps set the pager page, and the page listener then recolours the labels and animates the
 * indicator half a screen left or right. The pages come from mFragmentArrays through the inner
 * FragmentPagerAdapter.
 */
package com.design.ridemicrocredit4.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;
import com.design.ridemicrocredit4.utils.DisplayUtil;

//订单管理
public class OrderRecordFrag extends BaseFragment implements View.OnClickListener {
    private ViewPager tab_viewpager;
    private ImageView iv_tab_bottom_img;
    private TextView phone, mac;
    /**
     * This is half the screen width, the gap between the centres of the two tab halves.
     */
    private float xOffset = 0;    //指示器X偏移量
    /**
     * The array's length sets the page count that the adapter reports.
     */
    private Fragment[] mFragmentArrays = new Fragment[2];  //2个子界面

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.order_record_layout, container, false);
        initView(mRootView);
        initListener();
        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void initView(View view) {
        //实例化对象
        mFragmentArrays[0] = new RecyclingFragment();
        // These are fresh instances for each view. The child manager may instead reuse pages it
        // already holds, since getItem is called only for missing ones.
        mFragmentArrays[1] = new ClosedFragment();
        xOffset = DisplayUtil.getScreenWidth(getActivity()) / 2;
        tab_viewpager = (ViewPager) view.findViewById(R.id.tab_viewpager);
        iv_tab_bottom_img = (ImageView) view.findViewById(R.id.iv_tab_bottom_img);
        phone = (TextView) view.findViewById(R.id.phone);
        mac = (TextView) view.findViewById(R.id.mac);
        // Using the child fragment manager keeps the two pages under this fragment's lifecycle.
        PagerAdapter pagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        tab_viewpager.setAdapter(pagerAdapter);
        //设置Tab指示器的大小和初始位置
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DisplayUtil.dip2px(getActivity(), 60),
                DisplayUtil.dip2px(getActivity(), 3));
        // The indicator is 60dp wide, and its left edge is 30dp before the quarter mark, so its
        // centre sits on the quarter mark. On a 1080-pixel screen that is 270, and after the 540
        // slide it is 810, the middle of the right half.
        layoutParams.setMargins(DisplayUtil.getScreenWidth(getActivity()) / 4 - DisplayUtil.dip2px(getActivity(), 30), 0, 0, 0);
        iv_tab_bottom_img.setLayoutParams(layoutParams);
    }

    private void initListener() {
        phone.setOnClickListener(this);
        mac.setOnClickListener(this);
        tab_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the second tab. Since there are only two pages, the slide always goes
                // from 0 to xOffset.
                if (position == 1) {
                    phone.setTextColor(Color.parseColor("#000000"));
                    mac.setTextColor(Color.parseColor("#E95C54"));
                    // With setFillAfter the indicator stays drawn at the end spot while its layout
                    // position stays at the start.
                    TranslateAnimation animation = new TranslateAnimation(0, xOffset, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(500);
                    iv_tab_bottom_img.startAnimation(animation);
                } else {
                    phone.setTextColor(Color.parseColor("#E95C54"));
                    mac.setTextColor(Color.parseColor("#000000"));
                    // The way back starts from xOffset because the last fill-after animation left
                    // the indicator drawn there.
                    TranslateAnimation animation = new TranslateAnimation(xOffset, 0, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(500);
                    iv_tab_bottom_img.startAnimation(animation);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone:
                // onPageSelected runs only if the page actually changes, and it does the
                // recolouring and the slide.
                tab_viewpager.setCurrentItem(0);
                break;
            case R.id.mac:
                tab_viewpager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * 带Fragment的适配器
     */
    final class MyViewPagerAdapter extends FragmentPagerAdapter {

        MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            //每个Item页面
            return mFragmentArrays[position];
        }

        @Override
        public int getCount() {
            //Item个数
            return mFragmentArrays.length;
        }
    }
}
