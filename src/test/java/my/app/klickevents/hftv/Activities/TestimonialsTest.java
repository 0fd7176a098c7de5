package my.app.klickevents.hftv.Activities;

import static my.app.klickevents.hftv.Stub.await;
import static my.app.klickevents.hftv.Stub.dialogTexts;
import static my.app.klickevents.hftv.Stub.offline;
import static my.app.klickevents.hftv.Stub.pull;
import static my.app.klickevents.hftv.Stub.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import my.app.klickevents.hftv.R;
import my.app.klickevents.hftv.Stub;

@RunWith(RobolectricTestRunner.class)
public class TestimonialsTest {

    @Rule
    public Stub stub = new Stub();

    @Test
    public void listsTheServersTestimonialsAndAFailedPullWarns() throws Exception {
        Testimonials activity = Robolectric.buildActivity(Testimonials.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        await(() -> list.getChildCount() == 2);
        assertEquals("Healed after surgery", rowText(list, 0, R.id.title));
        assertEquals("2026-11-28", rowText(list, 1, R.id.posteddt));
        assertEquals("After months of searching, the door opened.", rowText(list, 1, R.id.content));

        stub.stop();
        pull(activity.findViewById(R.id.swipe_refresh_layout));
        await(() -> !dialogTexts().isEmpty());
        assertTrue(dialogTexts().contains("Warning !!!"));
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void openedOfflineAPullLoadsAndAReplyWithoutItsListShowsNone() throws Exception {
        Path served = stub.data.resolve("testimonials.json");
        byte[] testimonials = Files.readAllBytes(served);
        Files.write(served, "{}".getBytes(StandardCharsets.UTF_8));
        offline();
        Testimonials activity = Robolectric.buildActivity(Testimonials.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        assertTrue(dialogTexts().contains("No Internet Connection"));

        swipe.setRefreshing(true);
        pull(swipe);
        await(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(swipe.isRefreshing());

        Files.write(served, testimonials);
        pull(swipe);
        await(() -> list.getChildCount() == 2);
        assertEquals("Healed after surgery", rowText(list, 0, R.id.title));
    }
}
