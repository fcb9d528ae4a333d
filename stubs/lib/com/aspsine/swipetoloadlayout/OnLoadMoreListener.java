// Stand-in for SwipeToLoadLayout's OnLoadMoreListener, written for this app: only the members the app calls.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
