/*
 * Robolectric test for the inbox screen. The first load must fill the list with two rows through
 * APIMessageAdapter, showing each message's title, date and content. A pull-to-refresh with the
 * stub stopped must then show the warning dialog and keep both rows.
 */
package my.app.klickevents.hftv.Activities;

import static my.app.klickevents.hftv.Stub.await;
import static my.app.klickevents.hftv.Stub.dialogTexts;
import static my.app.klickevents.hftv.Stub.pull;
import static my.app.klickevents.hftv.Stub.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import my.app.klickevents.hftv.Adapters.APIMessageAdapter;
import my.app.klickevents.hftv.R;
import my.app.klickevents.hftv.Stub;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Rule
    public Stub stub = new Stub();

    @Before
    public void setUp() {
        // Needed because every inbox row loads its image through Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @Test
    public void listsTheServersMessagesAndAFailedPullWarns() throws Exception {
        Messages activity = Robolectric.buildActivity(Messages.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        await(() -> list.getChildCount() == 2);
        assertTrue(list.getAdapter() instanceof APIMessageAdapter);
        assertEquals("Christmas Service Timings", rowText(list, 0, R.id.title));
        assertEquals("2026-12-03", rowText(list, 1, R.id.posteddt));
        assertEquals("Wednesday's prayer meeting is at 8 PM this week.", rowText(list, 1, R.id.content));

        stub.stop();
        pull(activity.findViewById(R.id.swipe_refresh_layout));
        await(() -> !dialogTexts().isEmpty());
        assertTrue(dialogTexts().contains("Warning !!!"));
        // A failed refresh must not clear the rows from the last good reply.
        assertEquals(2, list.getChildCount());
    }
}
