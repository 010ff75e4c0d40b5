/*
 * Binds a list of blog entries, each a string map, into reusable item_blog_list_design rows
 * showing title, date, a Picasso-loaded thumbnail and a favorite star. Tapping the star toggles
 * the entry in a favorites record kept through GeneralFunction under three kinds of key:
 * FREEBIES_BLOG_COUNT holds the count, FREEBIES_BLOG_IDS a comma-joined id list, and
 * FREEBIES_BLOG_ID_<id> the entry's DATA string. After each toggle, the optional
 * FavItemClickListener set by SetFavItemList receives the row position and whether the entry was
 * added.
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

public class BlogListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Backing list read by position; getView may also write a fallback thumbnail into its maps.
     */
    private List<HashMap<String, String>> blog_list;
    /**
     * Stays null until SetFavItemList is called, and every call site checks for null first.
     */
    FavItemClickListener setFavItemList;
    GeneralFunction generalFunc;

    /**
     * When true the star is hidden, so entries cannot be toggled from this list.
     */
    boolean isFavoriteTab;

    public BlogListAdapter(Context context, List<HashMap<String, String>> blog_list, boolean isFavoriteTab) {
        this.blog_list = blog_list;
        this.mContext = context;
        generalFunc = new GeneralFunction();

        this.isFavoriteTab = isFavoriteTab;
    }

    public int getCount() {
        return blog_list.size();
    }

    public Object getItem(int location) {
        return blog_list.get(location);
    }

    /**
     * Ids are positions, so they shift whenever items are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when the list passes one back, so every part of the row is set again on
     * each call; skipping any would leave values from an earlier item visible.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflated with a null parent, so the row root's layout params are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.item_blog_list_design, null);
        }

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        final HashMap<String, String> item = blog_list.get(position);
        TextView blog_title = (TextView) convertView.findViewById(R.id.blog_title);
        TextView dateTxt = (TextView) convertView.findViewById(R.id.dateTxt);
        ImageView imgView = (ImageView) convertView.findViewById(R.id.img_blog);
        ImageView favStarImgView = (ImageView) convertView.findViewById(R.id.favStarImgView);

        if (isFavoriteTab) {
            favStarImgView.setVisibility(View.GONE);
        } else {
            favStarImgView.setVisibility(View.VISIBLE);
        }

        // containsKey guards the missing case, and any value other than "1" shows the empty star.
        if (item.containsKey("isFavorite") && item.get("isFavorite").equals("1")) {
            favStarImgView.setImageResource(R.mipmap.ic_start_fill);
        } else {
            favStarImgView.setImageResource(R.mipmap.ic_star_empty);
        }

        imgView.setVisibility(View.VISIBLE);
        // A thumbnail that is empty or under two characters after trimming, such as " x", is
        // replaced by a fixed fallback address; the put writes into the shared map, so later binds
        // of this item load the fallback directly.
        if (item.get("thumbnail").equals("") || item.get("thumbnail").trim().length() < 2) {
            item.put("thumbnail", "http://www.demoImg.ccc/img.png");
        }
        // The launcher icon shows while loading and remains if the load fails.
        Picasso.with(mContext).load(item.get("thumbnail")).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(imgView);

        blog_title.setText(item.get("title"));
        dateTxt.setText(item.get("date"));

        // A new listener is attached on every bind, replacing the one from the view's earlier
        // item, so the captured item and position match the current row.
        favStarImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int FREEBIES_BLOG_COUNT = generalFunc.parseIntegerValue(0, generalFunc.retrieveValue("FREEBIES_BLOG_COUNT", mContext));

                int current_count = FREEBIES_BLOG_COUNT + 1;
                // A count of 0 takes the first-favorite path below, which sets FREEBIES_BLOG_IDS
                // to this id alone instead of appending.
                if (FREEBIES_BLOG_COUNT != 0) {
                    boolean isMatchFound = false;
                    // isMatchFound ends true when a non-empty value is stored under this entry's
                    // FREEBIES_BLOG_ID_ key.
                    for (int i = 1; i <= FREEBIES_BLOG_COUNT; i++) {
                        String key_check_value_exist = generalFunc.retrieveValue("FREEBIES_BLOG_ID_" + item.get("id"), mContext);

                        if (key_check_value_exist != null && !key_check_value_exist.equals("")) {
                            isMatchFound = true;
                        }

                    }

                    // Removal path: the count drops by one, the id leaves the list and its data
                    // key is removed. For example, with count 2 and ids "5,9", tapping id 9 stores
                    // count 1 and ids "5". The listener is called before these values change.
                    if (isMatchFound) {
                        if (setFavItemList != null) {
                            setFavItemList.onFavClicked(position, false);
                        }
                        generalFunc.storeData("FREEBIES_BLOG_COUNT", "" + (FREEBIES_BLOG_COUNT - 1), mContext);

                        ArrayList<String> all_ids = new ArrayList<String>();
                        all_ids.addAll(Arrays.asList(generalFunc.retrieveValue("FREEBIES_BLOG_IDS", mContext).split(",")));

                        // Only the first matching id is removed, so a repeated id leaves its later
                        // copies in place.
                        for (int i = 0; i < all_ids.size(); i++) {
                            String temp_id = all_ids.get(i);
                            if (temp_id.equals(item.get("id"))) {
                                all_ids.remove(i);
                                break;
                            }
                        }

                        // Rejoins with commas and no trailing separator; an empty list stores an
                        // empty string.
                        String new_ids = "";
                        for (int i = 0; i < all_ids.size(); i++) {
                            String temp_id = all_ids.get(i);
                            if (new_ids.equals("")) {
                                new_ids = temp_id;
                            } else {
                                new_ids = new_ids + "," + temp_id;
                            }
                        }

                        generalFunc.storeData("FREEBIES_BLOG_IDS", new_ids, mContext);

                        generalFunc.removeValue("FREEBIES_BLOG_ID_" + item.get("id"), mContext);


                    } else {
                        // Adding to an existing record: with count 2 and ids "5,9", tapping id 7
                        // stores DATA under FREEBIES_BLOG_ID_7, count 3 and ids "5,9,7".
                        generalFunc.storeData("FREEBIES_BLOG_ID_" + item.get("id"), item.get("DATA"), mContext);
                        generalFunc.storeData("FREEBIES_BLOG_COUNT", "" + current_count, mContext);

                        String current_ids_str = generalFunc.retrieveValue("FREEBIES_BLOG_IDS", mContext);
                        generalFunc.storeData("FREEBIES_BLOG_IDS", current_ids_str + "," + item.get("id"), mContext);

                        if (setFavItemList != null) {
                            setFavItemList.onFavClicked(position, true);
                        }
                    }
                } else {
                    // First favorite: with count 0 and id 4, the count becomes 1 and the id list
                    // becomes just "4".
                    generalFunc.storeData("FREEBIES_BLOG_ID_" + item.get("id"), item.get("DATA"), mContext);
                    generalFunc.storeData("FREEBIES_BLOG_COUNT", "" + current_count, mContext);
                    generalFunc.storeData("FREEBIES_BLOG_IDS", item.get("id"), mContext);

                    // The handler never changes the star image or the item's isFavorite value, so
                    // the row shows the new state only when it is bound again with updated data.
                    if (setFavItemList != null) {
                        setFavItemList.onFavClicked(position, true);
                    }
                }

                Log.d("KEY_VAL", "FREEBIES_BLOG_ID_" + item.get("id"));

            }
        });

        return convertView;
    }

    public void SetFavItemList(FavItemClickListener setFavItemList) {
        this.setFavItemList = setFavItemList;
    }

    /**
     * Receives the row position, with true when the entry was added and false when it was removed.
     */
    public interface FavItemClickListener {
        void onFavClicked(int position, boolean isSetOnfav);
    }
}
