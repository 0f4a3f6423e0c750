// Stand-in for the WheelView widget library (com.wx.wheelview): only the nested style type that
// the app declares fields of.
package com.wx.wheelview.widget;

public class WheelView {

    /**
     * Empty in this stub; the library's style holds the wheel's colours and text sizes as fields.
     */
    public static class WheelViewStyle {
    }
}
