// Stand-in for SwipeToLoadLayout's OnRefreshListener, written for this app: only the members the app calls.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
