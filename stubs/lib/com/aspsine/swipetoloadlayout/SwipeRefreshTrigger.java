// Stand-in for SwipeToLoadLayout's SwipeRefreshTrigger, written for this app: only the members the app calls.
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
