/*
 * Request body carrying one File, hand_held, which stays null until set, on top of ReqBean's
 * members.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

import java.io.File;

public class CardVO extends ReqBean {
    private File hand_held;

    public File getHand_held() {
        return hand_held;
    }

    public void setHand_held(File hand_held) {
        this.hand_held = hand_held;
    }
}
