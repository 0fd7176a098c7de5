/*
 * Feeds a RecyclerView with menu cards, each a title and an image button, and turns a tap on a
 * card into navigation. onCreateViewHolder inflates album_card and builds a MyViewHolder, whose
 * constructor sets the title font and attaches the click listener. onBindViewHolder then sets the
 * title text and loads the card's image with Glide. When tapped, the listener first checks the
 * connection through Utilities and shows a dialog if there is none. Otherwise it picks the
 * destination by matching the displayed title text, so names in the album list must match the
 * switch labels exactly.
 */
package my.app.klickevents.hftv.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

import my.app.klickevents.hftv.Activities.CallPhone;
import my.app.klickevents.hftv.Activities.Donate;
import my.app.klickevents.hftv.Activities.Messages;
import my.app.klickevents.hftv.Activities.Testimonials;
import my.app.klickevents.hftv.Activities.VodPlayList;
import my.app.klickevents.hftv.Helpers.Album;
import my.app.klickevents.hftv.Helpers.Utilities;
import my.app.klickevents.hftv.R;

public class AlbumsAdapter extends RecyclerView.Adapter<AlbumsAdapter.MyViewHolder> {
    /**
     * An inner, non-static class, so it can use mContext and Ut from the adapter that created it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView count;
        public TextView title;
        public ImageButton thumbnail, overflow;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            thumbnail = view.findViewById(R.id.thumbnail);

            // The font is set once per holder rather than once per bind, because holders are
            // reused across positions.
            AssetManager mngr = mContext.getAssets();
            final Typeface regular = Typeface.createFromAsset(mngr, String.format(Locale.US, "fonts/%s", "Roboto-Regular.ttf"));
            title.setTypeface(regular);

            // Attached once per holder, but it reads the title at tap time, so it always acts on
            // the card currently bound to this holder.
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!Ut.CheckInternetConnection(mContext)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyDialogTheme);
                        // The dialog can't be cancelled by tapping outside it; it closes only
                        // through the OK button, whose null listener just dismisses it.
                        builder.setCancelable(false);
                        builder.setCustomTitle(Ut.GetAlertTitle(mContext, "No Internet Connection"));
                        builder.setMessage("Please check your internet connection.");
                        builder.setPositiveButton("OK", null);
                        builder.show();
                    } else {
                        // Open the screen that matches the tapped card's title
                        switch (title.getText().toString()) {
                            // Labels are compared exactly and case-sensitively; a title that
                            // matches no case does nothing.
                            case "TESTIMONIALS":
                                mContext.startActivity(new Intent(mContext, Testimonials.class));
                                break;
                            case "HF MATRIMONY":
                                // Sent as an implicit ACTION_VIEW intent, so whichever installed
                                // app handles web URIs opens the address.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://portal.example"));
                                mContext.startActivity(intent);
                                break;
                            case "INBOX":
                                mContext.startActivity(new Intent(mContext, Messages.class));
                                break;
                            case "CALL - +00 000 0000 000":
                                mContext.startActivity(new Intent(mContext, CallPhone.class));
                                break;
                            case "RESOURCES":
                                mContext.startActivity(new Intent(mContext, VodPlayList.class));
                                break;
                            case "DONATE":
                                mContext.startActivity(new Intent(mContext, Donate.class));
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Shared by every holder of this adapter for the connectivity check and for building the
     * dialog title.
     */
    Utilities Ut = new Utilities();
    private Context mContext;
    /**
     * Kept by reference; getItemCount and onBindViewHolder read the caller's list directly.
     */
    private List<Album> albumList;

    public AlbumsAdapter(Context mContext, List<Album> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false resolves the card's layout params without adding
        // it, because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Album album = albumList.get(position);
        // Boxing the thumbnail into an Integer selects Glide's resource-id load, so getThumbnail
        // has to yield a drawable resource id.
        holder.title.setText(album.getName());

        // loading album cover using Glide library
        Glide.with(mContext).load(Integer.valueOf(album.getThumbnail())).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        // An empty album list gives zero cards, and nothing is bound.
        return albumList.size();
    }
}
