/*
 * List item callbacks: a click passing a name, and left and right menu actions, each passing a
 * book id.
 */
package com.lanlatro.quanquan.Interface;

public interface ItemTouchListener {
    void onItemClick(String name);

    void onLeftMenuClick(String bookId);

    void onRightMenuClick(String bookId);
}
