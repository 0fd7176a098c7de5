package my.app.klickevents.hftv.Activities;

import static my.app.klickevents.hftv.Stub.await;
import static my.app.klickevents.hftv.Stub.dialogTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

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
public class PrayerTest {

    @Rule
    public Stub stub = new Stub();

    private static void fill(Prayer activity, String name, String phone, String email, String prayer) {
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.prayer)).setText(prayer);
    }

    @Test
    public void anEmptyNameStopsTheSendAndAFullFormIsStored() throws Exception {
        Prayer activity = Robolectric.buildActivity(Prayer.class).setup().get();
        Path stored = stub.data.resolve("prayers.txt");

        fill(activity, "", "555 0101", "ann@example.org", "For my family");
        activity.findViewById(R.id.btnSend).performClick();
        Thread.sleep(500);
        assertEquals("Enter Name", ((TextInputLayout) activity.findViewById(R.id.input_layout_Name)).getError().toString());
        assertTrue(activity.findViewById(R.id.name).hasFocus());
        assertFalse(Files.exists(stored));

        fill(activity, "Ann & Co", "555 0101", "ann@example.org", "For my family");
        activity.findViewById(R.id.btnSend).performClick();
        await(() -> dialogTexts().contains("Prayer Request"));
        assertEquals("Ann & Co\t555 0101\tann@example.org\tFor my family\n",
                new String(Files.readAllBytes(stored), StandardCharsets.UTF_8));
        assertTrue(dialogTexts().contains("Prayer request from Ann & Co (555 0101) received."));

        activity.findViewById(R.id.btnClear).performClick();
        for (int id : new int[] {R.id.name, R.id.phone, R.id.email, R.id.prayer}) {
            assertEquals("", ((EditText) activity.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void offlineOrUnreachableTheSendWarns() throws Exception {
        stub.stop();
        Prayer activity = Robolectric.buildActivity(Prayer.class).setup().get();
        fill(activity, "Ann", "555 0101", "ann@example.org", "For my family");
        activity.findViewById(R.id.btnSend).performClick();
        await(() -> dialogTexts().contains("Warning !!!"));
        assertTrue(dialogTexts().contains("Warning !!!"));

        Stub.offline();
        activity.findViewById(R.id.btnSend).performClick();
        assertTrue(dialogTexts().contains("No Internet Connection"));
    }
}
