/*
 * Robolectric tests for the live screen and the full-screen LivePlayer, with replies from the Stub
 * rule. PlayList must play the live URL above a three-row video list and swap video and cover
 * image on pause and play. It must also hide the player bar five seconds after a touch and open
 * the right screen from a row and from each button. LivePlayer must play the same URL full screen
 * with its spinner showing. A live reply without the URL must leave both screens without a video
 * URI and show the not-available toast.
 */
package my.app.klickevents.hftv.Activities;

import static my.app.klickevents.hftv.Stub.await;
import static my.app.klickevents.hftv.Stub.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.VideoView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import my.app.klickevents.hftv.R;
import my.app.klickevents.hftv.Stub;

@RunWith(RobolectricTestRunner.class)
public class PlayListTest {

    /**
     * The primaryURL of the stub's default live reply, which both screens must hand to their
     * VideoView.
     */
    private static final String LIVE = "https://live.example/hftv/primary.m3u8";

    @Rule
    public Stub stub = new Stub();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Checks one visibility value across several views, so each call describes a whole player
     * state.
     */
    private static void assertShown(Activity activity, int shown, int... ids) {
        for (int id : ids) {
            assertEquals(shown, activity.findViewById(id).getVisibility());
        }
    }

    static String started(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Only the started class is compared here; the row click's extras are checked separately.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void playsTheLiveUrlAboveTheVodList() throws Exception {
        PlayList activity = Robolectric.buildActivity(PlayList.class).setup().get();
        VideoView video = activity.findViewById(R.id.videoView);
        ListView list = activity.findViewById(R.id.list);
        // Waits for both replies, the video list and the live URL, since either may arrive first.
        await(() -> list.getAdapter() != null && shadowOf(video).getVideoURIString() != null);
        assertEquals(LIVE, shadowOf(video).getVideoURIString());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Sunday Sermon: Hope", rowText(list, 0, R.id.title));

        // Pause hides the video with its pause and fullscreen controls and shows the still image
        // and the play button; play reverses exactly that.
        activity.findViewById(R.id.imagepause).performClick();
        assertShown(activity, View.INVISIBLE, R.id.videoView, R.id.imagepause, R.id.imagefull);
        assertShown(activity, View.VISIBLE, R.id.imageView, R.id.imageplay);
        activity.findViewById(R.id.imageplay).performClick();
        assertShown(activity, View.VISIBLE, R.id.videoView, R.id.imagepause, R.id.imagefull);
        assertShown(activity, View.INVISIBLE, R.id.imageView, R.id.imageplay);

        // Five seconds of idling let the player bar's auto-hide run; a touch brings the bar back,
        // and another five seconds hide it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertShown(activity, View.INVISIBLE, R.id.playerbar);
        // A single ACTION_DOWN at (10, 10) on the video area is enough to show the bar.
        activity.findViewById(R.id.relativeVideo).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertShown(activity, View.VISIBLE, R.id.playerbar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertShown(activity, View.INVISIBLE, R.id.playerbar);

        list.getChildAt(0).performClick();
        Intent row = shadowOf(activity).getNextStartedActivity();
        assertEquals(VodPlayList.class.getName(), row.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=hFtvSermon1", row.getStringExtra("videourl"));
        assertEquals("Sunday Sermon: Hope", row.getStringExtra("title"));

        // The live button restarts PlayList itself.
        assertEquals(PlayList.class.getName(), started(activity, R.id.btnlive));
        assertEquals(VodPlayList.class.getName(), started(activity, R.id.btnvod));
        assertEquals(LivePlayer.class.getName(), started(activity, R.id.imagefull));
    }

    @Test
    public void livePlayerPlaysTheLiveUrlFullScreen() throws Exception {
        LivePlayer activity = Robolectric.buildActivity(LivePlayer.class).setup().get();
        VideoView video = activity.findViewById(R.id.videoView);
        await(() -> shadowOf(video).getVideoURIString() != null);
        assertEquals(LIVE, shadowOf(video).getVideoURIString());
        // The spinner stays up because no frame renders under Robolectric, so the rendering-start
        // callback never fires.
        assertShown(activity, View.VISIBLE, R.id.progressbar);
        assertNull(activity.getSupportActionBar());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void aReplyWithoutTheLiveUrlLeavesThePlayersStopped() throws Exception {
        // An empty JSON object has no response.live.primaryURL, so both screens take their
        // missing-URL path.
        Files.write(stub.data.resolve("live.json"), "{}".getBytes(StandardCharsets.UTF_8));
        PlayList activity = Robolectric.buildActivity(PlayList.class).setup().get();
        await(() -> activity.findViewById(R.id.imageplay).getVisibility() == View.VISIBLE);
        assertShown(activity, View.INVISIBLE, R.id.videoView, R.id.imagepause, R.id.imagefull);
        assertShown(activity, View.GONE, R.id.progressbar);
        assertNull(shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoURIString());

        assertEquals("Video not available", ShadowToast.getTextOfLatestToast());

        // The toast count is taken before LivePlayer starts, so the await waits for LivePlayer's
        // own toast and not the one PlayList already showed.
        int toasts = ShadowToast.shownToastCount();
        LivePlayer player = Robolectric.buildActivity(LivePlayer.class).setup().get();
        await(() -> ShadowToast.shownToastCount() > toasts);
        // LivePlayer hides its spinner in the same error listener that shows the toast.
        assertShown(player, View.GONE, R.id.progressbar);
        assertNull(shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
    }
}
