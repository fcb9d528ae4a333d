/*
 * Single-method callback for when a scrolled list reaches its bottom.
 */
package com.lanlatro.quanquan.Interface;

public interface BottomListener {
    void onScrollToBottom();
}
