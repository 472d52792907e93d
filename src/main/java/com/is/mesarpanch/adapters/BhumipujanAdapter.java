/*
 * Binds GramsabhaItem records to rows with a title, a date, an optional image and like and comment
 * counts. getView reuses a recycled row's ViewHolder or inflates a new one, fills the texts, and
 * hides the image view when the item has no image name. Tapping the like text sends the
 * like_bhumipujan GET with the item id and the logged-in user's id and type from DBHelper. It then
 * changes the like count by the status in the reply. Tapping the comment text opens
 * BhumipujanCommentsActivity for that item.
 */
package com.is.mesarpanch.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.mesarpanch.BhumipujanCommentsActivity;
import com.is.mesarpanch.R;
import com.is.mesarpanch.data_modules.GramsabhaItem;
import com.is.mesarpanch.utilities.Config;
import com.is.mesarpanch.utilities.DBHelper;
import com.is.mesarpanch.utilities.ImageLoader;
import com.is.mesarpanch.utilities.JSONParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BhumipujanAdapter extends ArrayAdapter<GramsabhaItem>
{

    Context context;
    ImageLoader loader;
    /**
     * Source of the user id and login type added to each like request.
     */
    DBHelper db;


    /**
     * Resource 0 is passed because getView inflates gramsabha_item_layout itself.
     */
    public BhumipujanAdapter(@NonNull Context context, @NonNull List<GramsabhaItem> objects) {
        super(context, 0, objects);
        this.context = context;
        loader = new ImageLoader(context);
        db = new DBHelper(context);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent)
    {
        // final so the listeners and the background task refer to this row's current item.
        final GramsabhaItem gi = getItem(position);

        ViewHolder holder = null;

        // A new row is inflated only when there is no recycled view to reuse; otherwise its
        // ViewHolder is read back from the tag.
        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.gramsabha_item_layout,parent,false);
            holder = new ViewHolder();
            holder.tvGramsabhaTitle = (TextView)convertView.findViewById(R.id.tvGramsabhaTitle);
            holder.tvGramsabhaDate = (TextView)convertView.findViewById(R.id.tvGramsabhaDate);
            holder.ivGramsabhaImage = (ImageView) convertView.findViewById(R.id.ivGramsabha);
            holder.tvLikes = (TextView)convertView.findViewById(R.id.tvLike);
            holder.tvComments = (TextView)convertView.findViewById(R.id.tvComment);
            convertView.setTag(holder);
        }
        else
        {
            holder =  (ViewHolder) convertView.getTag();
        }

        holder.tvGramsabhaTitle.setText(""+gi.getGramsabha_title());
        holder.tvGramsabhaDate.setText(""+gi.getGramsabha_date());

        // The image view is hidden when the image name is blank after trimming and shown again
        // otherwise, which resets recycled rows.
        if(gi.getGramsabha_image().trim().length()<=0)
        {
            holder.ivGramsabhaImage.setVisibility(View.GONE);
        }
        else
        {
            holder.ivGramsabhaImage.setVisibility(View.VISIBLE);
        }

        holder.tvLikes.setText("Likes ("+gi.getGramsabha_likes()+")");
        holder.tvComments.setText("Comments ("+gi.getGramsabha_comments()+")");

        // The full image URL is the media base URL joined with the item's image name.
        loader.DisplayImage(Config.main_media_url+gi.getGramsabha_image(),holder.ivGramsabhaImage);

        // Final copy so the anonymous task can update this row's like text. The tag says which
        // item the row shows now, as a recycled row may show another by the time the reply comes.
        final ViewHolder holderFinal = holder;
        holder.tvLikes.setTag(gi);

        // Reset on each bind, so the click uses the item now in the row, not one from before
        // recycling.
        holder.tvLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                new AsyncTask<String, Void, String>()
                {
                    @Override
                    protected String doInBackground(String... strings)
                    {
                        JSONParser parser = new JSONParser();
                        // The query sends this item's id as gramsabha_id, along with the current
                        // user's id and type.
                        String url = Config.get_url+"action=like_bhumipujan"+"&gramsabha_id="+gi.getGramsabha_id()+"&user_id="+db.getId()+"&user_type="+db.getLoginType();
                        String response = parser.doGetRequest(url);

                        return response;
                    }

                    @Override
                    protected void onPostExecute(String s)
                    {
                        super.onPostExecute(s);

                        if(s!=null && s.trim().length()>0)
                        {
                            try
                            {
                                JSONObject jobj = new JSONObject(s);

                                // Nothing changes unless the result is "true".
                                if (jobj.getString("result").equals("true"))
                                {
                                    String status = jobj.getString("status");
                                    // "1" means a like was added and "-1" that it was removed. For
                                    // example, a count of "7" becomes 8 or 6, and the item keeps
                                    // the new value as a string.
                                    if(status.equals("1"))
                                    {
                                        int like_val = Integer.parseInt("" + gi.getGramsabha_likes());
                                        if (holderFinal.tvLikes.getTag() == gi)
                                            holderFinal.tvLikes.setText("Likes (" + (like_val + 1) + ")");
                                        gi.setGramsabha_likes("" + (like_val + 1));
                                    }
                                    else if (status.equals("-1"))
                                    {
                                        int like_val = Integer.parseInt("" + gi.getGramsabha_likes());
                                        if (holderFinal.tvLikes.getTag() == gi)
                                            holderFinal.tvLikes.setText("Likes (" + (like_val - 1) + ")");
                                        gi.setGramsabha_likes("" + (like_val - 1));
                                    }
                                }

                            } catch (JSONException e)
                            {
                                // On bad JSON only the stack trace is logged, so the count stays
                                // unchanged.
                                e.printStackTrace();
                            }
                        }
                    }
                }.execute();

            }
        });

        holder.tvComments.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The item's id goes to the comments screen as a string extra named
                // "gramsabha_id".
                Intent in = new Intent(context, BhumipujanCommentsActivity.class);
                in.putExtra("gramsabha_id", gi.getGramsabha_id()+"");
                context.startActivity(in);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views so a recycled row can be refilled without looking them up again.
     */
    class ViewHolder
    {
        TextView tvGramsabhaTitle;
        TextView tvGramsabhaDate;
        ImageView ivGramsabhaImage;
        TextView tvLikes, tvComments;
    }

}
