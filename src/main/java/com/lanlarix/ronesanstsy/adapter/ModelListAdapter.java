/*
 * Base of the ListView adapters over a model list. It holds the list, an inflater and the context
 * for subclass getView methods, and answers count, item and id from the list.
 */
package com.lanlarix.ronesanstsy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/*
 * A ListView adapter over a list of models: the subclasses make each model's row.
 */
abstract class ModelListAdapter<T> extends BaseAdapter {
    /**
     * The caller's list, held by reference; changes to it show after notifyDataSetChanged.
     */
    protected final List<T> mItems;
    protected final LayoutInflater mInflater;
    protected final Context context;

    ModelListAdapter(Context context, List<T> items) {
        this.mInflater = LayoutInflater.from(context);
        this.mItems = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int index) {
        return mItems.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is just the position, so ids change when items are added or removed and are not
        // stable.
        return index;
    }
}
