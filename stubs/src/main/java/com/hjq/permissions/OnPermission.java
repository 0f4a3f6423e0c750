// Stand-in for the XXPermissions runtime permission library's callback (com.hjq.permissions).
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** Some or all permissions granted; {@code isAll} when every requested one is. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Some permissions denied; {@code quick} when the system will no longer ask for one of them. */
    void noPermission(List<String> denied, boolean quick);
}
