package my.app.klickevents.hftv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import rest.RestServer;

/**
 * The start command's host: what a device does to open one screen (MainActivity unless
 * -Dscreen names another), under Robolectric. It saves a picture of the window to
 * target/<screen>.png and prints the texts that the window shows. The stub REST server serves the
 * screen, from $HFTV_STUB_DATA or else stubs/data, and stops afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void open() throws Exception {
        String screen = System.getProperty("screen", "MainActivity");
        Class<? extends Activity> type = Class.forName("my.app.klickevents.hftv.Activities." + screen)
                .asSubclass(Activity.class);
        String data = System.getenv("HFTV_STUB_DATA");
        HttpServer server = RestServer.start(RestServer.settingPort(), Paths.get(data != null ? data : "stubs/data"));
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        save(activity.getWindow().getDecorView(), "target/" + screen + ".png");
        System.out.println("== " + screen);
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            save(dialog.getWindow().getDecorView(), "target/" + screen + "-dialog.png");
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        server.stop(0);
    }

    private static void save(View view, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
