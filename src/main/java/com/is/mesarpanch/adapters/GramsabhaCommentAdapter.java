/*
 * Binds each comment item to a row inflated from gramsabha_comment_item_layout. A ViewHolder kept
 * in the row's tag lets recycled rows reuse their three TextViews.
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
import com.is.mesarpanch.data_modules.GramsabhaCommentItem;

import java.util.List;

/**
 * Shows the comments of a gramsabha, bhumipujan or achievement post: who wrote it, the comment
 * and its date.
 */
public class GramsabhaCommentAdapter extends ArrayAdapter<GramsabhaCommentItem>
{

    Context context;

    public GramsabhaCommentAdapter(@NonNull Context context, @NonNull List<GramsabhaCommentItem> objects)
    {
        // Resource 0 is passed because getView inflates its own layout, so the base class's
        // default row is not used for list rows.
        super(context, 0, objects);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        GramsabhaCommentItem gci = getItem(position);

        ViewHolder holder = null;

        // A new row looks up its views once and stores them in its tag. A recycled row reads them
        // back, so every row's tag must hold a ViewHolder.
        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.gramsabha_comment_item_layout,parent,false);
            holder = new ViewHolder();
            holder.tvCommentUser = (TextView)convertView.findViewById(R.id.tvCommentUser);
            holder.tvCommentText = (TextView)convertView.findViewById(R.id.tvCommentText);
            holder.tvCommentDate = (TextView)convertView.findViewById(R.id.tvCommentDate);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Concatenating with "" turns a null field into the text "null" instead of failing.
        holder.tvCommentUser.setText(""+gci.getComment_user_name());
        holder.tvCommentText.setText(""+gci.getComment());
        holder.tvCommentDate.setText(""+gci.getComment_date());

        return convertView;
    }

    class ViewHolder
    {
        TextView tvCommentUser, tvCommentText, tvCommentDate;
    }

}
