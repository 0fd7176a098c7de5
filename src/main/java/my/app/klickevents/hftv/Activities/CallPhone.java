/*
 * Places a phone call to a fixed number and then closes itself, showing only a fullscreen,
 * untitled layout in between. If CALL_PHONE is already granted, the ACTION_CALL intent starts
 * straight from onCreate. Otherwise onCreate requests the permission, and
 * onRequestPermissionsResult either places the call or shows a styled denial toast, finishing in
 * both cases.
 */
package my.app.klickevents.hftv.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import my.app.klickevents.hftv.R;

public class CallPhone extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * with any other code are ignored.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 200;
    Intent mIntent;
    /**
     * Kept as a tel: URI because ACTION_CALL expects one as its data; both call paths parse it the
     * same way.
     */
    String number = "tel:" + "+910000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls have to stay
        // ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_call_phone);

        mIntent = new Intent(Intent.ACTION_CALL);
        mIntent.setData(Uri.parse(number));
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CALL_PHONE },
                    MY_PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            // Permission has already been granted
            try {
                startActivity(mIntent);
                // If startActivity throws a SecurityException, this finish is skipped and the
                // activity stays open with only the stack trace printed.
                finish(); //Kill the activity from stack
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, place the call
                    mIntent = new Intent(Intent.ACTION_CALL);
                    // The intent is rebuilt from number here instead of reusing the one made in
                    // onCreate.
                    mIntent.setData(Uri.parse(number));
                    startActivity(mIntent);
                    finish(); //Kill the activity from stack
                } else {
                    // permission denied
                    Toast toast = Toast.makeText(getApplicationContext(), "Permission denied to make call", Toast.LENGTH_LONG);
                    View view = toast.getView();
                    if (view != null) {
                        view.setBackgroundResource(R.drawable.toast_error);
                        TextView text = view.findViewById(android.R.id.message);
                        text.setTextColor(Color.WHITE);
                    }
                    toast.show();
                    finish(); //Kill the activity from stack
                }
                return;
            }
        }
    }
}
