/*
 * Single-method callback with no arguments, fired after a load-more succeeds.
 */
package com.lanlatro.quanquan.Interface;

public interface LoadMoreListener {
    void onSucceeLoadMore();
}
