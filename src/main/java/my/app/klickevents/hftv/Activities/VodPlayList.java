/*
 * Fetches a list of videos from the server, shows it in a list that can be pulled to refresh, and
 * plays one YouTube video above it. onCreate wires the views. When online, it posts a first load
 * that calls GetVodList and registers a player listener. A video id from the intent extras wins;
 * otherwise row 0 of a response supplies one. GetVodList sends a Volley GET whose callback fills
 * seven parallel arrays, rebuilds the adapter from them and stops the spinner. VIDEO_ID and
 * youTubePlayer let the player and the response meet in either order, and rotation moves the
 * player view between its frame and a fullscreen dialog.
 */
package my.app.klickevents.hftv.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;
import java.util.Locale;

import my.app.klickevents.hftv.Adapters.APIVodAdapter;
import my.app.klickevents.hftv.Helpers.APIVod;
import my.app.klickevents.hftv.Helpers.AppController;
import my.app.klickevents.hftv.Helpers.Utilities;
import my.app.klickevents.hftv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener, so a pull on the swipe layout calls onRefresh and reloads the
 * list.
 */
public class VodPlayList extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{
    private static String TAG = VodPlayList.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;
    TextView txtvod;
    Utilities Ut = new Utilities();
    FloatingActionMenu fabmenu;
    FloatingActionButton btnlive,btnvod;
    ListView list;
    /**
     * VIDEO_ID stays null until the intent extras or row 0 of a response supply it, and no player
     * callback loads a null id.
     */
    String httpaddress,message,messageCode,API_KEY=null,videourl=null,VIDEO_ID=null;
    /**
     * Reset to 0 when a request starts and set to the row count of the last parsed response.
     */
    int rowCount=0;

    ArrayList<APIVod> arraylist = new ArrayList<APIVod>();
    APIVodAdapter adapter;
    /**
     * Seven parallel arrays with one slot per response row, where index i of each belongs to the
     * same entry. They stay null until the first response parses past its header fields.
     */
    String[] id=null, title=null, category=null, description=null, streamurl=null,image=null,posteddate=null;
    YouTubePlayerView youTubePlayerView;
    /**
     * Set only in the posted ready callback, so it is null until the player is ready; GetVodList
     * checks it before loading a video directly.
     */
    YouTubePlayer youTubePlayer;
    /**
     * Created once here and reused for every landscape rotation.
     */
    Dialog mFullScreenDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_vod_play_list);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            AssetManager am = getApplicationContext().getAssets();
            Typeface type_bold = Typeface.createFromAsset(am,String.format(Locale.US, "fonts/%s", "Roboto-BoldCondensed.ttf"));

            SharedPreferences pref = getSharedPreferences("YOUTUBE", MODE_PRIVATE);
            if (pref.getString("apikey",null)!=null) {
                // The default is never returned here, because the check above already found the
                // key set.
                API_KEY = pref.getString("apikey", "No name defined");
            }


            swipeRefreshLayout= findViewById(R.id.swipe_refresh_layout);
            txtvod = findViewById(R.id.txtvod);
            list = findViewById(R.id.list);
            youTubePlayerView = findViewById(R.id.youtube_player_view);
            // The request URL in GetVodList starts with httpaddress, so it must be set before the
            // posted load runs.
            httpaddress = Ut.GetServerAddress("false");
            txtvod.setTypeface(type_bold);

            // Create a new Dialog which uses fullscreen
            // @android:style/Theme.Black.NoTitleBar.Fullscreen
            mFullScreenDialog =new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);

            // With no connection only the alert is shown and no list is requested. A later pull
            // loads it.
            if (!Ut.CheckInternetConnection(getApplicationContext())) {
                swipeRefreshLayout.setOnRefreshListener(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(VodPlayList.this, R.style.MyDialogTheme);
                builder.setCustomTitle(Ut.GetAlertTitle(VodPlayList.this,"No Internet Connection"));
                builder.setMessage("Please check your internet connection.");
                builder.setPositiveButton("OK", null);
                builder.show();
            } else {
                try {
                    swipeRefreshLayout.setOnRefreshListener(this);
                    // post defers the first load until after onCreate returns, so the spinner can
                    // show, and by then the extras block below has already set VIDEO_ID if the
                    // intent carried one.
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                            GetVodList();

                            YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player_view);
                            // Registering the view as a lifecycle observer makes the player view
                            // follow the activity's lifecycle.
                            getLifecycle().addObserver(youTubePlayerView);

                            youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                                @Override
                                public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                                    // VIDEO_ID is read when the player becomes ready, not when the
                                    // listener is added. Before the list gives one there is none,
                                    // and the list's answer loads it on this player.
                                    VodPlayList.this.youTubePlayer = youTubePlayer;
                                    if (VIDEO_ID != null) {
                                        youTubePlayer.loadVideo(VIDEO_ID, 0);
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast toast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
                    View view = toast.getView();
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.toast_error);
                        TextView text = view.findViewById(android.R.id.message);
                        text.setTextColor(Color.WHITE);
                    }
                    toast.show();

                    // Only exceptions thrown while posting land here; failures inside the runnable
                    // happen later and are not caught by this block.
                    finish();
                }
            }

            // This runs synchronously, before the posted load sends its request, so an id from the
            // extras is set first and row 0 of the response leaves it alone.
            if (getIntent().getExtras()!=null)
            {
                videourl = getIntent().getExtras().getString("videourl");

                // the video id follows the '=' in the URL
                String[] url =  videourl.split("=");
                // For "a=b", split gives ["a","b"] and the id is "b"; for "v=abc&t=5" it is
                // "abc&t". A URL with no '=' makes url[1] throw, and a missing extra makes split
                // throw; either way the outer catch shows the toast and finishes.
                VIDEO_ID = url[1];


                YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player_view);
                getLifecycle().addObserver(youTubePlayerView);

                youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                        // This listener plays the extras id when the player is ready but does not
                        // store the player in youTubePlayer.
                        youTubePlayer.loadVideo(VIDEO_ID, 0);
                    }
                });

            }


        }catch (Exception e){
            // Covers failures in the layout, font, view lookup and extras parsing: an error toast
            // is shown, then the activity finishes.
            swipeRefreshLayout.setRefreshing(false);
            Toast toast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
            View view = toast.getView();
            if (view != null) {
                view.setBackgroundResource(R.drawable.toast_error);
                TextView text = view.findViewById(android.R.id.message);
                text.setTextColor(Color.WHITE);
            }
            toast.show();

            finish();
        }


        // This still runs after finish() in the catch above, because finish does not return from
        // onCreate.
        fabmenu = findViewById(R.id.fabmenu);

        btnlive = findViewById(R.id.btnlive);
        btnvod = findViewById(R.id.btnvod);

        btnlive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), PlayList.class);
                startActivity(i);
            }
        });
        btnvod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts this activity again, and the new instance loads its own list.
                Intent i = new Intent(getApplicationContext(), VodPlayList.class);
                startActivity(i);
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Orientations other than landscape and portrait leave the player where it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            openFullscreenDialog();
            Log.d("Yes News", "ORIENTATION_LANDSCAPE");
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            closeFullscreenDialog();
            Log.d("Yes News", "ORIENTATION_PORTRAIT");

        }
    }

    /**
     * The view is detached first because a view can have only one parent; adding it while it is
     * still attached throws IllegalStateException.
     */
    private void openFullscreenDialog() {

        ((ViewGroup)youTubePlayerView.getParent()).removeView(youTubePlayerView);
        mFullScreenDialog.addContentView(youTubePlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mFullScreenDialog.show();
    }


    /**
     * Reverses openFullscreenDialog: the view leaves the dialog content and returns to the
     * relativeVideo frame with default layout params, then the dialog is dismissed.
     */
    private void closeFullscreenDialog() {

        ((ViewGroup)youTubePlayerView.getParent()).removeView(youTubePlayerView);
        ((FrameLayout) findViewById(R.id.relativeVideo)).addView(youTubePlayerView);
        mFullScreenDialog.dismiss();
    }

    @Override
    public void onRefresh() {
        // The pull gesture already shows the spinner, and the response or error callback turns it
        // off.
        GetVodList();
    }




    private void GetVodList() {
        rowCount = 0;
        String token = Ut.GetToken("GETVODS");
        // With token T the URL is httpaddress +
        // "api/GetRequests?reqType=GETVODS&token=T&categoryId=0"; the token is inserted without
        // encoding.
        String	url = httpaddress+"api/GetRequests?reqType=GETVODS&token="+token+"&categoryId=0";
        JsonObjectRequest eventReq = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());

                try {
                    // code, message and response are all required. A missing key throws
                    // JSONException before the arrays are replaced, so the finally block rebuilds
                    // the list from the previous load's rows.
                    messageCode = response.getString("code");
                    message = response.getString("message");
                    JSONArray rsp = response.getJSONArray("response");

                    // The arrays are sized from the response before any row is parsed. If parsing
                    // stops partway, the list below ends before the first incomplete row.
                    rowCount = rsp.length();
                    id = new String[rowCount];
                    title = new String[rowCount];
                    category = new String[rowCount];
                    description = new String[rowCount];
                    streamurl = new String[rowCount];
                    image = new String[rowCount];
                    posteddate = new String[rowCount];

                    if (rsp.length() != 0) {
                        for (int i = 0; i < rsp.length(); i++) {
                            JSONObject item = rsp.getJSONObject(i);
                            // Each row wraps its fields in a vods object; a missing object or
                            // field throws and ends parsing at that row.
                            JSONObject vodObj = item.getJSONObject("vods");

                            id[i] = vodObj.getString("id");
                            title[i] = vodObj.getString("title");
                            category[i] = vodObj.getString("categoryId");
                            description[i] = vodObj.getString("description");
                            streamurl[i] = vodObj.getString("streamUrl");
                            image[i] = vodObj.getString("image");
                            // posted_date is assigned last, so a row with it set has all seven
                            // fields set; the rebuild loop below depends on this order.
                            posteddate[i] = vodObj.getString("posted_date");
                            if (i==0 && VIDEO_ID == null){
                            videourl = vodObj.getString("streamUrl");
                            String[] url =  videourl.split("=");
                            // Only row 0 sets VIDEO_ID, and only when the intent extras gave
                            // none and its URL has one. A player that is ready already plays it.
                            if (url.length > 1) {
                                VIDEO_ID = url[1];
                                if (youTubePlayer != null) {
                                    youTubePlayer.loadVideo(VIDEO_ID, 0);
                                }
                            }}
                        }
                    }
                    else
                    {
                        message = "Temporarily unavailable...Try Again Later.";
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    message = "Temporarily unavailable...Try Again Later.";
                } finally {
                    // This runs even after a parse error, so the list is always rebuilt from the
                    // current arrays, which are none before any load. An empty response leaves an
                    // empty list.
                    arraylist.clear();
                    // id != null covers a failure before any load. A null posteddate[i] marks the
                    // first row that did not finish parsing; for example, with 5 rows where row 3
                    // lacks image, rows 0 to 2 are listed.
                    for (int i = 0; id != null && i < id.length && posteddate[i] != null; i++) {
                        APIVod datamodel = new APIVod(id[i], title[i], category[i],description[i],streamurl[i],image[i], posteddate[i]);
                        // Binds all strings into an array
                        arraylist.add(datamodel);
                    }

                    // A new adapter over the same arraylist replaces the old one on every
                    // response, including a failed one.
                    adapter = new APIVodAdapter(VodPlayList.this, arraylist);
                    list.setAdapter(adapter);
                }

                // Reached after a success or a parse error, so the spinner stops in both cases.
                swipeRefreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {

            // Volley delivers both callbacks on the main thread, so they may touch views directly;
            // this one leaves the arrays and the list as they were.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors such as timeouts carry no message
                String errorMessage = error.getMessage() != null ? error.getMessage() : error.toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(VodPlayList.this, R.style.MyDialogTheme);
                builder.setCustomTitle(Ut.GetAlertTitle(VodPlayList.this,"Warning !!!"));
                builder.setMessage(errorMessage);
                builder.setPositiveButton("OK", null);
                builder.show();

                VolleyLog.d(TAG, "Error: " + errorMessage);
                swipeRefreshLayout.setRefreshing(false);

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(eventReq);
    }
}
