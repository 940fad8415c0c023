/*
 * Builds list rows from maps: each target view but the last is a TextView filled with the string
 * of the value under the matching key, and the last is an ImageView whose background is set from
 * the resource ID stored under the last key. mFrom and mTo pair up by index. g_iTextSize, when
 * above zero, sets the text size of each text view.
 */
package me.MelteNex.JinKouJue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

//列表自己控制
public class MyListItemAdapter extends BaseAdapter
{
    private List<? extends Map<String, ?>> mData;
    private LayoutInflater      mLayoutInflater;
    private String[]            mFrom;
    private int[]               mTo;
    private int                 mResource;
    private Context             context;

    public int g_iTextSize = 0;
    public MyListItemAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
    {
        this.context = context;
        mData = data;
        mResource = resource;
        mFrom = from;
        mTo = to;
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call; convertView is not reused.
        View view = mLayoutInflater.inflate(mResource, parent, false);
        int i;
        // The loop stops one short, so i ends on the image pair. With three targets, i=0 and 1 are
        // text and i=2 is the image.
        for (i=0; i<mTo.length-1; i++)
        {
            TextView text = (TextView)view.findViewById(mTo[i]);
            text.setText(mData.get(position).get(mFrom[i]).toString());
            if (g_iTextSize > 0)
                text.setTextSize(g_iTextSize);
        }
        //最后一项是图片资源ID
        ImageView image = (ImageView)view.findViewById(mTo[i]);
        // The value's string must parse as an int, or parseInt throws NumberFormatException.
        int nImg = Integer.parseInt(mData.get(position).get(mFrom[i]).toString());
        image.setBackgroundResource(nImg);
        return view;
    }
}
