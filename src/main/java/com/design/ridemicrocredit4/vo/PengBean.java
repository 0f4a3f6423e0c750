/*
 * Carries four values that UserInfoBean holds in its peng field, each stored and returned
 * unchanged by its accessors. Because it is Serializable, it can be written together with that
 * object through Java serialization.
 */
package com.design.ridemicrocredit4.vo;

import java.io.Serializable;

public class PengBean implements Serializable {

    private String peng_url;
    /**
     * The amount is an int, unlike the other values here, so it reads 0 rather than null when
     * never set.
     */
    private int peng_amount;
    private String peng_dead_date;
    private String peng_min_daily_interest;

    public String getPeng_url() {
        return peng_url;
    }

    public void setPeng_url(String peng_url) {
        this.peng_url = peng_url;
    }

    public int getPeng_amount() {
        return peng_amount;
    }

    public void setPeng_amount(int peng_amount) {
        this.peng_amount = peng_amount;
    }

    public String getPeng_dead_date() {
        return peng_dead_date;
    }

    public void setPeng_dead_date(String peng_dead_date) {
        this.peng_dead_date = peng_dead_date;
    }

    public String getPeng_min_daily_interest() {
        return peng_min_daily_interest;
    }

    public void setPeng_min_daily_interest(String peng_min_daily_interest) {
        this.peng_min_daily_interest = peng_min_daily_interest;
    }
}
