/*
 * Binds a list of call records to rows of a ListView, inflating the lista_llamadas layout only
 * when the list passes in no recycled row. Each row shows the record's image with rounded corners,
 * its name or the nonombre string when the name is null, its number, its billable seconds
 * formatted as hh:mm:ss, and its date text. Items are cast to CallRecord, so the list must hold
 * only that type.
 */
package com.fl.frank.controldplan;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CallAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's own list, kept by reference rather than copied, so getCount reads its current
     * size.
     */
    private List items;

    public CallAdapter(Context context, List items) {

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
        // The position serves as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot false, the parent only supplies layout parameters and the ListView
            // attaches the row itself.
            v = mInflater.inflate(R.layout.lista_llamadas, parent,false);
        }

        // Views are looked up on every call, so recycled rows and new rows are filled the same
        // way.
        ImageView imageView = (ImageView)v.findViewById(R.id.ivCont);
        TextView nameTextView = (TextView)v.findViewById(R.id.tvCTfiltro);
        TextView numberTextView = (TextView)v.findViewById(R.id.tvNumero);
        TextView durationTextView = (TextView)v.findViewById(R.id.tvDuracion);
        TextView dateTextView = (TextView)v.findViewById(R.id.tvFecha);

        CallRecord call = (CallRecord) items.get(position);

        // Thumbnail image
        Bitmap imageIn = call.getImage();
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(null, imageIn);
        // A corner radius equal to the bitmap height is more than half of either side of a square
        // bitmap, so the image is drawn as a circle; for example, a 96-pixel-high image gets
        // radius 96.
        dr.setCornerRadius(imageIn.getHeight());
        imageView.setImageDrawable(dr);

        // Displaying name
        if (call.getName() == null) nameTextView.setText(R.string.nonombre);
        else nameTextView.setText(call.getName());

        // Displaying number
        numberTextView.setText(call.getNumber());

        // Displaying duration
        durationTextView.setText(call.formatDuration(call.getBillableSeconds()));

        // Displaying date
        dateTextView.setText(call.getDate());


        return v;
    }
}
