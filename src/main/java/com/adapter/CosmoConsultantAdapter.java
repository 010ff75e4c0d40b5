/*
 * Binds consultant entries, each a string map, into reusable item_consultant_list rows with name,
 * expertise, years of experience, a Picasso-loaded photo and a favorite star. Tapping the star
 * adds or removes the consultant in a favorites record kept through GeneralFunction:
 * COSMO_CNS_COUNT holds the count, COSMO_CNS_IDS a comma-joined id list, and COSMO_CNS_ID_<id> the
 * entry's DATA string. The optional FavItemClickListener set by SetFavItemList then receives the
 * row position and whether the entry was added.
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

public class CosmoConsultantAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Backing list of consultant maps; getView may write a fallback image address into them.
     */
    private List<HashMap<String, String>> blog_list;
    /**
     * Null until SetFavItemList is called; each use is null-checked.
     */
    FavItemClickListener setFavItemList;
    GeneralFunction generalFunc;

    /**
     * When true the star is hidden, so this list cannot toggle favorites.
     */
    boolean isFavoriteTab;

    public CosmoConsultantAdapter(Context context, List<HashMap<String, String>> blog_list, boolean isFavoriteTab) {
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
     * Positions double as ids and shift when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled convertView keeps its old content, so each text, image and listener is set again
     * on every call.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflated without a parent, so the root's layout params are not resolved against the
            // list.
            convertView = inflater.inflate(R.layout.item_consultant_list, null);
        }

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        final HashMap<String, String> item = blog_list.get(position);
        TextView consultant_name = (TextView) convertView.findViewById(R.id.consultant_name);
        TextView expert = (TextView) convertView.findViewById(R.id.expert);
        TextView experience = (TextView) convertView.findViewById(R.id.experience);
        final ImageView favStarImgView = (ImageView) convertView.findViewById(R.id.favStarImgView);

        ImageView img_cns = (ImageView) convertView.findViewById(R.id.img_cns);
        consultant_name.setText(item.get("title"));
        expert.setText(item.get("expertise"));
        // Appends a fixed suffix, so "5" is shown as "5 Years".
        experience.setText(item.get("experience") + " Years");

        // A null, empty or under-two-character image value, such as "a", is swapped for a fixed
        // fallback address; writing it back into the map means later binds skip this check.
        if (item.get("image") == null || item.get("image").equals("") || item.get("image").trim().length() < 2) {
            item.put("image", "http://www.demoImg.ccc/img.png");
        }
        // The launcher icon appears during loading and stays if loading fails.
        Picasso.with(mContext).load(item.get("image")).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(img_cns);

        if (isFavoriteTab) {
            favStarImgView.setVisibility(View.GONE);
        } else {
            favStarImgView.setVisibility(View.VISIBLE);
        }

        // The star is filled only when isFavorite is present and equals "1".
        if (item.containsKey("isFavorite") && item.get("isFavorite").equals("1")) {
            favStarImgView.setImageResource(R.mipmap.ic_start_fill);
        } else {
            favStarImgView.setImageResource(R.mipmap.ic_star_empty);
        }


        // Replaced on each bind, so the captured item and position always belong to the row being
        // shown.
        favStarImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int COSMO_CNS_COUNT = generalFunc.parseIntegerValue(0, generalFunc.retrieveValue("COSMO_CNS_COUNT", mContext));

                int current_count = COSMO_CNS_COUNT + 1;
                // With no stored count, the else branch below starts a new record holding only
                // this id.
                if (COSMO_CNS_COUNT != 0) {
                    boolean isMatchFound = false;
                    // isMatchFound ends true when a non-empty value is stored under COSMO_CNS_ID_
                    // for this id.
                    for (int i = 1; i <= COSMO_CNS_COUNT; i++) {
                        String key_check_value_exist = generalFunc.retrieveValue("COSMO_CNS_ID_" + item.get("id"), mContext);

                        if (key_check_value_exist != null && !key_check_value_exist.equals("")) {
                            isMatchFound = true;
                        }

                    }

                    // Removal: the listener hears false first, then the count drops by one, the id
                    // is dropped from COSMO_CNS_IDS and its data key removed. With count 3 and ids
                    // "2,6,8", tapping id 6 leaves count 2 and ids "2,8".
                    if (isMatchFound) {
                        if (setFavItemList != null) {
                            setFavItemList.onFavClicked(position, false);
                        }
                        generalFunc.storeData("COSMO_CNS_COUNT", "" + (COSMO_CNS_COUNT - 1), mContext);

                        ArrayList<String> all_ids = new ArrayList<String>();
                        all_ids.addAll(Arrays.asList(generalFunc.retrieveValue("COSMO_CNS_IDS", mContext).split(",")));

                        // Stops at the first match, so duplicate ids are removed one per tap.
                        for (int i = 0; i < all_ids.size(); i++) {
                            String temp_id = all_ids.get(i);
                            if (temp_id.equals(item.get("id"))) {
                                all_ids.remove(i);
                                break;
                            }
                        }

                        // Rebuilds the comma-joined string; removing the last id stores an empty
                        // string.
                        String new_ids = "";
                        for (int i = 0; i < all_ids.size(); i++) {
                            String temp_id = all_ids.get(i);
                            if (new_ids.equals("")) {
                                new_ids = temp_id;
                            } else {
                                new_ids = new_ids + "," + temp_id;
                            }
                        }

                        generalFunc.storeData("COSMO_CNS_IDS", new_ids, mContext);

                        generalFunc.removeValue("COSMO_CNS_ID_" + item.get("id"), mContext);


                    } else {
                        // Adding to a non-empty record: with count 1 and ids "2", tapping id 6
                        // stores DATA under COSMO_CNS_ID_6, count 2 and ids "2,6".
                        generalFunc.storeData("COSMO_CNS_ID_" + item.get("id"), item.get("DATA"), mContext);
                        generalFunc.storeData("COSMO_CNS_COUNT", "" + current_count, mContext);

                        String current_ids_str = generalFunc.retrieveValue("COSMO_CNS_IDS", mContext);
                        generalFunc.storeData("COSMO_CNS_IDS", current_ids_str + "," + item.get("id"), mContext);

                        if (setFavItemList != null) {
                            setFavItemList.onFavClicked(position, true);
                        }
                    }
                } else {
                    // First favorite: count 0 becomes 1 and the id list is overwritten with this
                    // id alone.
                    generalFunc.storeData("COSMO_CNS_ID_" + item.get("id"), item.get("DATA"), mContext);
                    generalFunc.storeData("COSMO_CNS_COUNT", "" + current_count, mContext);
                    generalFunc.storeData("COSMO_CNS_IDS", item.get("id"), mContext);
                    // The star image and isFavorite stay unchanged here; the row reflects the
                    // toggle only when it is bound again with updated data.
                    if (setFavItemList != null) {
                        setFavItemList.onFavClicked(position, true);
                    }
                }

                Log.d("KEY_VAL", "COSMO_CNS_ID_" + item.get("id"));
            }
        });


        return convertView;
    }

    public void SetFavItemList(FavItemClickListener setFavItemList) {
        this.setFavItemList = setFavItemList;
    }

    /**
     * Receives the row position and true for an added entry, false for a removed one.
     */
    public interface FavItemClickListener {
        void onFavClicked(int position, boolean isSetOnfav);
    }
}
