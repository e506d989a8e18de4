/*
 * Binds prefix filter entries to rows of the lista_filtros layout, reusing a recycled row when one
 * is given. Each row shows only the entry's number. Items are cast to CallEntry;
 * ConfigSimClickListener builds this adapter with the tab's prefix items.
 */
package com.fl.frank.controldplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class FilterAdapter extends BaseAdapter {

    private Context context;
    private List items;

    public FilterAdapter(Context context, List items) {

        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The parent gives layout parameters only; the list attaches the row.
            v = mInflater.inflate(R.layout.lista_filtros, parent,false);
        }

        TextView nameTextView = (TextView)v.findViewById(R.id.tvCTfiltro);

        CallEntry call = (CallEntry) items.get(position);

        // Displaying filter
        nameTextView.setText(call.getNumber());

        return v;
    }


}
