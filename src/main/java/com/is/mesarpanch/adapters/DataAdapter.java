/*
 * Shows each DataItem as one line of text in data_item_layout, reusing recycled rows through a
 * ViewHolder stored as the row's tag. The list given to the constructor is ArrayAdapter's backing
 * list, so items added through the adapter show up here.
 */
package com.is.mesarpanch.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.is.mesarpanch.R;
import com.is.mesarpanch.data_modules.DataItem;

import java.util.List;

public class DataAdapter extends ArrayAdapter<DataItem>
{

    Context context;

    public DataAdapter(@NonNull Context context, @NonNull List<DataItem> objects)
    {
        // Resource 0 is passed because getView inflates the layout itself.
        super(context, 0, objects);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        DataItem dataItem = getItem(position);

        ViewHolder holder = null;

        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.data_item_layout,parent,false);
            holder = new ViewHolder();
            holder.tvDataText = (TextView)convertView.findViewById(R.id.tvDataText);
            convertView.setTag(holder);
        }
        else
        {
            holder =  (ViewHolder) convertView.getTag();
        }

        // The empty-string prefix turns the name into text, so a null name shows as "null".
        holder.tvDataText.setText(""+dataItem.getData_name());

        return convertView;
    }

    class ViewHolder
    {
        TextView tvDataText;
    }

}
