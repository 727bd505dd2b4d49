/*
 * Builds each tab as a bare padded TextView and styles it on bind. The tab whose position equals
 * selectedIndex gets the selected state, a primary background and a matching text colour; every
 * other tab gets the plain look. setSelectedIndex only stores the index, so tabs already on screen
 * keep their old look until they are bound again. A click reports the holder's current position,
 * its title and its view to the listener.
 */
package com.quasarix.otoreport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A row of tabs over the given titles; the tab at setSelectedIndex is drawn as selected.
 */
public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabHolder> {
    public interface OnTabClickListener {
        void onTabClick(int position, String title, View view);
    }

    private final ArrayList titles;
    private final OnTabClickListener listener;
    /**
     * Starts at 0, so the first tab is drawn as selected until an index is set.
     */
    private int selectedIndex;

    public TabAdapter(ArrayList titles, OnTabClickListener listener) {
        this.titles = titles;
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tab = new TextView(parent.getContext());
        // setPadding takes pixels, so the padding varies in size with screen density.
        tab.setPadding(24, 16, 24, 16);
        return new TabHolder(tab);
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        TextView tab = (TextView) holder.itemView;
        String title = (String) titles.get(position);
        boolean selected = position == selectedIndex;
        tab.setText(title);
        tab.setSelected(selected);
        tab.setBackgroundResource(selected ? R.drawable.background_primary : R.drawable.background_white);
        tab.setTextColor(ContextCompat.getColor(tab.getContext(), selected ? R.color.codectam3 : R.color.codectam1));
        // The position is read at click time rather than captured at bind time, so it stays right
        // after items move; it is -1 (NO_POSITION) for a holder that has left the adapter.
        tab.setOnClickListener(v -> listener.onTabClick(holder.getAdapterPosition(), title, v));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        TabHolder(View view) {
            super(view);
        }
    }
}
