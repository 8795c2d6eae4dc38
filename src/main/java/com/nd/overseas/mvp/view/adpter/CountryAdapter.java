/*
 * Makes one text row per CountryItem with the given layout, and colours only the row at
 * selectedPosition. A subclass can pass its own row layout and highlight colour through the
 * protected constructor. setSelectedPosition redraws the list so the highlight moves.
 */
package com.nd.overseas.mvp.view.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.overseas.r.Res;

import java.util.List;

/**
 * The countries of a cashier, one text row each; the selected row is highlighted.
 */
public class CountryAdapter extends BaseAdapter {

    private final Context context;
    private final List<CountryItem> items;
    private final int rowLayout;
    private final int selectedColor;
    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public CountryAdapter(Context context, List<CountryItem> items) {
        this(context, items, Res.layout.nd_payment_spinner_item_new, Res.color.nd_payment_spinner_new_text_bg);
    }

    protected CountryAdapter(Context context, List<CountryItem> items, int rowLayout, int selectedColor) {
        this.context = context;
        this.items = items;
        this.rowLayout = rowLayout;
        this.selectedColor = selectedColor;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Null for a position out of the list.
     */
    @Override
    public CountryItem getItem(int position) {
        return position >= 0 && position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView; a reused convertView is cast the same way.
        TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(rowLayout, parent, false));
        row.setText(getItem(position).getName());
        // Rows that are not selected are made transparent, so a reused row does not keep an old
        // highlight.
        row.setBackgroundColor(position == selectedPosition ? context.getResources().getColor(selectedColor) : Color.TRANSPARENT);
        return row;
    }
}
