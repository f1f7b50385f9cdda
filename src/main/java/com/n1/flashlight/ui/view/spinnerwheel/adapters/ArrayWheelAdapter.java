package com.n1.flashlight.ui.view.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Supplies a wheel with one item view per array element, showing the element's toString(). */
public class ArrayWheelAdapter<T> {
    private final Context context;
    private final T[] items;
    private int itemResource;
    private int itemTextResource;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    /** Sets the layout inflated for each item. */
    public void setItemResource(int layoutId) {
        itemResource = layoutId;
    }

    /** Sets the id of the TextView, inside the item layout, that shows the item text. */
    public void setItemTextResource(int textViewId) {
        itemTextResource = textViewId;
    }

    public int getItemsCount() {
        return items.length;
    }

    /** Returns a view of the item layout showing the item at index, reusing convertView when given. */
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        ((TextView) view.findViewById(itemTextResource)).setText(String.valueOf(items[index]));
        return view;
    }
}
