/*
 * Robolectric tests for the blog screen, with the Stub rule supplying replies from files under
 * stub.data. They cover the first load, a pull-to-refresh after new data is written, a pull with
 * the stub stopped, a reply that is not JSON, a missing file and the offline case. Replies arrive
 * asynchronously, so each check waits with await until the list or a dialog reaches the expected
 * state. Rows are read with rowText by index and view id, and dialog contents through dialogTexts.
 */
package my.app.klickevents.hftv.Activities;

import static my.app.klickevents.hftv.Stub.await;
import static my.app.klickevents.hftv.Stub.dialogTexts;
import static my.app.klickevents.hftv.Stub.offline;
import static my.app.klickevents.hftv.Stub.pull;
import static my.app.klickevents.hftv.Stub.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import my.app.klickevents.hftv.R;
import my.app.klickevents.hftv.Stub;

@RunWith(RobolectricTestRunner.class)
public class BlogsTest {

    @Rule
    public Stub stub = new Stub();

    @Before
    public void setUp() {
        // Registering Picasso's content provider gives Picasso its context, which the rows' image
        // loads need under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private void serve(String blogs) throws Exception {
        // Overwrites blogs.json, so the screen's next request gets this text as its reply.
        Files.write(stub.data.resolve("blogs.json"), blogs.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void listsTheServersBlogsAndAPullReloadsThem() throws Exception {
        Blogs activity = Robolectric.buildActivity(Blogs.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // The three rows come from the data the rule starts with; row 2 is the third post.
        await(() -> list.getChildCount() == 3);
        assertEquals("Advent Week One", rowText(list, 0, R.id.title));
        assertEquals("Pastor Mathew", rowText(list, 0, R.id.author));
        assertEquals("Samuel Roy", rowText(list, 2, R.id.author));

        // The reply is an array of objects, each wrapping one post under a "blogs" key;
        // posted_date uses an underscore.
        serve("[{\"blogs\":{\"id\":\"9\",\"title\":\"New Post\",\"author\":\"Me\",\"image\":\"\","
                + "\"posted_date\":\"2026-12-17\",\"content\":\"Hello\",\"approved\":\"1\"}}]");
        pull(activity.findViewById(R.id.swipe_refresh_layout));
        await(() -> list.getChildCount() == 1);
        assertEquals("New Post", rowText(list, 0, R.id.title));

        stub.stop();
        pull(activity.findViewById(R.id.swipe_refresh_layout));
        // With the stub stopped the refresh fails and the warning dialog carries the connection
        // message; the list keeps the single row from the last good load.
        await(() -> !dialogTexts().isEmpty());
        assertTrue(dialogTexts().contains("Warning !!!"));
        assertTrue(dialogTexts().contains("Cannot connect to Internet...Please check your connection!"));
        assertEquals("New Post", rowText(list, 0, R.id.title));
    }

    @Test
    public void eachKindOfErrorGivesItsMessage() throws Exception {
        // A body that is not JSON must produce the parsing message.
        serve("not json");
        Blogs activity = Robolectric.buildActivity(Blogs.class).setup().get();
        await(() -> !dialogTexts().isEmpty());
        assertTrue(dialogTexts().contains("Parsing error! Please try again after some time!!"));

        // A missing file makes the next request fail in another way, giving the server-not-found
        // message; the old dialog is dismissed first so that its text cannot satisfy the await.
        Files.delete(stub.data.resolve("blogs.json"));
        ShadowDialog.getLatestDialog().dismiss();
        pull(activity.findViewById(R.id.swipe_refresh_layout));
        await(() -> !dialogTexts().isEmpty());
        assertTrue(dialogTexts().contains("The server could not be found. Please try again after some time!!"));
    }

    @Test
    public void offlineShowsTheDialogAndLoadsNothing() throws Exception {
        offline();
        Blogs activity = Robolectric.buildActivity(Blogs.class).setup().get();
        // Idling is enough here instead of await: offline, nothing is requested, so only work
        // already on the main looper needs to run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogTexts().contains("No Internet Connection"));
        assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getChildCount());
    }
}
