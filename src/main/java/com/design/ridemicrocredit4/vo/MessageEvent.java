/*
 * Immutable bus message whose integer status is fixed at construction.
 */
package com.design.ridemicrocredit4.vo;

/**
 * EventBus消息:1 可拿钱,2 需绑卡,3 隐藏按钮
 */
public class MessageEvent {

    private int status;

    public MessageEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
