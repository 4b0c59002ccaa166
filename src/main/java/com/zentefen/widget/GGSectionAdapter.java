/*
 * Joins several child adapters into one list, each section optionally led by a header row made by
 * a shared string adapter. Sections keep the order they were added in (LinkedHashMap), and that
 * order has to match mHeaders because getView uses the section's index as the header position.
 * Each position is found by walking the sections and subtracting each section's size, which is one
 * header row plus its items. View type 0 is kept for headers, and each child's types are moved up
 * past all earlier sections' types. setHeaderAdapter must be called before addSection, which adds
 * to mHeaders.
 */
package com.zentefen.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

public class GGSectionAdapter extends BaseAdapter {
    private static final int TYPE_SECTION_HEADER = 0;

    protected ArrayAdapter<String> mHeaders;
    /**
     * Keyed by section name; a null name adds a section with no header row.
     */
    private final Map<String, BaseAdapter> mSections = new LinkedHashMap<String, BaseAdapter>();

    public void setHeaderAdapter(ArrayAdapter<String> adapter) {
        mHeaders = adapter;
    }

    public void addSection(String section, BaseAdapter adapter) {
        mHeaders.add(section);
        mSections.put(section, adapter);

    }

    public void removeSection(String section) {
        mHeaders.remove(section);
        mSections.remove(section);
    }

    /**
     * Headers are not clickable, so not every row is enabled.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean isEnabled(int position) {
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    /**
     * One for headers plus every child's count; sections with 1 and 2 types give 4, where headers
     * are 0, the first section 1 and the second 2 and 3.
     */
    public int getViewTypeCount() {
        int total = 1;
        for (Adapter adapter : mSections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    /**
     * Example: A has 3 items and 1 type, B has 2 items; position 5 passes A (size 4) leaving 1 and
     * type 2, then in B it is item 0, so the result is 2 plus B's type for item 0.
     */
    public int getItemViewType(int position) {
        int type = 1;
        for (Object section : mSections.keySet()) {
            Adapter adapter = mSections.get(section);
            int size = adapter.getCount() + (section != null ? 1 : 0);
            if (position >= size) {
                position -= size;
                type += adapter.getViewTypeCount();
            } else {
                return (position == 0 && section != null) ? TYPE_SECTION_HEADER
                        : type + adapter.getItemViewType(section != null ? position - 1 : position);
            }
        }
        // A position past the last section gives -1.
        return -1;
    }

    public int getCount() {
        int total = 0;
        for (Object section : mSections.keySet()) {
            total += (section != null ? 1 : 0) + mSections.get(section).getCount();
        }
        return total;
    }

    /**
     * A header row returns its section name; an item row returns the child's item.
     */
    public Object getItem(int position) {
        for (Object section : mSections.keySet()) {
            Adapter adapter = mSections.get(section);
            int size = adapter.getCount() + (section != null ? 1 : 0);
            if (position >= size) {
                position -= size;
            } else {
                return (position == 0 && section != null) ? section : adapter.getItem(section != null ? position - 1 : position);
            }
        }
        return null;
    }

    /**
     * The flat list position is used as the id, so ids change when sections are added or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Any recycled TextView becomes null before it reaches mHeaders or a child adapter, so a fresh
     * view is built for it; other recycled views are passed through.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (Object section : this.mSections.keySet()) {
            Adapter adapter = mSections.get(section);
            int size = adapter.getCount() + (section != null ? 1 : 0);
            // The header check comes first, and sectionnum counts every section, including those
            // with no header, so it stays in step with the entries in mHeaders.
            if (position == 0 && section != null) {
                return mHeaders.getView(sectionnum, convertView instanceof TextView ? null : convertView,
                        parent);
            } else if (position < size) {
                return adapter.getView(section != null ? position - 1 : position,
                        convertView instanceof TextView ? null : convertView, parent);
            }
            position -= size;
            sectionnum++;
        }
        return null;
    }
}
