/*
 * Binds each MinisterItem to a row from minister_item_layout. The six TextViews are cached in a
 * ViewHolder stored as the row's tag, so recycled rows skip the view lookups. Each field is shown
 * as plain text without formatting.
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
import com.is.mesarpanch.data_modules.MinisterItem;

import java.util.List;

/**
 * Shows ministers, officials and offices with name, role, mobile, email, address and pincode.
 */
public class MinisterAdapter extends ArrayAdapter<MinisterItem>
{

    Context context;

    public MinisterAdapter(@NonNull Context context, @NonNull List<MinisterItem> objects)
    {
        // Resource 0 is passed because getView inflates minister_item_layout itself, so the base
        // class's default row is not used for list rows.
        super(context, 0, objects);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        MinisterItem mi = getItem(position);

        ViewHolder holder = null;

        // A new row inflates the layout and caches its six views in the tag. A recycled row reads
        // them back, so the tag must always hold this ViewHolder.
        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.minister_item_layout,parent,false);
            holder = new ViewHolder();
            holder.tvMinisterName = (TextView)convertView.findViewById(R.id.tvMinisterName);
            holder.tvMinisterRole = (TextView)convertView.findViewById(R.id.tvMinisterRole);
            holder.tvMinisterMobile = (TextView)convertView.findViewById(R.id.tvMinisterMobile);
            holder.tvMinisterEmail = (TextView)convertView.findViewById(R.id.tvMinisterEmail);
            holder.tvMinisterAddress = (TextView)convertView.findViewById(R.id.tvMinisterAddress);
            holder.tvMinisterPincode = (TextView)convertView.findViewById(R.id.tvMinisterPincode);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Concatenating with "" shows a null field as the text "null" and makes non-string values
        // printable.
        holder.tvMinisterName.setText(""+mi.getMinister_name());
        holder.tvMinisterRole.setText(""+mi.getMinister_role());
        holder.tvMinisterMobile.setText(""+mi.getMinister_mobile());
        holder.tvMinisterEmail.setText(""+mi.getMinister_email());
        holder.tvMinisterAddress.setText(""+mi.getMinister_address());
        holder.tvMinisterPincode.setText(""+mi.getMinister_pincode());

        return convertView;
    }

    /**
     * Kept in each row's tag; its six fields match the six views that getView fills.
     */
    class ViewHolder
    {
        TextView tvMinisterName, tvMinisterRole, tvMinisterMobile;
        TextView tvMinisterEmail, tvMinisterAddress, tvMinisterPincode;
    }

}
