/*
 * Shows a list of string maps as rows with a title, date, price, thumbnail and favourite star, and
 * lets the star add or remove the row in a favourites store kept through GeneralFunction's
 * key-value calls. The store uses three kinds of key: COSMO_STORE_COUNT for the count,
 * COSMO_STORE_IDS for the comma-joined ids, and COSMO_STORE_ID_<id> for the row's "DATA" value.
 * getView fills the views and attaches a click handler that updates these keys. The handler then
 * tells the FavItemClickListener, if one is set through SetFavItemList, the position and whether
 * the item was added.
 */
package com.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Volley.AppController;
import com.android.volley.toolbox.ImageLoader;
import com.mivotix.R;
import com.zenvitor.files.GeneralFunction;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CosmoStoreAdapter extends BaseAdapter {

    /**
     * This loader is fetched when the adapter is built and fetched again in getView if it is null,
     * but row images are loaded through Picasso.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private LayoutInflater inflater;
    /**
     * Each map is one row, read through the keys "id", "title", "date", "price", "thumbnail",
     * "isFavorite" and "DATA". The list is kept by reference, so the caller's edits appear after
     * notifyDataSetChanged.
     */
    private List<HashMap<String, String>> blog_list;
    private Context mContext;
    FavItemClickListener setFavItemList;
    GeneralFunction generalFunc;
    /**
     * When true the star is hidden, so favourites cannot be toggled from that list.
     */
    boolean isFavoriteTab;

    /**
     * When adding, the store is written before this is called. When removing, this is called
     * before the store changes.
     */
    public interface FavItemClickListener {
        void onFavClicked(int position, boolean isAddedToFavorites);
    }

    public CosmoStoreAdapter(Context mContext, List<HashMap<String, String>> blog_list, boolean isFavoriteTab) {
        this.blog_list = blog_list;
        this.mContext = mContext;
        generalFunc = new GeneralFunction();
        this.isFavoriteTab = isFavoriteTab;
    }

    @Override
    public int getCount() {
        return blog_list.size();
    }

    @Override
    public Object getItem(int location) {
        return blog_list.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater is looked up once and reused for every row.
        if (inflater == null) {
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Only new rows are inflated. A recycled row is rebound in full below, so every view in it
        // must be set on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_blog_list_design, null);

        }

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        HashMap<String, String> item = blog_list.get(position);

        TextView blog_title = (TextView) convertView.findViewById(R.id.blog_title);
        TextView dateTxt =(TextView) convertView.findViewById(R.id.dateTxt);
        TextView priceValue =(TextView) convertView.findViewById(R.id.priceValue);

        ImageView imgView = (ImageView) convertView.findViewById(R.id.img_blog);
        ImageView favStarImgView = (ImageView) convertView.findViewById(R.id.favStarImgView);

        if (isFavoriteTab) {
            favStarImgView.setVisibility(View.GONE);
        } else {
            favStarImgView.setVisibility(View.VISIBLE);
        }

        // Only the value "1" shows the filled star. A missing key or any other value shows the
        // empty star.
        if (item.containsKey("isFavorite") && item.get("isFavorite").equals("1")) {
            favStarImgView.setImageResource(R.mipmap.ic_start_fill);
        } else {
            favStarImgView.setImageResource(R.mipmap.ic_star_empty);
        }


        imgView.setVisibility(View.VISIBLE);
        // A thumbnail that is null, empty, or shorter than two characters once trimmed (" a"
        // becomes "a", length 1) is replaced in the row map itself, so later binds keep the new
        // value.
        if (item.get("thumbnail") == null || item.get("thumbnail").equals("") || item.get("thumbnail").trim().length() < 2) {
            item.put("thumbnail", "http://www.demoImg.ccc/img.png");
        }

        // Picasso shows the launcher icon while the image loads and if loading fails.
        Picasso.with(mContext).load(item.get("thumbnail"))
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(imgView);

        blog_title.setText(item.get("title"));
        dateTxt.setText(item.get("date"));

        // A blank price such as "  " is shown as it is, with no prefix. Any other price gets "Rs."
        // in front, so "250" shows as "Rs.250", and a missing price shows as "Rs.".
        if(item.get("price")!= null && item.get("price").trim().equals("")){
            priceValue.setText(item.get("price"));
        }else {
            priceValue.setText("Rs." + (item.get("price") != null ? item.get("price") : ""));
        }

        convertView.findViewById(R.id.priceArea).setVisibility(View.VISIBLE);

        // Toggles the item in the locally stored favourites list
        favStarImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored count picks the branch. Zero means the store is empty, and the item
                // is written as its only entry.
                int COSMO_STORE_COUNT = generalFunc.parseIntegerValue(0, generalFunc.retrieveValue("COSMO_STORE_COUNT", mContext));
                int current_count = COSMO_STORE_COUNT + 1;
                if (COSMO_STORE_COUNT != 0) {
                    boolean isMatchFound = false;
                    // Each pass reads the per-id key for this row's id. A non-empty value means
                    // the item is already stored.
                    for (int i = 1; i <= COSMO_STORE_COUNT; i++) {
                        String key_check_value_exist = generalFunc.retrieveValue("COSMO_STORE_ID_" + item.get("id"), mContext);
                        if (key_check_value_exist != null && !key_check_value_exist.equals("")) {
                            isMatchFound = true;
                        }
                    }
                    // Removal tells the listener first, then lowers the count, drops the id from
                    // the list and deletes the per-id key.
                    if (isMatchFound == true) {
                        if (setFavItemList != null) {
                            setFavItemList.onFavClicked(position, false);
                        }
                        generalFunc.storeData("COSMO_STORE_COUNT", "" + (COSMO_STORE_COUNT - 1), mContext);
                        ArrayList<String> all_ids = new ArrayList<>();
                        // The first id equal to the row's id is dropped and the rest are joined
                        // again with commas. For id 7, "4,7,9" becomes "4,9".
                        all_ids.addAll(Arrays.asList(generalFunc.retrieveValue("COSMO_STORE_IDS", mContext).split(",")));
                        for (int i = 0; i < all_ids.size(); i++) {
                            String temp_id = all_ids.get(i);
                            if (temp_id.equals(item.get("id"))) {
                                all_ids.remove(i);
                                break;
                            }
                        }
                        String new_ids = "";
                        for (int i = 0; i < all_ids.size(); i++) {
                            String temp_id = all_ids.get(i);
                            if (new_ids.equals("")) {
                                new_ids = temp_id;
                            } else {
                                new_ids = new_ids + "," + temp_id;
                            }
                        }
                        generalFunc.storeData("COSMO_STORE_IDS", new_ids, mContext);
                        generalFunc.removeValue("COSMO_STORE_ID_" + item.get("id"), mContext);
                    } else {
                        // Adding to a non-empty store saves DATA under the per-id key, raises the
                        // count and appends the id after a comma. For id 7, "4,9" becomes "4,9,7".
                        generalFunc.storeData("COSMO_STORE_ID_" + item.get("id"), item.get("DATA"), mContext);
                        generalFunc.storeData("COSMO_STORE_COUNT", "" + current_count, mContext);
                        String current_ids_str = generalFunc.retrieveValue("COSMO_STORE_IDS", mContext);
                        generalFunc.storeData("COSMO_STORE_IDS", current_ids_str + "," + item.get("id"), mContext);
                        if (setFavItemList != null) {
                            setFavItemList.onFavClicked(position, true);
                        }
                    }
                } else {
                    // An empty store has its id list overwritten with only this id, so the list
                    // gets no leading comma.
                    generalFunc.storeData("COSMO_STORE_ID_" + item.get("id"), item.get("DATA"), mContext);
                    generalFunc.storeData("COSMO_STORE_COUNT", "" + current_count, mContext);
                    generalFunc.storeData("COSMO_STORE_IDS", item.get("id"), mContext);
                    if (setFavItemList != null) {
                        setFavItemList.onFavClicked(position, true);
                    }
                }

                Log.d("KEY_VAL", "COSMO_STORE_ID_" + item.get("id"));
            }
        });

        return convertView;
    }

    /**
     * This replaces any earlier listener. Passing null stops notifications, but the store still
     * changes.
     */
    public void SetFavItemList(FavItemClickListener mFavItemList) {
        this.setFavItemList = mFavItemList;
    }

}
