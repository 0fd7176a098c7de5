/*
 * Plays the live stream full screen. onCreate removes the title and status bar, looks up the
 * server address and calls GetLiveUrl. GetLiveUrl sends one GET through the shared Volley queue.
 * Its reply listener takes primaryURL, hands it to the VideoView and starts playback once the
 * player is prepared. The progress bar stays up until the first video frame renders. A missing URL
 * and a playback error both end in the same "Video not available" toast, while a failed request
 * shows a warning dialog with the error's message.
 */
package my.app.klickevents.hftv.Activities;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import my.app.klickevents.hftv.Helpers.AppController;
import my.app.klickevents.hftv.Helpers.Utilities;
import my.app.klickevents.hftv.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live stream full screen, opened by PlayList's fullscreen control.
 */
public class LivePlayer extends AppCompatActivity {
    private static String TAG = LivePlayer.class.getSimpleName();
    Utilities Ut = new Utilities();
    /**
     * videourl stays null until a reply carries primaryURL; the reply handler uses that null to
     * tell a missing URL from a usable one.
     */
    String videourl = null, httpaddress;
    VideoView videoView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws because the
        // window's decor is already built; with FLAG_FULLSCREEN it leaves no title or status bar,
        // which the test checks through a null support action bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live_player);

        videoView = findViewById(R.id.videoView);
        progressBar = findViewById(R.id.progressbar);
        // The base URL ends in "/", so GetLiveUrl appends the "api/..." path straight after it.
        httpaddress = Ut.GetServerAddress("false");
        // Runs after the findViewById calls and the address lookup, because the reply handlers use
        // videoView, progressBar and httpaddress.
        GetLiveUrl();
    }

    /**
     * Expects {code, message, response: {live: {primaryURL, secondaryURL}}}, as PlayList does.
     */
    private void GetLiveUrl() {
        // The token is hashed from the same "GETLIVEURL" string that the URL sends as reqType,
        // plus today's UTC date, so the two must be kept in step.
        String token = Utilities.GetToken("GETLIVEURL");
        String url = httpaddress + "api/GetRequests?reqType=GETLIVEURL&token=" + token;

        // A null body makes this a plain GET, and Volley delivers both callbacks on the main
        // thread, so the listeners may touch views directly.
        JsonObjectRequest liveReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        try {
                            // A reply lacking response, live or primaryURL throws here and leaves
                            // videourl null; the null check below turns that into the
                            // not-available toast, which is the path the test's "{}" reply takes.
                            videourl = response.getJSONObject("response").getJSONObject("live").getString("primaryURL");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Built before the null check so that one listener serves both a missing
                        // URL and a later MediaPlayer error.
                        MediaPlayer.OnErrorListener onError = new MediaPlayer.OnErrorListener() {
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                progressBar.setVisibility(View.GONE);
                                Toast toast = Toast.makeText(getApplication(), "Video not available", Toast.LENGTH_LONG);
                                // On newer Android versions getView() returns null for text
                                // toasts, so the red background and white text are applied only
                                // when a view exists; the toast is shown either way.
                                View view = toast.getView();
                                if (view != null) {
                                    view.setBackgroundResource(R.drawable.toast_error);
                                    TextView text = view.findViewById(android.R.id.message);
                                    text.setTextColor(Color.WHITE);
                                }
                                toast.show();
                                // Returning true marks the error as handled, so VideoView shows no
                                // dialog of its own.
                                return true;
                            }
                        };
                        // With no live URL, the error shows as after a playback error
                        if (videourl == null) {
                            // Called directly with a null player and zero codes; the listener
                            // never reads them.
                            onError.onError(null, 0, 0);
                            // Returning before setVideoURI leaves the VideoView with no URI, as
                            // the test checks.
                            return;
                        }
                        videoView.setVideoURI(Uri.parse(videourl));
                        videoView.setOnErrorListener(onError);
                        videoView.requestFocus();
                        // Shown until the first frame renders
                        progressBar.setVisibility(View.VISIBLE);
                        // Playback waits for the prepared callback because the stream is opened
                        // asynchronously after setVideoURI.
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            public void onPrepared(MediaPlayer mp) {
                                videoView.start();
                            }
                        });
                        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                // Only the first-frame event hides the bar; other info codes
                                // return false and leave it as it is.
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    progressBar.setVisibility(View.GONE);
                                    return true;
                                }
                                return false;
                            }
                        });
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hidden here as well, because no reply will reach the rendering callback after a
                // failed request.
                progressBar.setVisibility(View.GONE);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LivePlayer.this, R.style.MyDialogTheme);
                alertDialogBuilder.setCustomTitle(Ut.GetAlertTitle(LivePlayer.this, "Warning !!!"));
                // String.valueOf turns a null message into the text "null" instead of throwing.
                alertDialogBuilder.setMessage(String.valueOf(error.getMessage()));
                // A null listener means OK only closes the dialog, and the screen stays open.
                alertDialogBuilder.setPositiveButton("OK", null);
                alertDialogBuilder.show();
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });

        // Queued on the application's single Volley queue, which AppController creates on first
        // use.
        AppController.getInstance().addToRequestQueue(liveReq);
    }
}
