/*
 * Names each cached app setting as a Type constant that pairs a storage key with a default value,
 * and routes reads and writes through the SharedPreferencesUtil parent under the store name built
 * in the constructor. putData writes the constant's current default under its key, while getData
 * reads that key with the default as the fallback.
 */
package com.design.ridemicrocredit4.utils;

import android.content.Context;

/**
 * App信息缓存(这里用的是SharedPreferences)
 * <p>
 * 每个key-value 对应Type枚举
 * 增加相应的值往里面增加就好，获取相应的值就
 * getData(Context ma,Type ty)就行
 *
 */
public class SharedAppXml extends SharedPreferencesUtil {

    public SharedAppXml() {
        // The format call yields the store name che_APP.
        super(String.format("%s_APP", "che"));
    }

    /**
     * App需要的所有缓存值
     */
    public static enum Type {
        /**
         * Defaults are String, Boolean or Integer, and the key string rather than the constant
         * name is what gets stored, so TOKEN is kept under access_token.
         */
        PHONE("phone", ""),//将电话号码存到sp里面去
        avatar("avatar", ""),//个人头像
        loan_days("loan_days", ""),//借款天数
        money("money", ""),//可借钱数
        bank_card_logo("bank_card_logo", ""),//银行卡logo
        bank_card_name("bank_card_name", ""),//银行名字
        bank("bank", ""),//银行名字
        user_name("user_name", ""),//用户名字
        user_id_card("user_id_card", ""),//用户身份证
        customer_service_wechat("customer_service_wechat", ""),//客服微信
        customer_service_qq("customer_service_qq", ""),//客服QQ
        transfer_address("transfer_address", ""),//上传地址
        need_repayment_money("need_repayment_money", ""),//需还款金额
        bind_bank_card("bind_bank_card", false),//判断是否绑卡
        is_all_auth("is_all_auth", false),//判断是否全部认证了
        is_id_card_auth("is_id_card_auth", 0),//用户是否认证过身份证
        is_phone_address_book_auth("is_phone_address_book_auth", false),//判断是否通讯录认证了
        need_repayment_times("need_repayment_times", 0),//需要还款的次数
        home_status("home_status", -1),//判断马上开通和马上贷款的状态
        loan_type("loan_type", -1),//申请的状态
        emergencycontact("EmergencyContact", ""),//紧急联系人
        TOKEN("access_token", ""),//用户的token
        token_type("token_type", ""),//用户token的类型
        remark_id("remark_id", ""),//message获取数据
        isconnect("isconnect", ""),//网络状态
        isvip("isVip", false),//是否VIP
        isshowalipay("is_show_alipay", false),//是否显示支付宝
        app_first_loan_money("app_first_loan_money", ""),//APP首次借款金额
        app_status("app_is_show", ""),//APP是否显示
        TALK_STICK("stick", false),//置顶
        // 消息免打扰
        MESSAGE_NOT_DISTURB("disturb", false),
        // 消息屏蔽
        MESSAGE_SHIELD("shield", false);

        Type(String k, Object d) {
            key = k;
            defult = d;
        }

        String key;//key
        Object defult;//默认值

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public Object getDefult() {
            return defult;
        }

        /**
         * Enum constants are single shared instances, so a value set here stays on that constant
         * for the whole process; it is what a later putData writes and what getData falls back to.
         */
        public void setDefult(Object defult) {
            this.defult = defult;
        }
    }

    public boolean putData(Context context, Type ty) {
        return putData(context, ty.getKey(), ty.getDefult());
    }

    public Object getData(Context context, Type ty) {
        return getData(context, ty.getKey(), ty.getDefult());
    }
}
