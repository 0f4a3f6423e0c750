/*
 * Shows a two-page ViewPager with PhoneFragment and MacFragment, switched by the phone and mac tab
 * labels. A small indicator image sits under the active label. Tapping a label sets the pager
 * page. A page change then recolours the labels and slides the indicator by half the screen width.
 * The pages come from mFragmentArrays through the inner FragmentPagerAdapter.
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

public class HomeFragment2 extends BaseFragment implements View.OnClickListener {
    private ViewPager tab_viewpager;
    private ImageView iv_tab_bottom_img;
    private TextView phone, mac;
    /**
     * This is the slide distance between the two tab spots. On a 1080-pixel-wide screen it is 540.
     */
    private float xOffset = 0;    //指示器X偏移量
    private Fragment[] mFragmentArrays = new Fragment[2];  //2个子界面

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.home_layout2, container, false);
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
        mFragmentArrays[0] = new PhoneFragment();
        mFragmentArrays[1] = new MacFragment();
        xOffset = DisplayUtil.getScreenWidth(getActivity()) / 2;
        tab_viewpager = (ViewPager) view.findViewById(R.id.tab_viewpager);
        iv_tab_bottom_img = (ImageView) view.findViewById(R.id.iv_tab_bottom_img);
        phone = (TextView) view.findViewById(R.id.phone);
        mac = (TextView) view.findViewById(R.id.mac);
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        PagerAdapter pagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        tab_viewpager.setAdapter(pagerAdapter);
        //设置Tab指示器的大小和初始位置
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DisplayUtil.dip2px(getActivity(), 60),
                DisplayUtil.dip2px(getActivity(), 3));
        // The indicator is 60dp wide and its left edge sits 28dp before the quarter mark, so its
        // centre lands about 2dp right of the quarter mark. On a 1080-pixel screen the quarter
        // mark is 270.
        layoutParams.setMargins(DisplayUtil.getScreenWidth(getActivity()) / 4 - DisplayUtil.dip2px(getActivity(), 28), 0, 0, 0);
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
                // With two pages, each selection is a move to the other page, so each from/to pair
                // starts where the indicator is currently drawn.
                if (position == 1) {
                    phone.setTextColor(Color.parseColor("#000000"));
                    mac.setTextColor(Color.parseColor("#E95C54"));
                    // setFillAfter keeps the indicator drawn at the end spot. Its layout position
                    // does not move, which is why the way back runs from xOffset to 0.
                    TranslateAnimation animation = new TranslateAnimation(0, xOffset, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(500);
                    iv_tab_bottom_img.startAnimation(animation);
                } else {
                    phone.setTextColor(Color.parseColor("#E95C54"));
                    mac.setTextColor(Color.parseColor("#000000"));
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
                // ViewPager reports onPageSelected only when the page changes, so tapping the
                // current tab changes nothing.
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
