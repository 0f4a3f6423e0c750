/*
 * Gathers app-wide constants: three credential strings, the response field names for code and
 * message, and the client version. It also holds string keys for auth flags, user profile, loan
 * and bank-card values, plus Chinese option lists for contacts, loan use, marriage, loan days,
 * insurance and banks. The arrays and min_quota are public static but not final, so any code can
 * reassign them or change their entries at runtime.
 */
package com.design.ridemicrocredit4.config;

public class BaseInterface {

    public final static String APP_ID = "YOUR_APP_ID";
    public final static String SECRET_ID = "YOUR_SECRET_ID";
    public final static String SECRET_KEY = "YOUR_SECRET_KEY";

    public final static String request_code = "code";//返回码
    public final static String request_msg = "msg";//返回信息

    public final static String appVersion = "1.0.1"; //客户端版本号
    /**
     * Each of these keys has a value equal to its own name.
     */
    public final static String access_token = "access_token";
    public final static String token_type = "token_type";

    /**
     * Not final, so both the array reference and its entries can be changed from anywhere.
     */
    public static String[] relationship = {"配偶", "父母", "子女", "兄弟姐妹", "亲属", "朋友"};//联系人关系
    public static String[] yonghu = {"个人日常消费", "装修", "旅游", "教育", "医疗", "其它"};//借款用途
    public static String[] relationship1 = {"同事", "朋友", "同学"};//同事关系
    public static String[] marriage = {"未婚", "已婚有子", "已婚无子", "离异"};//婚姻状况
    public final static String is_all_auth = "is_all_auth";  //认证是否完成
    public final static String is_id_card_auth = "is_id_card_auth"; //身份证是否认证完成
    public final static String is_phone_address_book_auth = "is_phone_address_book_auth"; //通讯录是否认证完成

    public final static String isVip = "isVip";
    public final static String loan_type = "loan_type";

    /**
     * The constant is named loanday but its value is "loan_days", and lookups go by that value.
     */
    public final static String loanday = "loan_days";

    /**
     * Its four entries (7, 15, 30 and 60 days) line up by index with the four entries in
     * loan_days.
     */
    public static String[] letter = {"七天交通工具意外保险", "十五天交通工具意外保险", "三十天交通工具意外保险", "六十天交通工具意外保险",};
    public final static String avatar = "avatar";
    public final static String user_name = "user_name";
    public final static String phone = "phone";
    public final static String user_id_card = "user_id_card";
    public final static String money = "money";
    public final static String need_repayment_money = "need_repayment_money";
    public final static String transfer_address = "transfer_address";
    public final static String need_repayment_times = "need_repayment_times";
    public static String[] loan_days = {"7天", "15天", "30天", "60天"};
    /**
     * The constant name differs from its value "app_is_show".
     */
    public final static String appStatus = "app_is_show";
    public final static String appFirstLoanMoney = "app_first_loan_money";

    public final static String emergencycontact = "EmergencyContact";
    public final static String bank = "bank";
    //最小额度
    public static String min_quota = "20,000";
    public final static String home_status = "home_status";
    public final static String registrationID = "registrationID";

    /**
     * The value is the key "is_show_alipay", in snake case unlike the constant's name.
     */
    public final static String isShowAlipay = "is_show_alipay";
    public final static String bind_bank_card = "bind_bank_card";

    public final static String bank_card_logo = "bank_card_logo";
    public final static String bank_card_name = "bank_card_name";
    public final static String customer_service_qq = "customer_service_qq";
    public final static String customer_service_wechat = "customer_service_wechat";
    /**
     * Lists eight bank names in a fixed order, so an index into this array selects a bank.
     */
    public static String[] source = {"工商银行", "建设银行", "中国银行", "交通银行", "农业银行", "招商银行", "浦发银行", "邮政储蓄银行"};

}
