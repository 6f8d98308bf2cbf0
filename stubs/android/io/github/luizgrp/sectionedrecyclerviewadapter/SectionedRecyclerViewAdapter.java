// Stand-in for the SectionedRecyclerViewAdapter library (SectionedRecyclerViewAdapter), written
// from the app's calls only. Lays the added sections one after another, each as an optional header
// row then its item rows, and hands creation and binding to the owning section. No footers,
// section states, visibility toggles or per-section notify helpers.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Value of getSectionItemViewType for a header row. */
    private static final int VIEW_TYPE_HEADER = 0;
    /** Value of getSectionItemViewType for an item row. */
    private static final int VIEW_TYPE_ITEM = 2;

    private final List<StatelessSection> sections = new ArrayList<>();
    // A key per added section, unique for the adapter's life, so a view type (key * 2 + kind)
    // never sends a recycled holder from a removed section to a different section.
    private final List<Integer> keys = new ArrayList<>();
    private int nextKey;

    public SectionedRecyclerViewAdapter() {
    }

    /**
     * The library's addSection returns a generated string tag that names the section; this one
     * returns nothing and keeps no tag.
     */
    public void addSection(StatelessSection section) {
        sections.add(section);
        keys.add(nextKey++);
    }

    public void removeAllSections() {
        sections.clear();
        keys.clear();
    }

    /** 0 for a header row, 2 for an item row. */
    public int getSectionItemViewType(int position) {
        int index = sectionIndexAt(position);
        return rowInSection(index, position) < 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : sections) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int index = sectionIndexAt(position);
        boolean header = rowInSection(index, position) < 0;
        // The library spaces each section's view types six apart, one for each of header, footer,
        // item and three states; here they are two apart, so raw getItemViewType values differ,
        // while getSectionItemViewType still gives 0 and 2 as the library does.
        return keys.get(index) * 2 + (header ? 0 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int index = keys.indexOf(viewType / 2);
        if (index < 0) {
            throw new IllegalStateException("No section for view type " + viewType);
        }
        StatelessSection section = sections.get(index);
        boolean header = viewType % 2 == 0;
        SectionParameters p = section.parameters;
        int layout = header ? p.headerResourceId : p.itemResourceId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index = sectionIndexAt(position);
        int row = rowInSection(index, position);
        if (row < 0) {
            sections.get(index).onBindHeaderViewHolder(holder);
        } else {
            sections.get(index).onBindItemViewHolder(holder, row);
        }
    }

    /** Index of the section that holds the adapter position. */
    private int sectionIndexAt(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            int end = start + sections.get(i).getSectionItemsTotal();
            if (position >= start && position < end) {
                return i;
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /** Position among the section's items, or -1 for its header row. */
    private int rowInSection(int index, int position) {
        int start = 0;
        for (int i = 0; i < index; i++) {
            start += sections.get(i).getSectionItemsTotal();
        }
        int row = position - start;
        return sections.get(index).hasHeader() ? row - 1 : row;
    }
}
