/*
 * Robolectric tests for the donate screen. Online, it must load the donation page in a WebView
 * with JavaScript on and caching off, and show a Loading dialog. That dialog must close when the
 * page finishes, and a load error must bring up an Error dialog holding the WebView's description.
 * Offline, it must load nothing and show the no-internet dialog.
 */
package my.app.klickevents.hftv.Activities;

import static my.app.klickevents.hftv.Stub.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import my.app.klickevents.hftv.R;
import my.app.klickevents.hftv.Stub;

@RunWith(RobolectricTestRunner.class)
public class DonateTest {

    private static final String PAGE = "https://www.charity.example/donate/";

    @Test
    public void loadsThePageWithAProgressDialogUntilItFinishes() {
        Donate activity = Robolectric.buildActivity(Donate.class).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
        // Captured right after setup, so the later check applies to this exact progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().contains("Loading..."));

        // The client's callbacks are called by hand, because Robolectric's WebView loads no real
        // page.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, PAGE);
        assertFalse(progress.isShowing());
        // Uses the four-argument form of onReceivedError, and expects its description string
        // verbatim in the dialog.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        assertTrue(dialogTexts().contains("Error"));
        assertTrue(dialogTexts().contains("net::ERR_NAME_NOT_RESOLVED"));
    }

    @Test
    public void offlineShowsTheDialogAndLoadsNothing() {
        Stub.offline();
        Donate activity = Robolectric.buildActivity(Donate.class).setup().get();
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(dialogTexts().contains("No Internet Connection"));
    }
}
