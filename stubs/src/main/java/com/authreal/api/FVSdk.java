// Stand-in for the face check SDK's settings holder (com.authreal.api): the screen-capture guard modes.
package com.authreal.api;

public final class FVSdk {

    private FVSdk() {
    }

    public enum FVSafeMode {
        FVSafeMediumMode
    }
}
