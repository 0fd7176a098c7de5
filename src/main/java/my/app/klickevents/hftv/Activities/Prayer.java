/*
 * Collects a prayer request (name, phone, email, prayer text) and sends it to the server as query
 * parameters of a Volley JSON request. The send button checks connectivity, then submitForm
 * validates the four fields in order. Only when all pass does PostPrayer show a non-cancelable
 * progress dialog, build the URL from httpaddress, the encoded values and a token, and queue the
 * request. A text watcher on each field reruns that field's check on every edit. Whichever
 * listener Volley calls dismisses the progress dialog and shows either the server's status message
 * or the error in an alert.
 */
package my.app.klickevents.hftv.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.textfield.TextInputLayout;

import java.net.URLEncoder;

import my.app.klickevents.hftv.Helpers.AppController;
import my.app.klickevents.hftv.Helpers.Utilities;
import my.app.klickevents.hftv.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Prayer extends AppCompatActivity {

    /**
     * Trimmed values of the last send, set in PostPrayer just before encoding.
     */
    String Name, Phone, Email, PrayerText;
    private ConstraintLayout constraintLayout;
    private TextInputLayout inputLayoutName, inputLayoutEmail, inputLayoutPhone, inputLayoutPrayer;
    private Button btnSend, btnClear;
    private EditText txtName, txtEmail, txtPhone, txtPrayer;

    // Debugging Tools
    private static String TAG = Prayer.class.getSimpleName();

    // Utilities
    Utilities Ut = new Utilities();
    /**
     * httpaddress is set once in onCreate and used as the raw URL prefix, so any separator the
     * path needs must already end it; token and message are overwritten by each send.
     */
    String message, token, httpaddress;

    // Progress Dialog Object
    ProgressDialog pDialog;
    /**
     * resulttxt holds the status message of the last response, or the error text when it did not
     * parse.
     */
    String messageCode, resulttxt, requestType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        constraintLayout = findViewById(R.id.constraintLayout);
        inputLayoutName = findViewById(R.id.input_layout_Name);
        inputLayoutEmail = findViewById(R.id.input_layout_Email);
        inputLayoutPhone = findViewById(R.id.input_layout_Phone);
        inputLayoutPrayer = findViewById(R.id.input_layout_Prayer);
        btnSend = findViewById(R.id.btnSend);
        btnClear = findViewById(R.id.btnClear);


        // define controls
        txtName = findViewById(R.id.name);
        txtEmail = findViewById(R.id.email);
        txtPhone = findViewById(R.id.phone);
        txtPrayer = findViewById(R.id.prayer);
        // set custom Watcher
        txtName.addTextChangedListener(new MyTextWatcher(txtName));
        txtEmail.addTextChangedListener(new MyTextWatcher(txtEmail));
        txtPhone.addTextChangedListener(new MyTextWatcher(txtPhone));
        txtPrayer.addTextChangedListener(new MyTextWatcher(txtPrayer));


        httpaddress = Ut.GetServerAddress("false");


        // Connectivity is checked before any validation, so when offline the fields are left
        // unmarked and only the alert shows.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check Internet Connection
                if ((Ut.CheckInternetConnection(Prayer.this)) == false) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Prayer.this, R.style.MyDialogTheme);
                    alertDialogBuilder.setCustomTitle(Ut.GetAlertTitle(Prayer.this, "No Internet Connection"));
                    alertDialogBuilder.setMessage("Please check your internet connection.");
                    alertDialogBuilder.setPositiveButton("OK", null);
                    alertDialogBuilder.show();
                } else {
                    submitForm();
                }
            }
        });

        // Each setText fires that field's watcher, so clearing marks all four fields as empty, and
        // focus ends on the prayer field, whose check runs last.
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtName.setText("");
                txtPhone.setText("");
                txtEmail.setText("");
                txtPrayer.setText("");
            }
        });

    }

    /**
     * Validating form
     */
    private void submitForm() {
        // Checks run in form order and stop at the first failure, so only that field gets focus.
        // Each field needs a non-space character.
        if (!validateName()) {
            return;
        }

        if (!validatePhone()) {
            return;
        }

        if (!validateEmail()) {
            return;
        }

        if (!validatePrayer()) {
            return;
        }

        // POST
        try {
            // PostPrayer only queues the request and returns; the result arrives later on the
            // Volley listeners.
            PostPrayer();
        } catch (Throwable e) {
            // getView can return null on newer Android versions, so the error background and white
            // text are applied only when a view is there.
            Toast customtoast = Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
            View customview = customtoast.getView();
            if (customview != null) {
                customview.setBackgroundResource(R.drawable.toast_error);
                TextView v = customview.findViewById(android.R.id.message);
                v.setTextColor(Color.WHITE);
            }
            customtoast.show();
            // After a failure here the screen closes once the toast is shown.
            finish();
        }

        // Reached only when all four checks pass, since each failure returns early and leaves the
        // keyboard up on the failing field.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(constraintLayout.getWindowToken(), 0);
    }

    /**
     * When empty or only spaces, returns false, marks the field and moves focus to it. Otherwise
     * clears the error and the space reserved for it. The watcher also calls this on every
     * keystroke.
     */
    private boolean validateName() {
        if (txtName.getText().toString().trim().isEmpty()) {
            inputLayoutName.setError(Html.fromHtml("<font color='red'>Enter Name</font>"));
            requestFocus(txtName);
            return false;
        } else {
            inputLayoutName.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validatePhone() {
        // Same pattern as validateName: any non-blank text passes, and the phone format isn't
        // checked.
        if (txtPhone.getText().toString().trim().isEmpty()) {
            inputLayoutPhone.setError(Html.fromHtml("<font color='red'>Enter Phone</font>"));
            requestFocus(txtPhone);
            return false;
        } else {
            inputLayoutPhone.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateEmail() {
        // As with phone, only blankness is tested, so any non-blank text counts as an email.
        if (txtEmail.getText().toString().trim().isEmpty()) {
            inputLayoutEmail.setError(Html.fromHtml("<font color='red'>Enter Email</font>"));
            requestFocus(txtEmail);
            return false;
        } else {
            inputLayoutEmail.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validatePrayer() {
        if (txtPrayer.getText().toString().trim().isEmpty()) {
            inputLayoutPrayer.setError(Html.fromHtml("<font color='red'>Enter Prayer</font>"));
            requestFocus(txtPrayer);
            return false;
        } else {
            inputLayoutPrayer.setErrorEnabled(false);
        }

        return true;
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * One watcher per field, keyed by the id of the view it was built with. Because it validates
     * on every change, an error appears as soon as a field is emptied and clears once a non-space
     * character is typed. Ids other than the four fields fall through the switch and do nothing.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.name:
                    validateName();
                    break;
                case R.id.phone:
                    validatePhone();
                    break;
                case R.id.email:
                    validateEmail();
                    break;
                case R.id.prayer:
                    validatePrayer();
                    break;
            }
        }
    }


    private void PostPrayer() {
        try {
            // Pogress Dialog
            pDialog = new ProgressDialog(this);
            // setCancelable(false) keeps the dialog up until one of the listeners, or the catch
            // below, dismisses it.
            pDialog.setTitle("Heavenly Feast : Prayer Request");
            pDialog.setMessage("Sending...");
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(false);
            pDialog.show();

            // Get Token
            this.requestType = "POSTPRAYER";
            // requestType is also sent as reqType, so the same string goes both to GetToken and to
            // the server.
            token = Ut.GetToken(this.requestType);

            // Raw API url

            Name = txtName.getText().toString().trim();
            Email = txtEmail.getText().toString().trim();
            Phone = txtPhone.getText().toString().trim();
            PrayerText = txtPrayer.getText().toString().trim();

            // Encoding keeps user text from breaking the query: "John & Mary" becomes
            // "John+%26+Mary", so the ampersand doesn't start a new parameter.
            String encodedName = URLEncoder.encode(Name, "UTF-8");
            String encodedEmail = URLEncoder.encode(Email, "UTF-8");
            String encodedPhone = URLEncoder.encode(Phone, "UTF-8");
            String encodedPrayer = URLEncoder.encode(PrayerText, "UTF-8");

            String url = httpaddress + "api/PostRequests?reqType=" + this.requestType + "&name=" + encodedName + "&email=" + encodedEmail + "&phone=" + encodedPhone + "&content=" + encodedPrayer + "&token=" + token;

            // Request a JSON object response
            JsonObjectRequest jsonobjreq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, response.toString());
                    try {
                        // get json string
                        messageCode = response.getString("code");
                        // Expected shape: code and message at the top level, and the status text
                        // at response.status.message; any missing key jumps to the catch.
                        message = response.getString("message");
                        // response object
                        JSONObject mainResponse = response.getJSONObject("response");
                        JSONObject statusResponse = mainResponse.getJSONObject("status");
                        resulttxt = statusResponse.getString("message");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        message = "Temporarily unavailable...Try Again Later.";
                        resulttxt = message;
                    } finally {
                        // If parsing failed, resulttxt holds the "Temporarily unavailable" message.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Prayer.this, R.style.DialogTheme);
                        alertDialogBuilder.setCustomTitle(Ut.GetAlertTitle(Prayer.this, "Prayer Request"));
                        alertDialogBuilder.setMessage(resulttxt);
                        alertDialogBuilder.setPositiveButton("OK",null);
                        alertDialogBuilder.show();
                    }

                    // Dismissed after the alert is shown, on both the parsed path and the failed
                    // path.
                    pDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    // Volley errors such as timeouts carry no message
                    String errorMessage = error.getMessage() != null ? error.getMessage() : error.toString();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Prayer.this, R.style.MyDialogTheme);
                    alertDialogBuilder.setCustomTitle(Ut.GetAlertTitle(Prayer.this, "Warning !!!"));
                    alertDialogBuilder.setMessage(errorMessage);
                    alertDialogBuilder.setPositiveButton("OK", null);
                    alertDialogBuilder.show();
                    VolleyLog.d(TAG, "Error: " + errorMessage);
                }
            });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonobjreq);
        } catch (Throwable e) {
            // Catches failures while building or queuing the request, such as an encoding error.
            // The progress dialog is closed and the exception message is shown.
            e.printStackTrace();
            pDialog.dismiss();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Prayer.this, R.style.MyDialogTheme);
            alertDialogBuilder.setCustomTitle(Ut.GetAlertTitle(Prayer.this, "Warning !!!"));
            alertDialogBuilder.setMessage(e.getMessage());
            alertDialogBuilder.setPositiveButton("OK", null);
            alertDialogBuilder.show();
        }
    }

}
