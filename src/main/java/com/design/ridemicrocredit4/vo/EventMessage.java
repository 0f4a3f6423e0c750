/*
 * Immutable bus message that carries one action name, fixed at construction.
 */
package com.design.ridemicrocredit4.vo;

/**
 * EventBus消息,msg为动作名(如 gobondcard、gocontacts)
 */
public class EventMessage {

    private String msg;

    public EventMessage(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
