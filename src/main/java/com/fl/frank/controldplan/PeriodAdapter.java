/*
 * Shows billing periods as rows of the lista_periodo layout, reusing a row when the list passes
 * one back. Each row shows the period's label and its start and end dates, formatted as two-digit
 * day, short month name and four-digit year. Items are cast to PeriodItem.
 */
package com.fl.frank.controldplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

public class PeriodAdapter extends BaseAdapter {

    private Context context;
    private List items;
    /**
     * No Locale is passed, so month names follow the device's default locale. SimpleDateFormat is
     * not thread-safe; here only getView uses it, on the thread that draws the list.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

    public PeriodAdapter(Context context, List items) {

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
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With false, the row is inflated with the parent's layout parameters but left for the
            // list to attach.
            v = mInflater.inflate(R.layout.lista_periodo, parent,false);
        }

        TextView txmes = (TextView)v.findViewById(R.id.txtmes);
        TextView txstart = (TextView)v.findViewById(R.id.txtfechainicial);
        TextView txend = (TextView)v.findViewById(R.id.txtfechafinal);

        PeriodItem item = (PeriodItem) items.get(position);

        // Displaying label
        txmes.setText(item.getLabel());

        // Displaying start date
        txstart.setText(dateFormat.format(item.getStart()));

        // Display end date
        txend.setText(dateFormat.format(item.getEnd()));

        return v;
    }
}
