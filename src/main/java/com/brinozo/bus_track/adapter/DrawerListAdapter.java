/*
 * Binds a list of NavItem entries to item_row views for a ListView-style drawer. It reuses each
 * recycled row and the RowAdapter.Row holder stored in its tag, so the three child views are
 * looked up only once per inflated row.
 */
package com.brinozo.bus_track.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinozo.bus_track.R;
import com.brinozo.bus_track.model.NavItem;

import java.util.ArrayList;

/**
 * The drawer's entries: icon, title and subtitle of each NavItem.
 */
public class DrawerListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<NavItem> navItems;

    public DrawerListAdapter(Context context, ArrayList<NavItem> navItems) {
        this.context = context;
        this.navItems = navItems;
    }

    @Override
    public int getCount() {
        return navItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the NavItem when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_row, parent, false);
            // The holder goes into the tag only on first inflation; every later call fetches it
            // back on the next line instead of searching the view again.
            convertView.setTag(new RowAdapter.Row(convertView));
        }
        RowAdapter.Row row = (RowAdapter.Row) convertView.getTag();
        NavItem navItem = navItems.get(position);
        // getIcon is passed as a drawable resource id.
        row.image.setImageResource(navItem.getIcon());
        row.title.setText(navItem.getTitle());
        row.subtitle.setText(navItem.getSubtitle());
        return convertView;
    }
}
