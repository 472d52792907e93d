/*
 * Binds each application-form item to a single TextView row showing its title, and gives the row a
 * click handler that asks the system to view the item's file URI with ACTION_VIEW. The stored
 * context serves both for inflating rows and for starting that viewer.
 */
package com.is.mesarpanch.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.is.mesarpanch.R;
import com.is.mesarpanch.data_modules.SamanyaArjItem;

import java.util.List;

/**
 * Shows application forms by title. Tapping a form opens its file.
 */
public class SamanyaArjAdapter extends ArrayAdapter<SamanyaArjItem>
{

    Context context;

    public SamanyaArjAdapter(@NonNull Context context, @NonNull List<SamanyaArjItem> objects)
    {
        // Resource id 0 is passed because getView inflates its own layout and never relies on the
        // base adapter's default view.
        super(context, 0, objects);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        final SamanyaArjItem sai = getItem(position);

        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.samanya_arj_item_layout,parent,false);
        }

        // The layout's root must itself be a TextView; any other root makes this cast throw.
        TextView tvArjTitle = (TextView) convertView;
        tvArjTitle.setText(""+sai.getRule_title());

        // Set on every bind, so a recycled row opens the file of the item it shows now.
        tvArjTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent dbIntent = new Intent(Intent.ACTION_VIEW);
                dbIntent.setData(Uri.parse(sai.getRule_file()));
                context.startActivity(dbIntent);
            }
        });

        return convertView;
    }

}
