package com.design.ridemicrocredit4.okhttp.utils.ot;

/**
 * Printer的设置(Printer.getSettings的返回类型;没有类实现Printer)
 */
public class Settings {
}
