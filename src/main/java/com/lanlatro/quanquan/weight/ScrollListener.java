/*
 * Asks for the next page when a RecyclerView comes to rest with its last item on screen. The check
 * runs only on scroll-state changes, and only with a LinearLayoutManager or a subclass of it.
 */
package com.lanlatro.quanquan.weight;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lanlatro.quanquan.Interface.LoadMoreListener;

/**
 * 描述: RecyclerView滑动到底部加载更多
 */
public class ScrollListener {

    /**
     * Callers attach it again after every page, so the previous listener is dropped first.
     */
    public static void scrollListerer(RecyclerView recyclerView, final LoadMoreListener listener) {
        // Removes every scroll listener on the view, including any added elsewhere.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (!(manager instanceof LinearLayoutManager)) {
                    return;
                }
                int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                // With no items, findLastVisibleItemPosition gives -1, which would equal 0 - 1.
                // The count check stops a load on an empty list.
                if (manager.getItemCount() > 0 && last == manager.getItemCount() - 1) {
                    listener.onSucceeLoadMore();
                }
            }
        });
    }
}
