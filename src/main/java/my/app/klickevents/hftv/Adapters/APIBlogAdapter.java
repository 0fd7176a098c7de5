/*
 * Feeds a ListView with blog entries, each row showing a title, author, posted date, content and a
 * cover image. The constructor keeps a reference to the caller's list, and getCount, getItem and
 * getView all read from it by position. getView either inflates a new row or reuses a recycled
 * one, then fills it from the entry at that position. Rows keep their child views and fonts in a
 * ViewHolder stored as the row's tag, so recycled rows skip the lookups and font setup.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import my.app.klickevents.hftv.Helpers.APIBlog;
import my.app.klickevents.hftv.R;

public class APIBlogAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    /**
     * The caller's own list, kept by reference rather than copied; every count, item and row
     * lookup reads from it.
     */
    private List<APIBlog> APIBloglist = null;
    /**
     * Filled once in the constructor with the entries present at that moment, so later changes to
     * the caller's list do not reach it.
     */
    private ArrayList<APIBlog> arraylist;


    public APIBlogAdapter(Context context, List<APIBlog> APIBloglist) {
        mContext = context;
        this.APIBloglist = APIBloglist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<APIBlog>();
        this.arraylist.addAll(APIBloglist);
    }

    /**
     * Holds the five child views of one row, so findViewById runs only when the row is first
     * inflated.
     */
    public class ViewHolder {
        TextView content;
        TextView title;
        TextView author;
        ImageView image;
        TextView posteddt;

    }

    @Override
    public int getCount() {
        return APIBloglist.size();
    }

    @Override
    public APIBlog getItem(int position) {
        return APIBloglist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each entry's id is its position, so an entry that moves in the list gets a different id.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final APIBlogAdapter.ViewHolder holder;
        try {
            // Fonts are read from the assets folder; for example, the format call below yields
            // "fonts/Roboto-Regular.ttf".
            AssetManager mngr = mContext.getApplicationContext().getAssets();
            final Typeface regular = Typeface.createFromAsset(mngr, String.format(Locale.US, "fonts/%s", "Roboto-Regular.ttf"));
            final Typeface bold = Typeface.createFromAsset(mngr, String.format(Locale.US, "fonts/%s", "Roboto-BoldCondensed.ttf"));

            // A null view means there is no row to recycle, so one is inflated, its children are
            // looked up and its fonts are set once; otherwise the holder saved in the tag is
            // reused.
            if (view == null) {
                holder = new APIBlogAdapter.ViewHolder();
                view = inflater.inflate(R.layout.bloglist_items, null);

                holder.content = view.findViewById(R.id.content);
                holder.title = view.findViewById(R.id.title);
                holder.author = view.findViewById(R.id.author);
                holder.image = view.findViewById(R.id.image);
                holder.posteddt = view.findViewById(R.id.posteddt);

                holder.title.setTypeface(bold);
                holder.author.setTypeface(regular);
                holder.posteddt.setTypeface(regular);
                holder.content.setTypeface(regular);

                // The else branch below depends on this tag; a recycled view without it would
                // leave holder null.
                view.setTag(holder);

            } else
                holder = (APIBlogAdapter.ViewHolder) view.getTag();


            // Text is set on every call, so a recycled row never keeps the previous entry's
            // values.
            holder.title.setText(APIBloglist.get(position).getTitle());
            holder.author.setText(APIBloglist.get(position).getAuthor());
            holder.posteddt.setText(APIBloglist.get(position).getPostedDate());
            holder.content.setText(APIBloglist.get(position).getContent());

            String url = APIBloglist.get(position).getImage();
            // A null or empty URL shows the bundled cover1 drawable; any other URL is loaded, and
            // cover1 replaces it if loading fails.
            if (url == null || url.isEmpty()) {
                Picasso.get()
                        .load(R.drawable.cover1)
                        .error(R.drawable.cover1)
                        .into(holder.image);
            } else {
                Picasso.get()
                        .load(url)
                        .error(R.drawable.cover1)
                        .into(holder.image);
            }
        } catch (Exception e) {
            // Any failure while building the row is printed, and the view is returned in whatever
            // state it reached.
            e.printStackTrace();
        }
        return view;
    }
}
