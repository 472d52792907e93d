/*
 * Supplies GrampanchayatItem rows from grampanchayat_item_layout for a list view. getView inflates
 * a row only when there is no recycled view to reuse and keeps its name and date TextViews in a
 * ViewHolder stored as the row's tag, so later binds can skip findViewById.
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
import com.is.mesarpanch.data_modules.GrampanchayatItem;

import java.util.List;

public class GrampanchayatAdapter extends ArrayAdapter<GrampanchayatItem>
{

    Context context;

    public GrampanchayatAdapter(@NonNull Context context, @NonNull List<GrampanchayatItem> objects)
    {
        // Resource 0 is passed because getView inflates the row layout itself.
        super(context, 0, objects);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        GrampanchayatItem gpi = getItem(position);

        ViewHolder holder = null;

        // A null convertView means a fresh row; a recycled one already carries its ViewHolder as
        // its tag.
        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.grampanchayat_item_layout,parent,false);
            holder = new ViewHolder();
            holder.tvGrampanchayatName = (TextView)convertView.findViewById(R.id.tvGrampanchayatName);
            holder.tvGrampanchayatDate = (TextView)convertView.findViewById(R.id.tvGrampanchayatDate);
            convertView.setTag(holder);
        }
        else
        {
            holder =  (ViewHolder) convertView.getTag();
        }

        return  convertView;
    }

    class ViewHolder
    {
        TextView tvGrampanchayatName;
        TextView tvGrampanchayatDate;
        TextView tvGrampanchayatArea;
        TextView tvGrampanchayatPopulation;
    }

}
