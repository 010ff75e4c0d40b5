/*
 * Shows a fixed video channel page inside a WebView, with a loading indicator that follows the
 * page's progress. onCreateView sets the page title, enables JavaScript and automatic image
 * loading, and starts loading the URL. It then attaches a chrome client that toggles the indicator
 * and a MyBrowser client that keeps link navigation inside this WebView instead of handing it to
 * another app.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivotix.MainActivity;
import com.mivotix.R;

public class CosmoGuruTvFragment extends Fragment {

    MainActivity mainAct;
    View view;

    private WebView tvWebView;


    public CosmoGuruTvFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_cosmo_guru_tv, container, false);

        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        mainAct = (MainActivity) getActivity();

        //Below line will call to set title to mainActivity
        mainAct.setPageTitle(4);

        tvWebView = (WebView) view.findViewById(R.id.webview);

        tvWebView.getSettings().setSupportMultipleWindows(true);

        String url = "https://www.youtube.com/channel/CHANNEL_ID";
        tvWebView.getSettings().setLoadsImagesAutomatically(true);
        tvWebView.getSettings().setJavaScriptEnabled(true);
        tvWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        tvWebView.loadUrl(url);

        tvWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Progress runs from 0 to 100. At 100 the indicator is hidden, and any lower value
                // shows it again, so it returns when the user follows a link.
                if (progress == 100) {
                    view.findViewById(R.id.loading).setVisibility(View.GONE);

                } else {
                    if (view.findViewById(R.id.loading).getVisibility() != View.VISIBLE) {
                        view.findViewById(R.id.loading).setVisibility(View.VISIBLE);

                    }
                }
            }
        });

        tvWebView.setWebViewClient(new MyBrowser());

        return view;
    }

    /**
     * Keeps navigation inside the embedded view.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The URL is loaded here and true is returned, so every clicked link opens in this
            // same WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Adds nothing beyond the base class behaviour.
            super.onPageFinished(view, url);
        }
    }

}
