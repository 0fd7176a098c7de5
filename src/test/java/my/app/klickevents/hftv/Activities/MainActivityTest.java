package my.app.klickevents.hftv.Activities;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheSixCardsAndTheTestimonialsCardOpensTestimonials() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(Arrays.asList("TESTIMONIALS", "HF MATRIMONY", "INBOX", "CALL - +00 000 0000 000",
                "RESOURCES", "DONATE"), titles);

        grid.getChildAt(0).findViewById(R.id.thumbnail).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Testimonials.class.getName(), started.getComponent().getClassName());
    }
}
