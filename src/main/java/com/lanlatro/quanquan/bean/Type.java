/*
 * Seven distinct int codes, 0 to 6, for swipe-menu sides, long variants and a disabled mode.
 */
package com.lanlatro.quanquan.bean;

public interface Type {
    int LEFT_MENU = 0;
    int RIGHT_MENU = 1;
    int LEFT_AND_RIGHT_MENU = 2;
    int LEFT_LONG_MENU = 3;
    int RIGHT_LONG_MENU = 4;
    int LEFT_AND_RIGHT_LONG_MENU = 5;
    int DISABLE_SWIPE_MENU = 6;
}
