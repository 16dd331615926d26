/*
 * Asks for the next page once the user scrolls close to the end of a RecyclerView list. The caller
 * attaches a listener, gives the current and total page numbers, and calls onLoadFinished when a
 * page arrives. That call re-arms the trigger.
 */
package com.welneto.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EndlessScrollListener {
    private boolean loading;
    private int firstVisibleItem;
    private int lastVisibleItem;
    private int currentPage;
    private int totalPages;
    /**
     * Number of rows from the end at which loading starts.
     */
    private int threshold = 5;

    public void onLoadFinished() {
        loading = false;
    }

    /**
     * Until this is called both values are 0, so currentPage < totalPages is false and no load is
     * ever requested.
     */
    public void setPagination(int currentPage, int totalPages) {
        this.currentPage = currentPage;
        this.totalPages = totalPages;
    }

    public void attach(RecyclerView recyclerView, OnLoadMoreListener listener) {
        // The cast requires a LinearLayoutManager, or a subclass such as GridLayoutManager; any
        // other manager throws ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Request the next page once, near the end of the loaded rows, while more remain
                if (!loading && (layoutManager.getItemCount() <= (lastVisibleItem + threshold)) && currentPage < totalPages) {
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                    // The flag blocks further requests until onLoadFinished clears it.
                    loading = true;
                }
            }
        });
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
