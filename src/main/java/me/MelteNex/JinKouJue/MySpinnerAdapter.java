/*
 * Spinner adapter that draws both the closed item and the drop-down items with the platform
 * simple_spinner_item layout, with the text centred, coloured g_iColor, and sized g_iTextSize when
 * that is above zero. Both views read their text from items, the array given to the constructor.
 * The layout ID given to the constructor goes only to ArrayAdapter, since both overrides inflate
 * simple_spinner_item.
 */
package me.MelteNex.JinKouJue;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

//选择框自己控制
public class MySpinnerAdapter extends ArrayAdapter<String>
{
    public String[] items = new String[]{};
    public int g_iTextSize = 0;
    /**
     * The public styling fields are read on every view bind, so a change takes effect the next
     * time a view is drawn.
     */
    public int g_iColor = Color.BLACK;
    public Context context;
    public MySpinnerAdapter(Context context, int textViewResourceId, String[] objects)
    {
        super(context, textViewResourceId, objects);
        items = objects;
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        // A new view is inflated only when none is passed in. Text, gravity, colour and size are
        // set on every call, so a reused view picks up the current field values.
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        TextView t1 = convertView.findViewById(android.R.id.text1);
        t1.setText(items[position]);
        t1.setGravity(Gravity.CENTER);
        t1.setTextColor(g_iColor);
        if (g_iTextSize > 0)
        {
            t1.setTextSize(g_iTextSize);
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Same steps as getDropDownView, so the closed spinner and its list look alike.
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }
        TextView t1 = convertView.findViewById(android.R.id.text1);
        t1.setText(items[position]);
        t1.setGravity(Gravity.CENTER);
        t1.setTextColor(g_iColor);
        if (g_iTextSize > 0)
        {
            t1.setTextSize(g_iTextSize);
        }
        return convertView;
    }
}
