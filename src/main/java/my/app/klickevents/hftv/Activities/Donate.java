/*
 * Shows an external donation page inside a WebView, or only a no-connection dialog when the device
 * is offline at launch. When online it enables JavaScript, bypasses the cache and shows a blocking
 * progress dialog. It then attaches an anonymous WebViewClient that keeps links inside the same
 * view, dismisses the progress dialog when a page finishes and reports load errors in an alert.
 * CustomWebViewClient holds a link handler that checks connectivity before each navigation.
 */
package my.app.klickevents.hftv.Activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import my.app.klickevents.hftv.Helpers.Utilities;
import my.app.klickevents.hftv.R;

public class Donate extends AppCompatActivity {

    /**
     * Created only on the online path and dismissed by onPageFinished.
     */
    private ProgressDialog progressBar;
    Utilities Ut = new Utilities();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(!Ut.CheckInternetConnection(this))
        {
            AlertDialog.Builder bld = new AlertDialog.Builder(this, R.style.MyDialogTheme);
            bld.setCustomTitle(Ut.GetAlertTitle(this, "No Internet Connection"));
            bld.setMessage("Please check your internet connection.");
            bld.setPositiveButton("OK", null);
            bld.show();
        }
        else
        {
            WebView wbw = findViewById(R.id.webView);
            WebSettings wbwSettings = wbw.getSettings();
            wbwSettings.setJavaScriptEnabled(true);
            // LOAD_NO_CACHE fetches from the network on every load, so the page is never served
            // from the cache.
            wbwSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            progressBar = ProgressDialog.show(this, "Grace Hall : Donate", "Loading...");

            WebViewClient webViewClient = new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    // Loading the URL into the same view and returning true keeps navigation
                    // inside the app instead of handing links to another app.
                    return true;
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The isShowing check makes later onPageFinished calls, from redirects or
                    // followed links, harmless once the dialog is gone.
                    if (progressBar.isShowing()) {
                        progressBar.dismiss();
                    }
                }
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    AlertDialog.Builder bld = new AlertDialog.Builder(Donate.this, R.style.MyDialogTheme);
                    bld.setCustomTitle(Ut.GetAlertTitle(Donate.this, "Error"));
                    // description is the WebView's own error text, shown as it is.
                    bld.setMessage(description);
                    bld.setPositiveButton("OK", null);
                    bld.show();
                }
            };
            wbw.setWebViewClient(webViewClient);
            wbw.loadUrl("https://www.charity.example/donate/");
        }
    }


    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true in both branches, so an offline tap shows the dialog and the navigation
            // is dropped rather than passed to the WebView.
            if(!Ut.CheckInternetConnection(Donate.this))
            {
                AlertDialog.Builder bld = new AlertDialog.Builder(Donate.this, R.style.MyDialogTheme);
                bld.setCustomTitle(Ut.GetAlertTitle(Donate.this, "No Internet Connection"));
                bld.setMessage("Please check your internet connection.");
                bld.setPositiveButton("OK", null);
                bld.show();
            }
            else
            {
                view.loadUrl(url);
            }
            return true;
        }
    }
}
