package com.is.mesarpanch.adapters;

import android.content.Context;
import android.support.annotation.NonNull;

import com.is.mesarpanch.GramsabhaCommentsActivity;
import com.is.mesarpanch.data_modules.GramsabhaItem;

import java.util.List;

/**
 * Shows gramsabha posts like AchivementAdapter does. Likes go to like_gramsabha and comments open
 * GramsabhaCommentsActivity.
 */
public class GramsabhaAdapter extends AchivementAdapter
{

    public GramsabhaAdapter(@NonNull Context context, @NonNull List<GramsabhaItem> objects) {
        super(context, objects);
        likeAction = "like_gramsabha";
        commentsActivity = GramsabhaCommentsActivity.class;
    }

}
