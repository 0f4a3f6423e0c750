/*
 * Holds the three action strings that name app broadcasts; a sender and its receivers must use the
 * same constant to match.
 */
package com.design.ridemicrocredit4.utils;

public class BroadcastReceiverUtil {
    public static final String getOrder  ="com.app.getOrder";//获取接单通知
    public static final String cancelOrder  ="com.app.cancelOrder";//获取取消订单通知
    public static final String inquireInitFragment  ="com.app.inquireInitFragment";//申请贷款再一次查询下处于哪一个步骤并初始化数据
}
