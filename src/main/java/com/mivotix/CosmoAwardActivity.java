/*
 * Shows a static award screen whose header image goes back and whose phone number text starts a
 * call. Tapping the number requests CALL_PHONE with request code 1, and onRequestPermissionsResult
 * then places the call to a fixed number if it is granted, or shows a toast if not. The call is
 * made only from that result handler, never from the click itself. Clicks are routed through one
 * listener class that compares view ids.
 */
package com.mivotix;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class CosmoAwardActivity extends AppCompatActivity {

    ImageView menuImgView;
    TextView titleTxt;
    TextView tv_email, tv_mobileno;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cosmoawards);

        menuImgView = (ImageView) findViewById(R.id.menuImgView);
        titleTxt = (TextView) findViewById(R.id.titleTxt);

        menuImgView.setImageResource(R.mipmap.navigation_back);

        menuImgView.setOnClickListener(new setOnClickList());
        tv_mobileno = (TextView) findViewById(R.id.tv_mobileno);
        // Each view gets its own listener instance; this is harmless because the listener holds no
        // state.
        tv_mobileno.setOnClickListener(new setOnClickList());

        titleTxt.setText("Cosmo Award");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1, the code sent from the click listener, is handled; any other code
        // falls through the switch and nothing happens.
        switch (requestCode) {
            case 1:
                // The results array can be empty when the permission dialog is interrupted, so its
                // length is checked before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // ACTION_CALL places the call at once instead of opening the dialer, which is
                    // why the grant is checked first.
                    Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "5550100000"));

                    try {
                        startActivity(in);
                    } catch (ActivityNotFoundException ex) {
                        // No app can place the call; ignore
                    }

                } else {
                    // permission denied

                    Toast.makeText(CosmoAwardActivity.this, "Permission denied to call", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }


    public class setOnClickList implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (view.getId() == menuImgView.getId()) {
                CosmoAwardActivity.super.onBackPressed();
            } else if (view.getId() == tv_mobileno.getId()) {
                // The answer arrives later in onRequestPermissionsResult with the same code 1, not
                // as a return value here.
                ActivityCompat.requestPermissions(CosmoAwardActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            }

        }
    }
}
