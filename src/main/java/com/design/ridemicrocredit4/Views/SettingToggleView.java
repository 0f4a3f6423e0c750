/*
 * Settings row with a text label and an icon that reflects a stored on/off state, both inflated
 * from item_setting_toggle into this view.
 */
package com.design.ridemicrocredit4.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.design.ridemicrocredit4.R;

public class SettingToggleView extends RelativeLayout {


    /**条目文字*/

    private TextView mTv_item;

    /**左图标*/
    private ImageView mIv_item;
    /**图标开关状态*/
    private boolean toggle;


    public SettingToggleView(Context context) {
        this(context, null);
    }

    public SettingToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No state icon is set during initialization, so the image comes from the layout until
        // setToggled or toggled runs, even though toggle starts false.
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_setting_toggle, this);
        mIv_item= (ImageView) findViewById(R.id.item_iv);
        mTv_item= (TextView) findViewById(R.id.tv_item);

    }
    private void setLeftImgSrc(int SrcId) {
        mIv_item.setImageResource(SrcId);
    }
    public void setItemContentText(String text){
        mTv_item.setText(text);
    }

    /**
     * 切换开关图标状态
     * @return 切换后的状态
     */
    public boolean toggled(){
        // Flips the stored state and goes through setToggled so the icon follows; for example,
        // false becomes true and shows toggle_on.
        boolean toggled = !toggle;
        setToggled(toggled);
        return toggled;
    }
    /**
     * Sets the state and changes the icon, but notifies no one.
     */
    public void setToggled(boolean toggle){
        this.toggle=toggle;
        if(toggle){
            setLeftImgSrc(R.mipmap.toggle_on);
        }else{
            setLeftImgSrc(R.mipmap.toggle_off);
        }
    }
    public boolean getToggle(){
        return toggle;
    }



}
