/*
 * Shows one blog post handed over by the launching screen as a serializable map under the intent
 * extra "Data", whose "title", "date" and "content" entries fill the views. The content HTML is
 * wrapped in a fixed page style and rendered in a WebView built in code and added to a layout
 * container. The header image becomes a back arrow through the inner click listener.
 */
package com.mivotix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

public class BlogDetailActivity extends AppCompatActivity {

    ImageView menuImgView;
    TextView titleTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_detail);

        menuImgView = (ImageView) findViewById(R.id.menuImgView);
        titleTxt = (TextView) findViewById(R.id.titleTxt);


        menuImgView.setImageResource(R.mipmap.navigation_back);

        menuImgView.setOnClickListener(new setOnClickList());

        titleTxt.setText("Post");


        Intent intent = getIntent();
        // The cast is unchecked, so the extra must really be a map of strings; if the "Data" extra
        // is absent, data is null and the get calls below throw.
        HashMap<String, String> data = (HashMap<String, String>) intent.getSerializableExtra("Data");

        TextView blog_title = (TextView) findViewById(R.id.blog_title);
        LinearLayout blog_content = (LinearLayout) findViewById(R.id.blog_content);
        TextView dateTxt = (TextView) findViewById(R.id.dateTxt);
        blog_title.setText(data.get("title"));
        dateTxt.setText(data.get("date"));

        String html_one = "<html> <head></head> <body style=\"text-align:justify;color:#5b5b5b;background-color:#ffffff;font-size:17px ;\">";
        String html_two = "</body></html>";
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);


        // Swallow long clicks so the text cannot be selected
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        // A null base URL loads the string as plain data with no origin, so relative links in the
        // content do not resolve against any site.
        webView.loadDataWithBaseURL(null, html_one + data.get("content") + html_two, "text/html", "utf-8", null);
        // The WebView only becomes visible once it is added to this container, since it is not
        // part of the layout file.
        blog_content.addView(webView);
    }

    public class setOnClickList implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            if (view.getId() == menuImgView.getId()) {
                // This calls the superclass back handling directly, so any onBackPressed override
                // added to this class would be bypassed.
                BlogDetailActivity.super.onBackPressed();
            }

        }
    }
}
