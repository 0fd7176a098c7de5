package my.app.klickevents.hftv.Activities;

import static my.app.klickevents.hftv.Stub.await;
import static my.app.klickevents.hftv.Stub.pull;
import static my.app.klickevents.hftv.Stub.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import my.app.klickevents.hftv.R;
import my.app.klickevents.hftv.Stub;

@RunWith(RobolectricTestRunner.class)
public class VodPlayListTest {

    @Rule
    public Stub stub = new Stub();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the screen, waits for the list, lets the player page report ready and returns the video it was asked to load. */
    private static String loadedVideo(ActivityController<VodPlayList> controller) throws Exception {
        VodPlayList activity = controller.setup().get();
        ListView list = activity.findViewById(R.id.list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Sunday Sermon: Hope", rowText(list, 0, R.id.title));
        return shadowOf(ready(activity)).getLastLoadedUrl();
    }

    /** Lets the player page report ready, as the device's WebView does, and returns the page. */
    private static WebView ready(VodPlayList activity) {
        // what the device's connectivity service does for the player's network callback
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = webView(activity.findViewById(R.id.youtube_player_view));
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(page).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void aRowsUrlPlaysThatVideo() throws Exception {
        Intent intent = new Intent().putExtra("videourl", "https://www.youtube.com/watch?v=hFtvWorshp2")
                .putExtra("title", "Worship Night");
        assertTrue(loadedVideo(Robolectric.buildActivity(VodPlayList.class, intent)).contains("loadVideo('hFtvWorshp2'"));
    }

    @Test
    public void withNoUrlTheFirstRowPlaysTurningMovesThePlayerAndTheButtonsWork() throws Exception {
        ActivityController<VodPlayList> controller = Robolectric.buildActivity(VodPlayList.class);
        assertTrue(loadedVideo(controller).contains("loadVideo('hFtvSermon1'"));

        VodPlayList activity = controller.get();
        View player = activity.findViewById(R.id.youtube_player_view);
        ViewGroup frame = activity.findViewById(R.id.relativeVideo);
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        assertNotSame(frame, player.getParent());
        assertTrue(activity.mFullScreenDialog.isShowing());

        turned.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(turned);
        assertSame(frame, player.getParent());
        assertFalse(activity.mFullScreenDialog.isShowing());

        assertEquals(PlayList.class.getName(), PlayListTest.started(activity, R.id.btnlive));
        assertEquals(VodPlayList.class.getName(), PlayListTest.started(activity, R.id.btnvod));
    }

    @Test
    public void aReplyWithoutItsListShowsNoneAndTheNextListPlaysOnTheReadyPlayer() throws Exception {
        Path served = stub.data.resolve("vods.json");
        byte[] vods = Files.readAllBytes(served);
        Files.write(served, "{}".getBytes(StandardCharsets.UTF_8));
        VodPlayList activity = Robolectric.buildActivity(VodPlayList.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        WebView page = ready(activity);

        Files.write(served, vods);
        pull(activity.findViewById(R.id.swipe_refresh_layout));
        await(() -> list.getAdapter().getCount() == 3);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("loadVideo('hFtvSermon1'"));
    }

    @Test
    public void aUrlWithNoVideoIdStillListsAndClosesItsPlayer() throws Exception {
        Path served = stub.data.resolve("vods.json");
        String shortUrl = "https://youtu.be/hFtvSermon1";
        Files.write(served, new String(Files.readAllBytes(served), StandardCharsets.UTF_8)
                .replace("https://www.youtube.com/watch?v=hFtvSermon1", shortUrl).getBytes(StandardCharsets.UTF_8));
        VodPlayList activity = Robolectric.buildActivity(VodPlayList.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());

        VodPlayList opened = Robolectric.buildActivity(VodPlayList.class, new Intent().putExtra("videourl", shortUrl)).setup().get();
        assertTrue(opened.isFinishing());
    }
}
