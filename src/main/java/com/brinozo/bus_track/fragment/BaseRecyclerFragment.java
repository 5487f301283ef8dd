/*
 * Base for list screens built on fragment_recycler. It wires a vertical RecyclerView, a
 * SwipeRefreshLayout and an empty-view container, and forwards pull-to-refresh and near-end
 * scrolling to two abstract hooks. Subclasses set the adapter, keep isLoading and allDone current,
 * and call showEmptyView once they know whether there are items.
 */
package com.brinozo.bus_track.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinozo.bus_track.R;

/**
 * A pull-to-refresh list with an empty view. Pulling calls onSwipeRefresh; scrolling near the end
 * calls onRecyclerViewScrolled while nothing is loading and more may come.
 */
public abstract class BaseRecyclerFragment extends Fragment {
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefresh;
    protected LinearLayout emptyViewContainer;
    protected TextView emptyViewText;
    /**
     * Set by subclasses around a load; while it is true the scroll hook is not called.
     */
    protected boolean isLoading;
    /**
     * While true, scrolling to the end no longer asks for more.
     */
    protected boolean allDone;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        emptyViewContainer = view.findViewById(R.id.emptyViewContainer);
        emptyViewText = view.findViewById(R.id.emptyViewText);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Fires when the last visible position is within the last two items; for example,
                // 20 items with position 18 visible gives 18 >= 18. It can fire on every scroll
                // event until a subclass sets isLoading.
                if (!isLoading && !allDone && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 2) {
                    onRecyclerViewScrolled();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled so that callbacks which outlive the view can tell it is gone, as
        // ProfileFragment.loaded does.
        swipeRefresh = null;
    }

    /**
     * Shows the empty view instead of the list when the list is empty.
     */
    protected void showEmptyView(boolean empty) {
        emptyViewContainer.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Both hooks are package-private, so subclasses must sit in this package.
     */
    abstract void onSwipeRefresh();

    abstract void onRecyclerViewScrolled();
}
