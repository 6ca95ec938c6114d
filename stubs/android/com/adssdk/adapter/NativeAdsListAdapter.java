// Stand-in for the ads SDK's list adapter (com.adssdk.adapter.NativeAdsListAdapter), a library
// that no registry serves. It holds the caller's list and hands every row to the subclass's
// onAbstractCreateViewHolder/onAbstractBindViewHolder. It shows no ads: no ad rows are inserted,
// so adapter positions are list positions. Binding the last row asks for more rows.
package com.adssdk.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.adssdk.OnCustomLoadMore;

import java.util.ArrayList;

public abstract class NativeAdsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final ArrayList<?> list;
    private final int nativeAdLayoutRes;
    private final OnCustomLoadMore onCustomLoadMore;

    public NativeAdsListAdapter(Activity activity, ArrayList<?> list, int nativeAdLayoutRes, OnCustomLoadMore onCustomLoadMore) {
        this.activity = activity;
        this.list = list;
        this.nativeAdLayoutRes = nativeAdLayoutRes;
        this.onCustomLoadMore = onCustomLoadMore;
    }

    protected abstract RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup parent, int viewType);

    protected abstract void onAbstractBindViewHolder(RecyclerView.ViewHolder holder, int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onAbstractCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onAbstractBindViewHolder(holder, position);
        if (onCustomLoadMore != null && position == getItemCount() - 1) {
            onCustomLoadMore.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
