package com.design.ridemicrocredit4.config;

/**
 * Where the app finds its server: one base address on this machine (the backend stand-in), every
 * endpoint is that base plus a path. Fields ending in a separator are prefixes callers append to.
 */
public class Constant {

    /** Port of the backend's HTTP service (system property backend.port); the push service listens on TCP_PORT. */
    public static final int PORT = Integer.getInteger("backend.port", 18080);
    public static final String HOST = "http://127.0.0.1:" + PORT + "/";

    public static final String TCP_IP = "127.0.0.1";
    public static final int TCP_PORT = PORT + 1;

    /** Tencent captcha app id (a placeholder, like BaseInterface.APP_ID). */
    public static final String VERIFY_APP_ID = "YOUR_VERIFY_APP_ID";

    // app
    public static final String APP_STATUS = HOST + "api/app/status";
    public static final String update = HOST + "api/app/update";

    // account
    public static final String refresh = HOST + "api/auth/refresh";
    public static final String Code = HOST + "api/auth/code";
    public static final String Login = HOST + "api/auth/login";
    public static final String LoginSms = HOST + "api/auth/login_sms";
    public static final String Register = HOST + "api/auth/register";
    public static final String ResetPwd = HOST + "api/auth/reset_pwd";
    public static final String loginOut = HOST + "api/auth/logout";

    // user
    public static final String userInfo = HOST + "api/user/info";
    public static final String address = HOST + "api/user/address";
    public static final String service = HOST + "api/user/service";
    public static final String insuranceInfo = HOST + "api/user/insurance";
    public static final String message = HOST + "api/user/messages";
    /** prefix: callers append the help category id */
    public static final String help = HOST + "api/user/help/";

    // loans
    public static final String userLoan = HOST + "api/loan/detail";
    public static final String loanRecord = HOST + "api/loan/records";
    public static final String extend = HOST + "api/loan/extend";
    public static final String fyParam = HOST + "api/loan/fy_param";
    public static final String ALIPAY_DATA = HOST + "api/loan/alipay_data";
    public static final String renewal = HOST + "api/loan/renewal";
    public static final String uploadSign = HOST + "api/loan/sign";
    public static final String clickBorrow = HOST + "api/loan/borrow";
    public static final String applyLoan = HOST + "api/loan/apply";
    public static final String OLD_DATA = HOST + "api/loan/old_user";
    public static final String banner = HOST + "api/home/banner";
    public static final String borrowings = HOST + "api/home/borrowings";
    public static final String indexStatus = HOST + "api/home/status";
    public static final String waithk = HOST + "api/home/wait_repay";

    // bank card
    public static final String get_BondCard = HOST + "api/card/get";
    public static final String bankCodeNew = HOST + "api/card/code";
    public static final String bandCardNew = HOST + "api/card/bind";
    public static final String bankNoVertifyNew = HOST + "api/card/verify";
    /** card-number lookup; callers append the card number and "&cardBinCheck=true" */
    public static final String BANK_CODE = HOST + "api/card/bin?cardNo=";

    // certification
    public static final String upload = HOST + "api/cert/upload";
    public static final String idCard = HOST + "api/cert/id_card";
    public static final String qrCode = HOST + "api/cert/alipay_qr";
    public static final String authDetail = HOST + "api/cert/detail";
    public static final String partnerOrderId = HOST + "api/cert/partner_order";
    public static final String authUrl = HOST + "api/cert/auth_url";
    public static final String zhimaUrl = HOST + "api/cert/zhima_url";
    public static final String basicAuth = HOST + "api/cert/basic";
    public static final String addressBook = HOST + "api/cert/address_book";

    // buyback (recycling)
    public static final String phoneProduct = HOST + "api/buyback/phones";
    public static final String macProduct = HOST + "api/buyback/macs";
    public static final String sell = HOST + "api/buyback/sell";
    public static final String add_express = HOST + "api/buyback/express";
    public static final String cancelOrder = HOST + "api/buyback/cancel";
    /** prefixes: callers append the order id, or the list status "1" / "2" */
    public static final String getPrice = HOST + "api/buyback/price/";
    public static final String orderDetail = HOST + "api/buyback/order/";
    public static final String orderList = HOST + "api/buyback/orders/";
    /** SelectParamActivity: a product's parameters (prefix: callers append the product id), and
     * the order placed with the chosen ones */
    public static final String productParam = HOST + "api/buyback/params/";
    public static final String createOrder = HOST + "api/buyback/create";

    // pages the backend serves
    /** prefix: callers append the page name ("register", "fwht") */
    public static final String article = HOST + "h5/article/";
    public static final String JKHT = HOST + "h5/loan_contract";
    public static final String Contractxiyie = HOST + "h5/contract";
    public static final String alipayAuthUrl = HOST + "h5/alipay_auth";

    // notify addresses handed to payment and certification SDKs
    public static final String fyCallBack = HOST + "notify/fy";
    public static final String UD_notify_url = HOST + "notify/ud";
}
