/*
 * Shows a QR code image that Picasso loads from the URL stored under the "QRCode" default
 * preference, and opens that same URL in a browser when the image is tapped; the page title is set
 * through the hosting MainActivity.
 */
package com.quarevex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivotix.MainActivity;
import com.mivotix.R;
import com.squareup.picasso.Picasso;

public class QrCodeFragment extends Fragment {
    View view;
    MainActivity mainAct;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_qr_code, container, false);
        // The host must be a MainActivity, or this cast throws.
        mainAct = (MainActivity) getActivity();
        mainAct.setPageTitle(1);

        // Picasso : For loading image
        final String url_qrCode = PreferenceManager.getDefaultSharedPreferences(mainAct.getActContext()).getString("QRCode", "");
        // A missing or blank preference leaves the image empty, and any Picasso exception is
        // swallowed so the view is still returned.
        if(!url_qrCode.trim().equals("")){
            try {
                Picasso.with(mainAct.getActContext()).load(url_qrCode).into((ImageView) view.findViewById(R.id.qrCodeImageView));
            } catch (Exception e) {

            }
        }
        // The listener is set even for a blank URL; openURL catches whatever that tap raises.
        view.findViewById(R.id.qrCodeImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openURL(url_qrCode);
            }
        });
        return view;

    }

    /**
     * Returns true only if startActivity returns without throwing, so it is false when no app
     * handles the ACTION_VIEW intent.
     */
    public boolean openURL(String url){
        boolean openSuccess = false;
        try{
            // Call the specified URL in the default browser
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
            openSuccess = true;
        }catch(Exception e){

        }
        return openSuccess;
    }
}
