/*
 * Binds GovernmentRulesItem records to rows showing an index, a date, a title and a department.
 * getView reuses a recycled row's ViewHolder or inflates a new one, and sets a click listener on
 * the file text. The listener hands the item's file string to the system as an ACTION_VIEW URI, so
 * another app opens it.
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
import com.is.mesarpanch.data_modules.GovernmentRulesItem;

import java.util.List;

public class GovernmentRuleAdapter extends ArrayAdapter<GovernmentRulesItem>
{

    Context context;

    public GovernmentRuleAdapter(@NonNull Context context, @NonNull List<GovernmentRulesItem> objects)
    {
        // Resource id 0 is passed because getView inflates government_rule_item_layout itself.
        super(context, 0, objects);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // final so the click listener opens the file of the item this row currently shows.
        final GovernmentRulesItem gri = getItem(position);

        ViewHolder holder = null;

        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.government_rule_item_layout,parent,false);
            holder = new ViewHolder();
            holder.tvRuleIndex = (TextView) convertView.findViewById(R.id.tvRuleIndex);
            holder.tvRuleDate = (TextView)convertView.findViewById(R.id.tvRuleDate);
            holder.tvRuleTitle = (TextView)convertView.findViewById(R.id.tvRuleTitle);
            holder.tvRuleDepartment = (TextView)convertView.findViewById(R.id.tvRuleDepartment);
            holder.tvRuleFile = (TextView) convertView.findViewById(R.id.tvRuleFile);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each value gets an empty-string prefix to become text, so a null value shows as "null".
        holder.tvRuleIndex.setText(""+ gri.getRule_index());
        holder.tvRuleDate.setText(""+gri.getRule_date());
        holder.tvRuleTitle.setText(""+gri.getRule_title());
        holder.tvRuleDepartment.setText(""+gri.getRule_department());

        // The listener is set on every bind, so a recycled row never opens the previous item's
        // file.
        holder.tvRuleFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent dbIntent = new Intent(Intent.ACTION_VIEW);
                // The stored string is parsed as-is. Which app opens it depends on its scheme and
                // on what apps are installed.
                dbIntent.setData(Uri.parse(gri.getRule_file()));
                context.startActivity(dbIntent);
            }
        });

        return  convertView;
    }

    class ViewHolder
    {
        TextView tvRuleIndex;
        TextView tvRuleDate;
        TextView tvRuleTitle;
        TextView tvRuleDepartment;
        TextView tvRuleFile;
    }

}
