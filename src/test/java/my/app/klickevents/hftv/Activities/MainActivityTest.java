/*
 * Robolectric tests for the start screen. Every card in the grid is clicked in order and the
 * screen it opens is recorded, then the three buttons follow. The recorded list is compared with
 * the expected screens. Offline, a card must show the no-internet dialog and start nothing.
 */
package my.app.klickevents.hftv.Activities;

import static my.app.klickevents.hftv.Stub.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import my.app.klickevents.hftv.R;
import my.app.klickevents.hftv.Stub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static RecyclerView grid(MainActivity activity) {
        // Idling lets the RecyclerView lay out its cards; before that the grid has no children to
        // read or click.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recycler_view);
    }

    private static String started(MainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // An Intent with a component becomes its class name; one without, such as the matrimony
        // card's browser link, becomes action plus data so it can be compared as text.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getAction() + " " + next.getDataString();
    }

    @Test
    public void eachCardAndButtonOpensItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = grid(activity);

        List<String> titles = new ArrayList<>();
        List<String> opened = new ArrayList<>();
        // getChildCount counts only laid-out cards, so all six must fit on the test's screen for
        // the title list to match.
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString());
            grid.getChildAt(i).findViewById(R.id.thumbnail).performClick();
            opened.add(started(activity));
        }
        assertEquals(Arrays.asList("TESTIMONIALS", "HF MATRIMONY", "INBOX", "CALL - +00 000 0000 000",
                "RESOURCES", "DONATE"), titles);
        assertEquals(Arrays.asList(Testimonials.class.getName(), Intent.ACTION_VIEW + " http://portal.example",
                Messages.class.getName(), CallPhone.class.getName(), VodPlayList.class.getName(),
                Donate.class.getName()), opened);

        for (int id : new int[] {R.id.btnLiveTv, R.id.btnBlogs, R.id.btnPrayer}) {
            activity.findViewById(id).performClick();
            opened.add(started(activity));
        }
        // subList(6, 9) takes the three entries recorded after the six card results.
        assertEquals(Arrays.asList(PlayList.class.getName(), Blogs.class.getName(), Prayer.class.getName()),
                opened.subList(6, 9));
    }

    @Test
    public void offlineACardShowsTheDialogAndOpensNothing() {
        Stub.offline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid(activity).getChildAt(0).findViewById(R.id.thumbnail).performClick();
        assertTrue(dialogTexts().contains("No Internet Connection"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
