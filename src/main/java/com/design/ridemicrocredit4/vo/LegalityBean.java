/*
 * Only a private String named Edited, with no accessors or other members.
 */
package com.design.ridemicrocredit4.vo;

public class LegalityBean {

    private String Edited;
}
