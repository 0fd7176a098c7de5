/*
 * Shows a pull-to-refresh list of messages loaded from a server. onCreate finds the views, reads
 * the server address and checks connectivity; when online it posts a first load, and each later
 * pull runs the same load through onRefresh. GetMessageList queues a Volley GET request whose
 * response listener fills the shared parallel arrays, turns them into APIMessage objects in
 * arraylist and binds a new adapter. Both the response and error listeners end the refresh
 * spinner.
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

import my.app.klickevents.hftv.Adapters.APIMessageAdapter;
import my.app.klickevents.hftv.Helpers.APIMessage;
import my.app.klickevents.hftv.Helpers.AppController;
import my.app.klickevents.hftv.Helpers.Utilities;
import my.app.klickevents.hftv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Messages extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static String TAG = Messages.class.getSimpleName();
    ListView list;
    APIMessageAdapter adapter;
    int rowCount = 0;
    /**
     * The single list shown by the adapter; each response clears and refills it rather than
     * replacing it.
     */
    ArrayList<APIMessage> arraylist = new ArrayList<APIMessage>();
    private SwipeRefreshLayout swipeRefreshLayout;
    Utilities Ut = new Utilities();
    String httpaddress;
    /**
     * Parallel arrays where index i of each holds one message's fields; every response that
     * reaches the array step reallocates them to rowCount entries.
     */
    String[] id = null;
    String[] content = null;
    String[] title = null;
    String[] image = null;
    String[] posteddate = null;
    String messageCode;
    String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        try {
            // Any exception during setup, such as a null action bar, lands in the outer catch,
            // which shows it as a toast and closes the activity.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            list = findViewById(R.id.list);
            swipeRefreshLayout  = findViewById(R.id.swipe_refresh_layout);
            // GetMessageList appends the request path directly to this value, so it must be set
            // before any load and end with a separator.
            this.httpaddress = Ut.GetServerAddress("false");
            // When offline, no load starts, so the list stays empty until a pull loads it.
            if (!Ut.CheckInternetConnection(getApplicationContext())){
                swipeRefreshLayout.setOnRefreshListener(this);
                AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                adb.setCustomTitle(Ut.GetAlertTitle(this,"No Internet Connection"));
                adb.setMessage("Please check your internet connection.");
                adb.setPositiveButton("OK", null);
                adb.show();
            }
            else {
                try{
                    swipeRefreshLayout.setOnRefreshListener(this);
                    // Posting defers the first load until the layout is attached, so the spinner
                    // set here is visible while the request runs.
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                            GetMessageList();
                        }
                    });
                }
                catch(Exception e){
                    // If the first load cannot be started, the spinner is stopped, the error is
                    // shown and the screen closes.
                    swipeRefreshLayout.setRefreshing(false);
                    Toast toast =Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
                    View view = toast.getView();
                    // getView can return null on newer platform versions, in which case the toast
                    // is shown without the custom styling.
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.toast_error);
                        TextView textView = view.findViewById(android.R.id.message);
                        textView.setTextColor(Color.WHITE);
                    }
                    toast.show();
                    this.finish();
                }
            }
        }catch (Exception e){
            Toast toast =Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
            View view = toast.getView();
            if (view != null) {
                view.setBackgroundResource(R.drawable.toast_error);
                TextView textView = view.findViewById(android.R.id.message);
                textView.setTextColor(Color.WHITE);
            }
            toast.show();
            this.finish();
        }
    }

    @Override
    public void onRefresh() {
        // The pull gesture has already shown the spinner, so the load is started without calling
        // setRefreshing here.
        GetMessageList();
    }

    private void GetMessageList() {
        rowCount = 0;
        // The token is requested for the same request type named in the URL, and a new one is
        // fetched for each load.
        String token = Ut.GetToken("GETMESSAGES");
        // Creating volley request obj
        String finalUrl = httpaddress+"api/GetRequests?reqType=GETMESSAGES&token=" + token ;
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                finalUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        try {
                            // Parsing json object response
                            // response will be a json object
                            messageCode = response.getString("code");
                            message = response.getString("message");
                            JSONArray jsonArray = response.getJSONArray("response");
                            rowCount = jsonArray.length();
                            id = new String[rowCount];
                            title = new String[rowCount];
                            image = new String[rowCount];
                            posteddate = new String[rowCount];
                            content = new String[rowCount];
                            // An empty response array only replaces the status text; the arrays
                            // have length zero, so the list is cleared.
                            if (jsonArray.length() == 0) {
                                message = "Temporarily unavailable...Try Again Later.";

                            }
                            else{
                                JSONObject jsonobject;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonobject = jsonArray.getJSONObject(i);
                                    // Each element wraps its fields in a nested "messages" object,
                                    // e.g.
                                    // {"messages":{"id":..,"title":..,"image":..,"posted_date":..,"content":..}}.
                                    jsonobject = jsonobject.getJSONObject("messages");
                                    id[i] = jsonobject.getString("id");
                                    title[i] = jsonobject.getString("title");
                                    image[i] = jsonobject.getString("image");
                                    posteddate[i] = jsonobject.getString("posted_date");
                                    content[i] = jsonobject.getString("content");
                                }
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            message = "Temporarily unavailable...Try Again Later.";
                        }
                        finally {
                            // Runs after both a full parse and a JSONException, so the list is
                            // always rebuilt from whatever the arrays hold.
                            arraylist.clear();
                            // The arrays are still null if parsing failed before they were
                            // allocated, and the loop then adds nothing. If parsing failed after
                            // allocation, the list ends before the first entry not filled.
                            for (int i = 0; id != null && i < id.length && content[i] != null; i++) {
                                APIMessage msg = new APIMessage(id[i], title[i], content[i],
                                        image[i],posteddate[i]);
                                arraylist.add(msg);
                            }
                            // Pass results to APIMessageAdapter
                            adapter = new APIMessageAdapter(Messages.this, arraylist);
                            // Binds the Adapter to the ListView
                            list.setAdapter(adapter
                            );
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns a null error message into the text "null" instead of
                // failing.
                AlertDialog.Builder adb = new AlertDialog.Builder(Messages.this, R.style.MyDialogTheme);
                adb.setCustomTitle(Ut.GetAlertTitle(Messages.this,"Warning !!!"));
                adb.setMessage(String.valueOf(error.getMessage()));
                adb.setPositiveButton("OK", null);
                adb.show();
                VolleyLog.d(TAG, "Error: " + String.valueOf(error.getMessage()));
                // Stopping the spinner here lets the user pull again to retry after a failed
                // request.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonReq);
    }
}
