/*
 * Shows a pull-to-refresh list of testimonials fetched from the server. onCreate registers the
 * refresh listener and, when online, posts a runnable that shows the spinner and calls
 * GetTestimonialList; a later pull calls the same method through onRefresh. Each load sends a
 * Volley GET with a request type and token and copies each row's five strings into the parallel
 * field arrays. It then rebuilds arraylist from those arrays and binds a new APITestimonialAdapter
 * to the ListView. The arrays and the list are activity fields, so each load overwrites the
 * previous one, and both listeners stop the refresh spinner.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import my.app.klickevents.hftv.Adapters.APITestimonialAdapter;
import my.app.klickevents.hftv.Helpers.APITestimonial;
import my.app.klickevents.hftv.Helpers.AppController;
import my.app.klickevents.hftv.Helpers.Utilities;
import my.app.klickevents.hftv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Testimonials extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    ListView list;
    APITestimonialAdapter adapter;
    /**
     * Rebuilt from the parallel arrays on every load; it is cleared first, so rows don't pile up
     * across refreshes.
     */
    ArrayList<APITestimonial> arraylist = new ArrayList<APITestimonial>();
    /**
     * Reset to 0 at the start of each load and set from the length of the response array once that
     * array parses.
     */
    int rowCount = 0;

    /**
     * Parallel arrays: index i of each holds one testimonial's fields. They stay null until the
     * first parsed response.
     */
    String[] id = null;
    String[] content = null;
    String[] title = null;
    String[] posteddate = null;
    String[] approved = null;

    // Debugging Tools
    private static String TAG = Testimonials.class.getSimpleName();

    // Utilities
    Utilities Ut = new Utilities();
    String message, httpaddress, messageCode;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testimonials);

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            list = findViewById(R.id.list);
            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

            httpaddress = Ut.GetServerAddress("false");

            // When offline, only the dialog shows. A later pull loads the list.
            if ((Ut.CheckInternetConnection(this.getApplicationContext())) == false) {
                swipeRefreshLayout.setOnRefreshListener(this);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                alertDialogBuilder.setCustomTitle(Ut.GetAlertTitle(this, "No Internet Connection"));
                alertDialogBuilder.setMessage("Please check your internet connection.");
                alertDialogBuilder.setPositiveButton("OK", null);
                alertDialogBuilder.show();
            } else {
                try {
                    swipeRefreshLayout.setOnRefreshListener(this);
                    // Posting defers the spinner and the load to the view's queued work, which
                    // runs after onCreate returns.
                    swipeRefreshLayout.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    swipeRefreshLayout.setRefreshing(true);
                                                    GetTestimonialList();
                                                }
                                            }
                    );
                } catch (Exception e) {
                    // This catch covers only registering and posting; an exception inside run
                    // happens later, outside this try.
                    swipeRefreshLayout.setRefreshing(false);
                    Toast customtoast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
                    View customview = customtoast.getView();
                    if (customview != null) {
                        customview.setBackgroundResource(R.drawable.toast_error);
                        TextView v = customview.findViewById(android.R.id.message);
                        v.setTextColor(Color.WHITE);
                    }
                    customtoast.show();
                    finish();
                }
            }
        } catch (Exception e) {
            // Any setup failure ends the screen after an error toast; getView may be null, in
            // which case the styling is skipped.
            Toast customtoast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
            View customview = customtoast.getView();
            if (customview != null) {
                customview.setBackgroundResource(R.drawable.toast_error);
                TextView v = customview.findViewById(android.R.id.message);
                v.setTextColor(Color.WHITE);
            }
            customtoast.show();
            finish();
        }
    }

    /**
     * Called when the user pulls the list; the listener in GetTestimonialList stops the spinner
     * again.
     */
    @Override
    public void onRefresh() {
        // Reloading data from server
        GetTestimonialList();
    }

    private void GetTestimonialList() {
        rowCount = 0;

        // The same string is passed to GetToken and sent as reqType.
        String requestType = "GETTESTIMONIALS";

        // Get Token
        String token = Ut.GetToken(requestType);

        // Raw API url
        String url = httpaddress + "api/GetRequests?reqType=" + requestType + "&token=" + token;

        // Request a JSON object response
        JsonObjectRequest jsonobjreq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            // Runs on the main thread. code and message are read first, so if either is missing
            // the arrays are not resized and the earlier rows are shown again.
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());

                try {
                    // get json string
                    messageCode = response.getString("code");
                    message = response.getString("message");
                    JSONArray responseArray = response.getJSONArray("response");
                    rowCount = responseArray.length();

                    // The arrays are sized before the loop, so a JSONException part-way leaves
                    // later slots null, and the list stops before the first row left
                    // incomplete. With 5 elements and "title" missing at index 2, index 0–1
                    // are listed. If "response" itself is missing, the arrays from the
                    // previous load are kept and shown again, or none before any load.
                    id = new String[rowCount];
                    title = new String[rowCount];
                    posteddate = new String[rowCount];
                    content = new String[rowCount];
                    approved = new String[rowCount];

                    // An empty array leaves zero-length arrays, so the list shows empty; the
                    // unavailable text is only stored in message, not displayed.
                    if (responseArray.length() != 0) {
                        for (int index = 0; index < responseArray.length(); index++) {
                            JSONObject item = responseArray.getJSONObject(index);
                            // Each element must wrap its fields in a "testimonials" object; a
                            // missing key throws and ends the loop at that row.
                            JSONObject testimonialObj = item.getJSONObject("testimonials");
                            id[index] = testimonialObj.getString("id");
                            title[index] = testimonialObj.getString("title");
                            posteddate[index] = testimonialObj.getString("posted_date");
                            content[index] = testimonialObj.getString("content");
                            approved[index] = testimonialObj.getString("approved");
                        }
                    } else {
                        message = "Temporarily unavailable...Try Again Later.";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    message = "Temporarily unavailable...Try Again Later.";
                } finally {
                    // Runs on success and after a JSONException alike, so the list is rebuilt from
                    // the arrays as they now stand.
                    arraylist.clear();
                    // approved is assigned last in each row, so a non-null approved[i] means all
                    // five strings of row i are set.
                    for (int i = 0; id != null && i < id.length && approved[i] != null; i++) {
                        APITestimonial wp = new APITestimonial(id[i], title[i], content[i], posteddate[i], approved[i]);
                        // Binds all strings into an array
                        arraylist.add(wp);
                    }
                    // Pass results to APITestimonialAdapter Class
                    adapter = new APITestimonialAdapter(Testimonials.this, arraylist);
                    // Binds the Adapter to the ListView
                    list.setAdapter(adapter);
                }
                // Stopped only after the list has been rebound.
                swipeRefreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors such as timeouts carry no message
                String errorMessage = error.getMessage() != null ? error.getMessage() : error.toString();
                // On a network or server error the arrays and the list are left as they were, so
                // the previous rows stay visible behind the alert.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Testimonials.this, R.style.MyDialogTheme);
                alertDialogBuilder.setCustomTitle(Ut.GetAlertTitle(Testimonials.this, "Warning !!!"));
                alertDialogBuilder.setMessage(errorMessage);
                alertDialogBuilder.setPositiveButton("OK", null);
                alertDialogBuilder.show();
                VolleyLog.d(TAG, "Error: " + errorMessage);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonobjreq);
    }

}
