/*
 * Request body with the amount and the day count to apply for, both held as strings, on top of
 * ReqBean's members.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

public class ApplyLoanVo extends ReqBean {

    /**
     * Kept as text, so no number parsing or rounding happens here, and it is null until its setter
     * runs.
     */
    private String apply_money;
    private String apply_days;

    public String getApply_money() {
        return apply_money;
    }

    public void setApply_money(String apply_money) {
        this.apply_money = apply_money;
    }

    public String getApply_days() {
        return apply_days;
    }

    public void setApply_days(String apply_days) {
        this.apply_days = apply_days;
    }
}
