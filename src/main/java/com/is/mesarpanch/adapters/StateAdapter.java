/*
 * Binds StateItem names into recycled TextView rows; getDropDownView delegates to getView, so both
 * spinner views share one layout and one binding path.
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
import com.is.mesarpanch.data_modules.StateItem;

import java.util.List;

/**
 * Spinner adapter for states, cities, talukas and gaons: the row and the drop-down row show the
 * item's name.
 */
public class StateAdapter extends ArrayAdapter<StateItem>
{

    Context context;

    public StateAdapter(@NonNull Context context, @NonNull List<StateItem> objects)
    {
        super(context, 0, objects);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        // A recycled row is reused as is and only its text is replaced, so the layout's root has
        // to be a TextView for the cast below; concatenating with an empty string shows a null
        // name as the text null instead of failing.
        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.state_item_layout,parent,false);
        }
        ((TextView)convertView).setText(""+getItem(position).getState_name());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        return getView(position, convertView, parent);
    }

}
