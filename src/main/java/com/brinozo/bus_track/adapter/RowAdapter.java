/*
 * Base RecyclerView adapter that inflates item_row for every item and hands each row, with its
 * item, to the subclass's bind. The list is kept by reference and not copied, so owners change it
 * in place and then call a notify method. getItemCount reads its size on each call.
 */
package com.brinozo.bus_track.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinozo.bus_track.R;

import java.util.List;

/**
 * Shows a list in item_row rows (image, title, subtitle); bind fills one row from its item.
 */
public abstract class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.Row> {
    protected final List<T> items;

    public RowAdapter(List<T> items) {
        this.items = items;
    }

    protected abstract void bind(Row row, T item);

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Row row, int position) {
        // bind runs again whenever a recycled row is given another item, so whatever it sets is
        // set anew for that item.
        bind(row, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Row extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        public final TextView subtitle;

        /**
         * The constructor is package-private, so only this package builds rows directly;
         * DrawerListAdapter reuses it as its ListView holder.
         */
        Row(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
        }
    }
}
