package my.app.klickevents.hftv.Helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import my.app.klickevents.hftv.R;

/**
 * The REST server's address and token, the connectivity check and the dialogs' title.
 */
public class Utilities {

    /**
     * The REST server's base URL, ending in "/", from the server_address setting. Every caller
     * passes "false"; the address is taken whole from the setting.
     */
    public String GetServerAddress(String secure) {
        return AppController.getInstance().getString(R.string.server_address);
    }

    /**
     * The token sent with a request: the lowercase hex MD5 of the request type followed by
     * today's UTC date as yyyyMMdd.
     */
    public static String GetToken(String reqType) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((reqType + day.format(new Date())).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean CheckInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm.getActiveNetworkInfo();
        return active != null && active.isConnected();
    }

    /**
     * The custom title of the app's dialogs: the text, bold and padded.
     */
    public View GetAlertTitle(Context context, String title) {
        TextView view = new TextView(context);
        view.setText(title);
        view.setTypeface(null, Typeface.BOLD);
        view.setTextSize(20);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad / 2);
        return view;
    }
}
