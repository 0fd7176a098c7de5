/*
 * Shows a live stream above a pull-to-refresh list of on-demand videos, both loaded from the
 * server with Volley GET requests. On create it wires the views, then asks for the video list
 * (GetVodList, also run by each swipe) and for the live stream URL (PlayVideo, then GetLiveUrl).
 * The list callback fills the adapter, and the live callback either starts the VideoView or calls
 * mOnErrorListener. The play, pause and full-screen controls switch between a playing and a
 * stopped state by toggling the same five views, and mOnErrorListener is the shared path into the
 * stopped state. The player bar appears on touch and is hidden by a delayed runnable on the shared
 * handler, while onResume calls PlayVideo so the stream is fetched again whenever the activity
 * returns to the front.
 */
package my.app.klickevents.hftv.Activities;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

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
 * Implements OnRefreshListener so the swipe layout can call onRefresh, which reloads the list.
 */
public class PlayList extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private static String TAG = LivePlayer.class.getSimpleName();
    String message,messageCode;
    Utilities Ut = new Utilities();
    /**
     * videourl keeps its last value between requests, and GetLiveUrl's callback tests it for null
     * to choose between starting playback and the stopped state.
     */
    String videourl = null,secondaryurl=null;
    VideoView videoView;
    ProgressBar progressBar = null;
    ImageView imageplay,imagepause,imagefull,imageView;
    String httpaddress;
    TextView txtvod;
    FloatingActionMenu fabmenu;
    FloatingActionButton btnlive,btnvod;
    private View playerBar;
    RelativeLayout relativeVideo;

    int rowCount = 0;
    APIVodAdapter adapter;
    /**
     * Reused across refreshes: GetVodList's finally block clears it, refills it and then wraps it
     * in a new adapter.
     */
    ArrayList<APIVod> arraylist = new ArrayList<APIVod>();


    /**
     * Parallel arrays with one slot per video row, all indexed alike. Because they are fields, a
     * response that fails before they are reallocated leaves the previous list's values in place.
     */
    String[] id = null, title = null, category = null, description = null, streamurl = null, image = null,
            posteddate = null;
    ListView list;
    /**
     * Created on the main thread, so its runnable runs there and may touch views. Only HideLayout
     * posts to it.
     */
    private final Handler handler = new Handler();
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_play_list);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            AssetManager am = getApplicationContext().getAssets();
            Typeface bold = Typeface.createFromAsset(am, String.format(Locale.US, "fonts/%s", "Roboto-BoldCondensed.ttf"));

            videoView = findViewById(R.id.videoView);
            imageView = findViewById(R.id.imageView);
            imageplay = findViewById(R.id.imageplay);
            imagepause = findViewById(R.id.imagepause);
            imagefull = findViewById(R.id.imagefull);
            progressBar = findViewById(R.id.progressbar);
            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
            txtvod = findViewById(R.id.txtvod);
            list = findViewById(R.id.list);
            playerBar = findViewById(R.id.playerbar);
            relativeVideo = findViewById(R.id.relativeVideo);

            httpaddress = Ut.GetServerAddress("false");

            txtvod.setTypeface(bold);

            // Starts the first countdown, so the bar disappears even if the user never touches the
            // video.
            HideLayout();

            relativeVideo.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    playerBar.setVisibility(View.VISIBLE);
                    HideLayout();
                    // Returning true consumes the touch, so every tap shows the bar again and
                    // restarts the countdown.
                    return true;
                }
            });


            // With no connection only the dialog is shown. A later swipe loads the list.
            if (Ut.CheckInternetConnection(getApplicationContext()) == false) {
                swipeRefreshLayout.setOnRefreshListener(PlayList.this);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                alertDialogBuilder.setCustomTitle(Ut.GetAlertTitle(PlayList.this, "No Internet Connection"));

                alertDialogBuilder.setMessage("Please check your internet connection.");
                alertDialogBuilder.setPositiveButton("OK",null);

                alertDialogBuilder.show();
            } else {
                try{

                    swipeRefreshLayout.setOnRefreshListener(PlayList.this);
                    // Posting defers the block until after onCreate, when the layout is attached,
                    // so the spinner appears. GetVodList's listeners later turn it off.
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                            GetVodList();
                        }
                    });
                }catch (Exception ex) {
                    // Only errors from registering the listener or posting land here, because
                    // GetVodList runs later inside the posted runnable.
                    swipeRefreshLayout.setRefreshing(false);

                    Toast toast = Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG);
                    View view = toast.getView();
                    // getView can return null for text toasts on newer Android versions, so the
                    // red background is applied only when a view exists.
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.toast_error);
                        TextView text = view.findViewById(android.R.id.message);
                        text.setTextColor(Color.WHITE);
                    }
                    toast.show();
                    finish();
                }
            }

            try{

                // First fetch of the live URL. onResume follows onCreate and calls PlayVideo as
                // well.
                PlayVideo();

                imageplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Play fetches the live URL again rather than resuming the paused
                        // VideoView.
                        PlayVideo();
                    }
                });

                imagepause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches to the stopped state: the video and the pause and full-screen
                        // buttons are hidden, and the still image and play button are shown.
                        videoView.pause();
                        videoView.setVisibility(View.INVISIBLE);
                        imagepause.setVisibility(View.INVISIBLE);
                        imageView.setVisibility(View.VISIBLE);
                        imageplay.setVisibility(View.VISIBLE);
                        imagefull.setVisibility(View.INVISIBLE);
                    }
                });


                imagefull.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // Playback stops here before LivePlayer opens. When the user comes
                            // back, onResume calls PlayVideo to restart the stream.
                            videoView.pause();
                            videoView.setVisibility(View.INVISIBLE);
                            imagepause.setVisibility(View.INVISIBLE);
                            imageView.setVisibility(View.VISIBLE);
                            imageplay.setVisibility(View.VISIBLE);
                            imagefull.setVisibility(View.INVISIBLE);

                            Intent it = new Intent(PlayList.this,LivePlayer.class);
                            startActivity(it);
                        }catch (Exception ex){
                            Toast toast = Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG);
                            View view = toast.getView();
                            if (view != null) {
                                view.setBackgroundResource(R.drawable.toast_error);
                                TextView text = view.findViewById(android.R.id.message);
                                text.setTextColor(Color.WHITE);
                            }
                            toast.show();
                            finish();
                        }
                    }
                });


            }catch (Exception ex){
                ex.printStackTrace();
            }

            fabmenu = findViewById(R.id.fabmenu);
            btnlive = findViewById(R.id.btnlive);
            btnvod = findViewById(R.id.btnvod);

            btnlive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(getApplicationContext(),PlayList.class);
                    startActivity(it);
                }
            });

            btnvod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the video list screen as a new activity on top of this one.
                    Intent it = new Intent(getApplicationContext(),VodPlayList.class);
                    startActivity(it);
                }
            });

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // Hides the player bar five seconds after the latest call
    private void HideLayout(){
        // Clearing every pending message is what restarts the countdown, and clearing all of them
        // is enough because this handler carries only the hide runnable.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(playerBar.getVisibility() == View.VISIBLE){
                    playerBar.setVisibility(View.INVISIBLE);
                }
            }
        }, 5000);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every return to the foreground, for example back from LivePlayer, so the live
        // URL is requested and the stream restarted each time.
        PlayVideo();
    }

    private void PlayVideo(){
        // Each call checks connectivity again, so a connection lost after launch shows the dialog
        // instead of sending a request.
        if (Ut.CheckInternetConnection(getApplicationContext()) == false) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            alertDialogBuilder.setCustomTitle(Ut.GetAlertTitle(PlayList.this, "No Internet Connection"));

            alertDialogBuilder.setMessage("Please check your internet connection.");
            alertDialogBuilder.setPositiveButton("OK",null);

            alertDialogBuilder.show();
        } else {
            try{
                GetLiveUrl();

                // The playing state is shown at once, before the server answers. GetLiveUrl's
                // callback later starts the stream or switches back to the stopped state.
                videoView.setVisibility(View.VISIBLE);
                imagepause.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.INVISIBLE);
                imageplay.setVisibility(View.INVISIBLE);
                imagefull.setVisibility(View.VISIBLE);

            }catch (Exception error){
                progressBar.setVisibility(View.GONE);

                Toast toast = Toast.makeText(getApplicationContext(), "Video not available", Toast.LENGTH_LONG);
                View view = toast.getView();
                if (view != null) {
                    view.setBackgroundResource(R.drawable.toast_error);
                    TextView text = view.findViewById(android.R.id.message);
                    text.setTextColor(Color.WHITE);
                }
                toast.show();
                finish();
            }

        }
    }

    /**
     * Shared by VideoView playback errors and by GetLiveUrl when no URL is known, so both paths
     * end in the same stopped state with one toast.
     */
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

        public boolean onError(MediaPlayer mp, int what, int extra) {
            progressBar.setVisibility(View.GONE);
            videoView.setVisibility(View.INVISIBLE);
            imagepause.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
            imageplay.setVisibility(View.VISIBLE);
            imagefull.setVisibility(View.INVISIBLE);

            Toast toast = Toast.makeText(getApplication(), "Video not available", Toast.LENGTH_LONG);
            View view = toast.getView();
            if (view != null) {
                view.setBackgroundResource(R.drawable.toast_error);
                TextView text = view.findViewById(android.R.id.message);
                text.setTextColor(Color.WHITE);
            }
            toast.show();

            // Returning true marks the error as handled, so VideoView does not show its own error
            // dialog or fall through to a completion callback.
            return true;
        }
    };


    /**
     * Called by the swipe layout with its spinner already showing. GetVodList's listeners turn the
     * spinner off.
     */
    public void onRefresh(){
        GetVodList();
    }

    private void GetLiveUrl(){
        try{
            String token = Utilities.GetToken("GETLIVEURL");
            // The token is derived from the same request type sent in reqType, for example
            // reqType=GETLIVEURL with the token from GetToken("GETLIVEURL").
            String url = httpaddress + "api/GetRequests?reqType=GETLIVEURL&token=" + token;

            // Volley delivers both listeners on the main thread, so they can update views
            // directly.
            JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, response.toString());

                            try{

                                // getString throws JSONException on a missing key, which jumps to
                                // the catch before the URLs are read, so videourl keeps whatever
                                // it held before.
                                messageCode = response.getString("code");
                                message = response.getString("message");

                                JSONObject vodObj = response.getJSONObject("response").getJSONObject("live");
                                videourl = vodObj.getString("primaryURL");
                                secondaryurl = vodObj.getString("secondaryURL");

                            } catch (JSONException e) {
                                e.printStackTrace();
                                message = "Temporarily unavailable...Try Again Later.";
                            } finally {
                                // With no live URL yet, the controls go to the stopped state, as after
                                // a playback error.
                                if (videourl == null) {
                                    // mp is passed as null here. The listener never reads it, so
                                    // the call only applies the stopped state and shows the toast.
                                    mOnErrorListener.onError(null, 0, 0);
                                } else {
                                    Uri uri = Uri.parse(videourl);
                                    videoView.setVideoURI(uri);
                                    // Registered before preparation finishes, so a stream that
                                    // fails to open reaches mOnErrorListener.
                                    videoView.setOnErrorListener(mOnErrorListener);

                                    videoView.requestFocus();
                                    // The spinner stays visible until the first frame renders,
                                    // which the onInfo listener below detects.
                                    progressBar.setVisibility(View.VISIBLE);
                                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        public void onPrepared(MediaPlayer mp) {
                                            try{
                                                // Playback starts only once the player reports it is
                                                // prepared, because starting earlier would begin
                                                // before the stream is ready.
                                                videoView.start();
                                            }catch (Exception ex){
                                                progressBar.setVisibility(View.GONE);

                                                Toast toast = Toast.makeText(getApplication(), "Video not available", Toast.LENGTH_LONG);
                                                View view = toast.getView();
                                                if (view != null) {
                                                    view.setBackgroundResource(R.drawable.toast_error);
                                                    TextView text = view.findViewById(android.R.id.message);
                                                    text.setTextColor(Color.WHITE);
                                                }
                                                toast.show();
                                                finish();
                                            }

                                        }
                                    });


                                    videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                        @Override
                                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                            // Only the first-rendered-frame event hides the
                                            // spinner; returning false for other events lets
                                            // VideoView handle them as usual.
                                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                                progressBar.setVisibility(View.GONE);
                                                return true;
                                            }
                                            return false;
                                        }
                                    });
                                }
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure leaves the controls in the playing state set by
                    // PlayVideo, but hides the spinner and shows the error text.
                    progressBar.setVisibility(View.GONE);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PlayList.this, R.style.MyDialogTheme);
                    alertDialogBuilder.setCustomTitle(Ut.GetAlertTitle(PlayList.this, "Warning !!!"));

                    alertDialogBuilder.setMessage(String.valueOf(error.getMessage()));
                    alertDialogBuilder.setPositiveButton("OK",null);

                    alertDialogBuilder.show();
                    VolleyLog.d(TAG, "Error: " + error.getMessage());

                }
            });

            // Queued on the app-wide request queue. The method returns at once, before either
            // listener runs.
            AppController.getInstance().addToRequestQueue(movieReq);


        }catch (Exception ex){
            // Reached only if building or queuing the request throws. The screen closes after the
            // toast.
            ex.printStackTrace();

            Toast toast = Toast.makeText(getApplication(), "Video not available", Toast.LENGTH_LONG);
            View view = toast.getView();
            if (view != null) {
                view.setBackgroundResource(R.drawable.toast_error);
                TextView text = view.findViewById(android.R.id.message);
                text.setTextColor(Color.WHITE);
            }
            toast.show();

            finish();
        }
    }

    private void GetVodList(){
        try{
            // categoryid is fixed at 0, so every call sends categoryId=0. rowCount is reset before
            // the request goes out.
            int categoryid = 0;
            rowCount = 0;

            String token = Utilities.GetToken("GETVODS");
            // With the server address as prefix this builds
            // "api/GetRequests?reqType=GETVODS&token=<token>&categoryId=0".
            String url = httpaddress + "api/GetRequests?reqType=GETVODS&token=" + token + "&categoryId=" + categoryid;


            JsonObjectRequest movieReq = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, response.toString());

                            try{

                                messageCode = response.getString("code");
                                message = response.getString("message");



                                // Here the response key holds an array of rows, while in
                                // GetLiveUrl it holds an object.
                                JSONArray vodArray = response.getJSONArray("response");
                                rowCount = vodArray.length();

                                // All seven arrays are sized before the loop. If item 2 of 3 fails
                                // to parse, id[0] is filled while id[1] and id[2] stay null. The
                                // finally block then builds only the first row.
                                id = new String[rowCount];
                                title = new String[rowCount];
                                category = new String[rowCount];
                                description = new String[rowCount];
                                streamurl = new String[rowCount];
                                image = new String[rowCount];
                                posteddate = new String[rowCount];


                                // An empty array still replaces the arrays with zero-length ones,
                                // so the finally block builds an empty list and the message is
                                // set.
                                if(vodArray.length() != 0){
                                    for (int i = 0; i < vodArray.length(); i++) {

                                        // Each element wraps its fields in a vods object. A
                                        // missing key throws JSONException and ends the loop at
                                        // that index.
                                        JSONObject vodObj = vodArray.getJSONObject(i).getJSONObject("vods");


                                        id[i] = vodObj.getString("id");
                                        title[i] = vodObj.getString("title");
                                        category[i] = vodObj.getString("categoryId");
                                        description[i] = vodObj.getString("description");
                                        streamurl[i] = vodObj.getString("streamUrl");
                                        image[i] = vodObj.getString("image");
                                        posteddate[i] = vodObj.getString("posted_date");

                                    }
                                }else {
                                    message = "Temporarily unavailable...Try Again Later.";
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                message = "Temporarily unavailable...Try Again Later.";
                            } finally {
                                // For a full three-item response, posteddate[0..2] are set and
                                // three rows are built. If no response has ever parsed, id is
                                // still null, the loop is skipped and the list shows empty.
                                arraylist.clear();
                                for (int i = 0; id != null && i < id.length && posteddate[i] != null; i++) {

                                    APIVod data = new APIVod(id[i], title[i],category[i],description[i],streamurl[i],image[i],posteddate[i]);
                                    arraylist.add(data);
                                }
                                // Each refresh sets a new adapter, which replaces the previous one
                                // on the ListView.
                                adapter = new APIVodAdapter(PlayList.this,arraylist);
                                list.setAdapter(adapter);

                            }

                            // Runs after the finally block on both success and JSON failure, so
                            // the spinner stops in either case.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request keeps the current list on screen, shows the error text and
                    // stops the spinner.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PlayList.this, R.style.MyDialogTheme);
                    alertDialogBuilder.setCustomTitle(Ut.GetAlertTitle(PlayList.this, "Warning !!!"));

                    alertDialogBuilder.setMessage(String.valueOf(error.getMessage()));
                    alertDialogBuilder.setPositiveButton("OK",null);

                    alertDialogBuilder.show();
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    swipeRefreshLayout.setRefreshing(false);
                }
            });

            // Queued on the app-wide request queue. The list and the spinner change only inside
            // the listeners above.
            AppController.getInstance().addToRequestQueue(movieReq);


        }catch (Exception ex){
            // An exception here is only logged. The spinner is cleared only by the request
            // listeners.
            ex.printStackTrace();
        }
    }
}
