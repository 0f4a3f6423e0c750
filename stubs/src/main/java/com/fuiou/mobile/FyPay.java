// Stand-in for the Fuiou pay SDK (com.fuiou.mobile), a payment service that is not rebuilt: it
// answers unpaid (RESPONSECODE other than "0000" with a message) unless a test calls
// setAnswerPaid(true). The answer comes on the main looper as the service's XML message.
package com.fuiou.mobile;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fuiou.mobile.bean.MchantMsgBean;

public final class FyPay {

    private static volatile boolean answerPaid;

    private FyPay() {
    }

    /** For tests only: whether the next payments are answered as paid. Default unpaid. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static void setDev(boolean dev) {
    }

    public static void init(Context context) {
    }

    public static int pay(Activity activity, MchantMsgBean bean, final FyPayCallBack callBack) {
        final String xml = answerPaid
                ? "<FM><RESPONSECODE>0000</RESPONSECODE><RESPONSEMSG>交易成功</RESPONSEMSG>"
                        + "<MCHNTORDERID>" + bean.getOrderId() + "</MCHNTORDERID></FM>"
                : "<FM><RESPONSECODE>5185</RESPONSECODE><RESPONSEMSG>支付未完成</RESPONSEMSG>"
                        + "<MCHNTORDERID>" + bean.getOrderId() + "</MCHNTORDERID></FM>";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onPayBackMessage(xml);
            }
        });
        return 0;
    }
}
