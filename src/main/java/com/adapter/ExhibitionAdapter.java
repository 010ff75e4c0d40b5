/*
 * Shows a list of string maps where position 0 is an image slider in a WebView and every later
 * position is a text row with number, name, owner and mobile. For the first row, the map's
 * Imagepath_N entries are HTML-encoded into slide markup and passed to GetHtmlSliderContentStr,
 * sized to the screen width and a 210 dp height. The resulting page is loaded with the app's asset
 * folder as its base URL. Both row kinds share one inflated layout, and getView switches which
 * part is visible.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivotix.R;
import com.zenvitor.files.GetHtmlSliderContentStr;

import java.util.ArrayList;
import java.util.HashMap;

public class ExhibitionAdapter extends BaseAdapter {

    ArrayList<HashMap<String,String>> listData;
    Context mContext;
    private LayoutInflater inflater;

    public ExhibitionAdapter(ArrayList<HashMap<String,String>> listData, Context mContext) {
        this.listData = listData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (inflater == null) {
            inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
        // Both row kinds use one layout, so each bind sets the visibility of both parts. Otherwise
        // a recycled view could keep the other kind's state.
        if (view == null) {
            view = inflater.inflate(R.layout.item_design_exhibition_list, null);
        }

        WebView webImgBanner =(WebView) view.findViewById(R.id.webImgBanner);
        View listItemContainer =  view.findViewById(R.id.listItemContainer);


        HashMap<String,String> item =  listData.get(i);

        if(i == 0){
            webImgBanner.setVisibility(View.VISIBLE);
            listItemContainer.setVisibility(View.GONE);

            // The context is cast to Activity here, so binding row 0 needs an adapter built with
            // an Activity.
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width_screen = metrics.widthPixels;
            // 210 dp is converted to pixels and truncated. At density 2.0 this gives 420, which is
            // passed as "420px".
            int height_webView = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, mContext.getResources().getDisplayMetrics());

            String html_file_str = "";
            if(item.size() > 0){
                String imagesBuilder = "";
                // The loop runs once per map entry and reads Imagepath_0 through
                // Imagepath_(size-1). String.valueOf turns a missing entry into the text "null",
                // and htmlEncode escapes quotes and angle brackets inside the src attribute.
                for(int j=0 ; j< item.size(); j++){
                    String imagePath = TextUtils.htmlEncode(String.valueOf(item.get("Imagepath_"+j)));
                    imagesBuilder += "<div data-p=\"112.50\" style=\"display: none;\"><img data-u=\"image\" src=\""+imagePath+"\" /><div data-u=\"thumb\"><!-- Do you notice it is draggable by mouse/finger? --></div></div>";
                }
                Log.d("imagesBuilder", "::imagesBuilder::"+imagesBuilder);
                html_file_str = new GetHtmlSliderContentStr(width_screen+"px", height_webView+"px").getContentHtm(imagesBuilder);
            }else {
                // An empty map still loads the slider page, with no slides.
                html_file_str = new GetHtmlSliderContentStr(width_screen+"px", height_webView+"px").getContentHtm("");
            }
            webImgBanner.getSettings().setUseWideViewPort(true);
            webImgBanner.getSettings().setLoadWithOverviewMode(true);
            webImgBanner.getSettings().setJavaScriptEnabled(true);
            webImgBanner.getSettings().setAllowFileAccess(true);

            // With the asset base URL, relative references in the generated HTML resolve to files
            // under the app's assets folder.
            webImgBanner.loadDataWithBaseURL("file:///android_asset",html_file_str, "text/html", "UTF-8", null);
        }else {
            webImgBanner.setVisibility(View.GONE);
            listItemContainer.setVisibility(View.VISIBLE);

            TextView numberTxt = (TextView) view.findViewById(R.id.numberTxt);
            TextView nameTxt = (TextView) view.findViewById(R.id.nameTxt);
            TextView ownerNameTxt = (TextView) view.findViewById(R.id.ownerNameTxt);
            TextView mobileTxt = (TextView) view.findViewById(R.id.mobileTxt);

            // Values come from the keys "No", "Name", "Owner" and "Mobile". A missing key passes
            // null, which TextView shows as empty text.
            numberTxt.setText(item.get("No"));
            nameTxt.setText(item.get("Name"));
            // Owner and mobile are set on every bind, so a recycled row shows nothing stale.
            ownerNameTxt.setText(item.get("Owner"));
            mobileTxt.setText(item.get("Mobile"));
        }

        return view;
    }
}
