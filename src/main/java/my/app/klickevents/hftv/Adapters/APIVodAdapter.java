/*
 * Feeds a ListView with video entries and makes each row open the player. getView fills the title,
 * date, description and thumbnail from the entry at the given position. It then attaches a click
 * listener that sends that entry's stream URL and title to the VodPlayList activity. Rows are
 * recycled through a ViewHolder kept in the row's tag. The listener is set again on every call, so
 * a recycled row opens its current entry, not the one it first showed.
 */
package my.app.klickevents.hftv.Adapters;

import android.content.Context;
import android.content.Intent;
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

import my.app.klickevents.hftv.Activities.VodPlayList;
import my.app.klickevents.hftv.Helpers.APIVod;
import my.app.klickevents.hftv.R;

public class APIVodAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    private List<APIVod> APIVodlist = null;
    /**
     * Filled once in the constructor with the entries present then; it does not follow later
     * changes to the caller's list.
     */
    private ArrayList<APIVod> arraylist;


    public APIVodAdapter(Context context, List<APIVod> APIVodlist) {
        mContext = context;
        this.APIVodlist = APIVodlist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<APIVod>();
        this.arraylist.addAll(APIVodlist);
    }

    /**
     * Caches the four child views of one row, so findViewById runs only when the row is inflated.
     */
    public class ViewHolder {
        TextView description;
        TextView title;
        ImageView image;
        TextView posteddt;

    }

    @Override
    public int getCount() {
        return APIVodlist.size();
    }

    @Override
    public APIVod getItem(int position) {
        return APIVodlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each entry's id is its position, so it changes if the entry moves.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final APIVodAdapter.ViewHolder holder;
        try {
            AssetManager mngr = mContext.getApplicationContext().getAssets();
            final Typeface regular = Typeface.createFromAsset(mngr, String.format(Locale.US, "fonts/%s", "Roboto-Regular.ttf"));
            final Typeface bold = Typeface.createFromAsset(mngr, String.format(Locale.US, "fonts/%s", "Roboto-BoldCondensed.ttf"));

            // Fonts are set only on a newly inflated row; a recycled row keeps them and just
            // returns its holder from the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.vodlist_items, null);

                holder.description = view.findViewById(R.id.description);
                holder.title = view.findViewById(R.id.title);
                holder.image = view.findViewById(R.id.image);
                holder.posteddt = view.findViewById(R.id.posteddt);

                holder.title.setTypeface(bold);
                holder.posteddt.setTypeface(regular);
                holder.description.setTypeface(regular);
                view.setTag(holder);

            } else
                holder = (ViewHolder) view.getTag();

            // Text is reset on every call, so a recycled row shows the current entry's values.
            holder.title.setText(APIVodlist.get(position).getTitle());
            holder.posteddt.setText(APIVodlist.get(position).getPostedDate());
            holder.description.setText(APIVodlist.get(position).getDescription());

            String url = APIVodlist.get(position).getImage();
            // The text "null" and a real null from getImage() get the fallback image.
            if (String.valueOf(url).equals("null"))
                url = "https://www.wired.com/wp-content/uploads/2014/12/YouTube-social-square-red.jpg";
            // An empty string is not replaced by the fallback and goes to Picasso as it is; p_img
            // is shown when loading fails.
            Picasso.get()
                    .load(url)
                    .error(R.drawable.p_img)
                    .into(holder.image);

        } catch (Exception e) {
            // Binding failures are printed, and execution still goes on to attach the click
            // listener.
            e.printStackTrace();
        }

        // Placed outside the try so the listener is attached even if binding failed; position is
        // final, so the listener reads the entry at the position it was bound for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String channelurl = APIVodlist.get(position).getStreamUrl();
                    Intent i = new Intent(mContext, VodPlayList.class);
                    // Suppresses the activity transition animation when the player opens.
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // The receiving activity has to look these extras up under the same "videourl"
                    // and "title" keys.
                    i.putExtra("videourl", channelurl);
                    i.putExtra("title", APIVodlist.get(position).getTitle());
                    mContext.startActivity(i);
                } catch (Exception e) {
                    // If the entry lookup or the activity start fails, the error is printed and
                    // nothing opens.
                    e.printStackTrace();
                }
            }
        });

        return view;

    }
}
