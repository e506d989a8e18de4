/*
 * Binds SMS messages to rows of the lista_sms layout, reusing a recycled row when one is offered.
 * Each row shows the message image with rounded corners, the name or the literal "Sin Nombre" when
 * the name is null, and the number, subject and date text. Items are cast to SmsMessage, and the
 * body is not displayed.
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

public class SmsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list, held by reference, so getCount reads its current size.
     */
    private List items;

    public SmsAdapter(Context context, List items) {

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
        // Ids are positions, so they change if items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The parent supplies layout parameters; with false, the ListView attaches the row
            // itself.
            v = mInflater.inflate(R.layout.lista_sms, parent,false);
        }

        // Looked up on every call, so new rows and recycled rows are filled the same way.
        ImageView imageView = (ImageView)v.findViewById(R.id.ivContsms);
        TextView nameTextView = (TextView)v.findViewById(R.id.tvnombresms);
        TextView numberTextView = (TextView)v.findViewById(R.id.tvNumerosms);
        TextView subjectTextView = (TextView)v.findViewById(R.id.tvasuntosms);
        TextView dateTextView = (TextView)v.findViewById(R.id.tvFechasms);

        SmsMessage sms = (SmsMessage) items.get(position);

        // Thumbnail
        Bitmap icon = sms.getImage();
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(null, icon);
        // A radius equal to the height turns a square bitmap into a circle, as in CallAdapter; a
        // 96-pixel-high image gets radius 96.
        dr.setCornerRadius(icon.getHeight());
        imageView.setImageDrawable(dr);

        // Displaying name
        if (sms.getName() == null) nameTextView.setText("Sin Nombre");
        else nameTextView.setText(sms.getName());

        // Displaying number
        numberTextView.setText(sms.getNumber());

        // Display subject
        subjectTextView.setText(sms.getSubject());

        // Display date
        dateTextView.setText(sms.getDate());

        return v;
    }
}
