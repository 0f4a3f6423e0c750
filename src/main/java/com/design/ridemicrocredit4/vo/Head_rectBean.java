/*
 * Groups four RectBean references named rt, lt, rb and lb, each null until set; the setters store
 * the object given, so later changes to that object show through this bean.
 */
package com.design.ridemicrocredit4.vo;

public class Head_rectBean {

    private RectBean rt;
    private RectBean lt;
    private RectBean rb;
    private RectBean lb;

    public RectBean getRt() {
        return rt;
    }

    public void setRt(RectBean rt) {
        this.rt = rt;
    }

    public RectBean getLt() {
        return lt;
    }

    public void setLt(RectBean lt) {
        this.lt = lt;
    }

    public RectBean getRb() {
        return rb;
    }

    public void setRb(RectBean rb) {
        this.rb = rb;
    }

    public RectBean getLb() {
        return lb;
    }

    public void setLb(RectBean lb) {
        this.lb = lb;
    }

}
