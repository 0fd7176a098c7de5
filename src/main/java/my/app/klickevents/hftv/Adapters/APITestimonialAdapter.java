/*
 * Feeds a ListView with testimonial entries, each row showing a title, posted date and content.
 * The constructor keeps a reference to the caller's list, and getCount, getItem and getView all
 * read from it by position. When getView receives no row to recycle, it inflates one, looks up its
 * three text views and sets their fonts, then saves them in a ViewHolder on the row's tag.
 * Recycled rows skip that setup and only get new text.
 */
package my.app.klickevents.hftv.Adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import my.app.klickevents.hftv.Helpers.APITestimonial;
import my.app.klickevents.hftv.R;

public class APITestimonialAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    /**
     * Kept by reference, not copied; nothing in this adapter signals the list view when this list
     * changes.
     */
    private List<APITestimonial> APITestimoniallist = null;
    /**
     * Filled once in the constructor with the entries present then; later edits to the caller's
     * list do not reach it.
     */
    private ArrayList<APITestimonial> arraylist;

    public APITestimonialAdapter(Context context, List<APITestimonial> APITestimoniallist) {
        mContext = context;
        this.APITestimoniallist = APITestimoniallist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<APITestimonial>();
        this.arraylist.addAll(APITestimoniallist);
    }

    /**
     * Caches the three text views of one row, so lookups happen only when the row is inflated.
     */
    public class ViewHolder {
        TextView content;
        TextView title;
        TextView posteddt;

    }

    @Override
    public int getCount() {
        return APITestimoniallist.size();
    }

    @Override
    public APITestimonial getItem(int position) {
        return APITestimoniallist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each entry's id is its position, so it changes if the entry moves.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final APITestimonialAdapter.ViewHolder holder;
        try {
            AssetManager mngr = mContext.getApplicationContext().getAssets();
            final Typeface regular = Typeface.createFromAsset(mngr, String.format(Locale.US, "fonts/%s", "Roboto-Regular.ttf"));
            final Typeface bold = Typeface.createFromAsset(mngr, String.format(Locale.US, "fonts/%s", "Roboto-BoldCondensed.ttf"));

            // Fonts are applied only to a newly inflated row; a recycled row already has them and
            // only needs its holder back from the tag.
            if (view == null) {
                holder = new APITestimonialAdapter.ViewHolder();
                view = inflater.inflate(R.layout.testimoniallist_items, null);

                holder.content = view.findViewById(R.id.content);
                holder.title = view.findViewById(R.id.title);
                holder.posteddt = view.findViewById(R.id.posteddt);

                holder.title.setTypeface(bold);
                holder.posteddt.setTypeface(regular);
                holder.content.setTypeface(regular);

                // The else branch relies on this tag to recover the holder for a recycled row.
                view.setTag(holder);

            } else
                holder = (APITestimonialAdapter.ViewHolder) view.getTag();


            // Text is set on every call, so a recycled row shows the current entry and not the one
            // it held before.
            holder.title.setText(APITestimoniallist.get(position).getTitle());
            holder.posteddt.setText(APITestimoniallist.get(position).getPostedDate());
            holder.content.setText(APITestimoniallist.get(position).getContent());

        } catch (Exception e) {
            // Failures are printed, and the view is returned as it stands at that point.
            e.printStackTrace();
        }
        return view;
    }
}
