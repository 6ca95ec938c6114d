/*
 * Abstract RecyclerView scroll listener that asks its subclass for more items once the list
 * reaches its end. onScrolled checks the subclass's loading and last-page state on every scroll
 * callback, so isLoading should turn true as soon as a load starts to avoid repeated loadMoreItems
 * calls.
 */
package com.alrelor.adapter.pagination;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager layoutManager;

    /**
     * Supports only LinearLayoutManager.
     */
    protected PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract int getTotalPageCount();

    protected abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (!isLoading() && !isLastPage()) {
            // Example: 5 children visible from position 15 out of 20 items gives 20 >= 20, so a
            // load fires. findFirstVisibleItemPosition returns -1 when nothing is visible, which
            // the second check excludes.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0) {
                loadMoreItems();
            }
        }
    }
}
