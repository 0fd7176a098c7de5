/*
 * Turns the inbox's APIMessage list into ListView rows. getCount and getItem read the caller's
 * list by position, and getView fills a messagelist_items row with title, date, content and an
 * image loaded by Picasso. Rows are recycled through a ViewHolder kept in the view's tag, so
 * inflating, view lookup and font setup happen only when the ListView hands in no old row.
 */
package my.app.klickevents.hftv.Adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

import my.app.klickevents.hftv.Helpers.APIMessage;
import my.app.klickevents.hftv.R;

/**
 * List adapter for inbox rows. It reads the caller's list directly.
 */
public class APIMessageAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    private List<APIMessage> APIMessagelist;

    public APIMessageAdapter(Context context, List<APIMessage> APIMessagelist) {
        mContext = context;
        this.APIMessagelist = APIMessagelist;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Caches one row's four views so that a recycled row needs no findViewById.
     */
    public class ViewHolder {
        TextView content;
        TextView title;
        ImageView image;
        TextView posteddt;
    }

    @Override
    public int getCount() {
        return APIMessagelist.size();
    }

    @Override
    public APIMessage getItem(int position) {
        return APIMessagelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; rows have no stable ids.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        try {
            // A null view means the ListView has no row to recycle; fonts are loaded from assets
            // only in this case, and a recycled row keeps the typefaces set here.
            if (view == null) {
                AssetManager mngr = mContext.getApplicationContext().getAssets();
                final Typeface regular = Typeface.createFromAsset(mngr, String.format(Locale.US, "fonts/%s", "Roboto-Regular.ttf"));
                final Typeface bold = Typeface.createFromAsset(mngr, String.format(Locale.US, "fonts/%s", "Roboto-BoldCondensed.ttf"));

                holder = new ViewHolder();
                view = inflater.inflate(R.layout.messagelist_items, null);

                holder.content = view.findViewById(R.id.content);
                holder.title = view.findViewById(R.id.title);
                holder.image = view.findViewById(R.id.image);
                holder.posteddt = view.findViewById(R.id.posteddt);

                holder.title.setTypeface(bold);
                holder.posteddt.setTypeface(regular);
                holder.content.setTypeface(regular);

                // The holder lives in the tag, and the else branch reads it back, so every row
                // this adapter produces has to pass through this branch first.
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            // Text and image are set on every call, new row or recycled, so a reused row never
            // keeps the previous message.
            APIMessage msg = APIMessagelist.get(position);
            holder.title.setText(msg.getTitle());
            holder.posteddt.setText(msg.getPostedDate());
            holder.content.setText(msg.getContent());

            // No image, or one that fails to load, shows cover1.
            String url = msg.getImage();
            if (url == null || url.isEmpty()) {
                Picasso.get().load(R.drawable.cover1).into(holder.image);
            } else {
                // Picasso cancels any earlier load into the same ImageView, so fast scrolling does
                // not leave an older image in a recycled row.
                Picasso.get().load(url).error(R.drawable.cover1).into(holder.image);
            }
        } catch (Exception e) {
            // A failure is only printed, and the method still returns whatever view it holds.
            e.printStackTrace();
        }
        return view;
    }
}
