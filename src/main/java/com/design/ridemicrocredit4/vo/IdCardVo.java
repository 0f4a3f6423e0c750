/*
 * Request body that submits identity card details as ten string fields, with no formatting or
 * checks applied.
 */
package com.design.ridemicrocredit4.vo;

import com.design.ridemicrocredit4.okhttp.https.bean.ReqBean;

/**
 * 身份证信息提交请求,front/back为上传后的asset_id
 */
public class IdCardVo extends ReqBean {

    private String front;
    private String back;
    /**
     * Name, sex and address are copied as set; empty strings are not rejected.
     */
    private String name;
    private String sex;
    private String nationality;
    /**
     * Birth is raw text, in whatever format the caller supplies.
     */
    private String birth;
    private String address;
    private String num;
    /**
     * Issue and validity are passed through unchanged; no date checking happens here.
     */
    private String issue;
    private String validity;

    public String getFront() {
        return front;
    }

    public void setFront(String front) {
        this.front = front;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
}
