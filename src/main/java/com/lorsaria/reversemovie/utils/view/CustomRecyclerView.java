/*
 * Keeps a separate empty view and the list itself in opposite visibility: the empty view shows
 * while the adapter is missing or has no items, the list otherwise. The check runs when the
 * adapter or the empty view is set and whenever the adapter reports a full data change through the
 * observer.
 */
package com.lorsaria.reversemovie.utils.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorsaria.reversemovie.R;

/**
 * A RecyclerView that shows its empty view, with a text and an optional progress, while its
 * adapter has no items.
 */
public class CustomRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Only onChanged is overridden, so the views are re-checked on full data-set changes such as
     * notifyDataSetChanged.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }
    };

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The old adapter's observer is removed first so it can no longer toggle the views after
        // being replaced.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Checked at once, so a new adapter that already holds items hides the empty view without
        // waiting for a change notice.
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /**
     * The empty view holds tvEmptyView and pbEmptyView.
     */
    public void setEmptyData(String text, boolean showProgress) {
        ((TextView) emptyView.findViewById(R.id.tvEmptyView)).setText(text);
        // Call this only after setEmptyView, since it reads children of that view.
        emptyView.findViewById(R.id.pbEmptyView).setVisibility(showProgress ? VISIBLE : GONE);
    }

    private void updateEmptyView() {
        // Without an empty view nothing is toggled and the list keeps its own visibility.
        if (emptyView != null) {
            // A null adapter counts as empty, as does one with zero items.
            boolean isEmpty = getAdapter() == null || getAdapter().getItemCount() == 0;
            emptyView.setVisibility(isEmpty ? VISIBLE : GONE);
            setVisibility(isEmpty ? GONE : VISIBLE);
        }
    }
}
