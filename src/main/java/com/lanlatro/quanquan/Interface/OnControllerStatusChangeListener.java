/*
 * Callback reporting whether a controller is now shown (true) or hidden (false).
 */
package com.lanlatro.quanquan.Interface;

public interface OnControllerStatusChangeListener {

    void onControllerStatusChange(boolean isShow);
}
