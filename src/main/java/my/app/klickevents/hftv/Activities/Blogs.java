/*
 * Shows a refreshable list of blog posts fetched from the app's server. onCreate connects the
 * swipe gesture to onRefresh. When a connection is available, it also posts a runnable that starts
 * the spinner and calls GetBlogList; when offline it only shows a dialog. GetBlogList queues a
 * Volley GET through AppController. Its response listener parses the JSON into the parallel string
 * arrays, turns them into APIBlog rows and sets a fresh APIBlogAdapter on the ListView. Both the
 * response and error listeners end by stopping the refresh spinner.
 */
package my.app.klickevents.hftv.Activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import my.app.klickevents.hftv.Adapters.APIBlogAdapter;
import my.app.klickevents.hftv.Helpers.APIBlog;
import my.app.klickevents.hftv.Helpers.AppController;
import my.app.klickevents.hftv.Helpers.Utilities;
import my.app.klickevents.hftv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Blogs extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static String TAG = Blogs.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * httpaddress is read once in onCreate and used as the prefix of every request URL.
     * messageCode and message are filled from the response, and message gets a fallback text when
     * the list cannot be read.
     */
    String httpaddress, messageCode, message;
    int rowCount = 0;
    /**
     * Backing list for the adapter; each response clears and refills it, so rows never pile up
     * across refreshes.
     */
    ArrayList<APIBlog> arraylist = new ArrayList<>();
    APIBlogAdapter adapter;
    ListView list;
    Utilities Ut = new Utilities();

    /**
     * Parallel arrays indexed by row position, one entry per element of the response array. They
     * stay null until the first response is parsed. They keep their contents between fetches until
     * a later response reaches the point where they are reallocated.
     */
    String[] id = null, content = null, title = null,
                author = null, image = null, posteddate = null,
                approved = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blogs);
        try {
            // getSupportActionBar can return null when the theme has no action bar; the resulting
            // exception lands in the outer catch, which closes the activity.
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            list = findViewById(R.id.list);
            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

            httpaddress = Ut.GetServerAddress("false");

            // When offline, nothing is fetched until a swipe.
            if(!Ut.CheckInternetConnection(getApplicationContext()))
            {
                swipeRefreshLayout.setOnRefreshListener(this);
                // The dialog is only a notice; the list stays empty and the spinner off until the
                // user swipes.
                AlertDialog.Builder bld = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                bld.setCustomTitle(Ut.GetAlertTitle(this, "No Internet Connection"));
                bld.setMessage("Please check your internet connection.");
                bld.setPositiveButton("OK", null);
                bld.show();
            }
            else
            {
                try
                {
                    swipeRefreshLayout.setOnRefreshListener(this);

                    /**
                     * Showing Swipe Refresh animation on activity create
                     * As animation won't start on onCreate, post runnable is used
                     */
                    swipeRefreshLayout.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Runs after layout on the UI thread, so the spinner
                                                    // is visible while the request is in flight.
                                                    swipeRefreshLayout.setRefreshing(true);
                                                    GetBlogList();
                                                }
                                            }
                    );
                }
                catch(Exception e)
                {
                    // A failure while scheduling leaves the spinner off and shows the exception
                    // text in a toast, but the activity stays open.
                    swipeRefreshLayout.setRefreshing(false);
                    Toast toast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
                    // Toast.getView can return null for plain text toasts on recent Android
                    // versions, in which case the default toast look is kept.
                    View view = toast.getView();
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.toast_error);
                        TextView text = view.findViewById(android.R.id.message);
                        text.setTextColor(Color.WHITE);
                    }
                    toast.show();
                }
            }
        }
        catch(Exception e)
        {
            Toast toast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
            View view = toast.getView();
            if (view != null) {
                view.setBackgroundResource(R.drawable.toast_error);
                TextView text = view.findViewById(android.R.id.message);
                text.setTextColor(Color.WHITE);
            }
            toast.show();
            // Setup failures outside the inner try close the activity after the toast, since the
            // views it relies on may not be bound.
            finish();
        }
    }

    @Override
    public void onRefresh() {
        /**
         * Fetching the blog list
         * as swipe refresh is performed
         */
        GetBlogList();
    }

    /**
     * Builds the request URL, enqueues a single GET and returns at once. Results arrive later
     * through the listeners, which Volley calls on the main thread, so they can touch views
     * directly.
     */
    private void GetBlogList()
    {
        rowCount = 0;
        // The token is requested for the same request type that is sent as the reqType parameter
        // below.
        String token = Ut.GetToken("GETBLOGS");

        // The path is joined with no separator, so httpaddress has to supply the trailing slash
        // itself.
        String urlStr = httpaddress + "api/GetRequests?reqType=GETBLOGS&token=" + token;

        JsonObjectRequest getrequest = new JsonObjectRequest(Request.Method.GET,
                urlStr,   // New HTTP Request Base URL for REST Service
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        try {
                            // Parse the JSON response
                            messageCode = response.getString("code");
                            message = response.getString("message");
                            // Expected shape: string fields code and message plus an array named
                            // response whose items each wrap a blogs object. Any missing key
                            // throws a JSONException, which is handled below.
                            JSONArray jarray = response.getJSONArray("response");
                            rowCount = jarray.length();

                            // A failure inside the loop below leaves rows from the failing index
                            // onward as null, and the finally lists only the rows before it.
                            id = new String[rowCount];
                            title = new String[rowCount];
                            author = new String[rowCount];
                            image = new String[rowCount];
                            posteddate = new String[rowCount];
                            content = new String[rowCount];
                            approved = new String[rowCount];

                            // An empty array is not an error. The arrays get length zero, the
                            // finally sets an empty adapter that clears earlier rows, and message
                            // gets the fallback text.
                            if (jarray.length() == 0) {
                                message = "Temporarily unavailable...Try Again Later.";
                            } else {
                                JSONObject jObject;

                                for (int i = 0; i < jarray.length(); i++) {
                                    // Each item keeps its fields inside a nested blogs object; the
                                    // seven strings are copied in order, with approved written
                                    // last.
                                    jObject = jarray.getJSONObject(i).getJSONObject("blogs");

                                    id[i] = jObject.getString("id");
                                    title[i] = jObject.getString("title");
                                    author[i] = jObject.getString("author");
                                    image[i] = jObject.getString("image");
                                    posteddate[i] = jObject.getString("posted_date");
                                    content[i] = jObject.getString("content");
                                    approved[i] = jObject.getString("approved");
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure only changes message; no dialog is shown, and any
                            // rows already read are still listed by the finally.
                            message = "Temporarily unavailable...Try Again Later.";
                        }
                        finally {
                            arraylist.clear();

                            // no arrays yet if parsing failed before they were created
                            int length = id == null ? 0 : id.length;
                            APIBlog wp;

                            // approved is the last field written per row, so a non-null value
                            // there means the whole row was read. Example: with three items where
                            // the second lacks title, id[1] is set but approved[1] stays null, so
                            // only item 0 is listed.
                            for (int index = 0; index < length && approved[index] != null; index++)
                            {
                                wp = new APIBlog(id[index], title[index], author[index], content[index],
                                        image[index], posteddate[index], approved[index]);

                                // Binds all strings into the list
                                arraylist.add(wp);
                            }
                            // A new adapter is created on every response rather than notifying the
                            // old one; each one wraps the same arraylist.
                            adapter = new APIBlogAdapter(Blogs.this, arraylist);
                            list.setAdapter(adapter);
                        }
                        // Runs after the finally block, so the spinner stops whether or not
                        // parsing succeeded.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Maps the Volley error type to a user message, with a generic text for
                        // any other type. The list currently shown is left untouched.
                        String msg = "";
                        if (error instanceof NetworkError) {
                            msg = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ServerError) {
                            msg = "The server could not be found. Please try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            msg = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ParseError) {
                            msg = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NoConnectionError) {
                            msg = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            msg = "Connection TimeOut! Please check your internet connection.";
                        } else {
                            msg = "Temporarily unavailable...Try Again Later.";
                        }

                        // The builder takes the activity rather than the application context,
                        // because an alert dialog needs an activity window. The spinner is stopped
                        // afterwards so a swipe can retry.
                        AlertDialog.Builder bld = new AlertDialog.Builder(Blogs.this, R.style.MyDialogTheme);
                        bld.setCustomTitle(Ut.GetAlertTitle(Blogs.this, "Warning !!!"));
                        bld.setMessage(msg);
                        bld.setPositiveButton("OK", null);
                        bld.show();
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        // add the request object to the queue to be executed
        AppController.getInstance().addToRequestQueue(getrequest);
    }
}
