/*
 * Binds directory entries, each a string map, into reusable item_directory_list rows showing name,
 * expertise, email, mobile number, address and a Picasso-loaded image. The rows have no click
 * handling, so nothing here reads or writes the favorites record.
 */
package com.adapter;

import android.content.Context;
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

import java.util.HashMap;
import java.util.List;

public class CosmoDirectoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Backing list; getView may write a fallback image address into its maps.
     */
    private List<HashMap<String, String>> blog_list;
    FavItemClickListener setFavItemList;
    GeneralFunction generalFunc;

    boolean isFavoriteTab;


    public CosmoDirectoryAdapter(Context context, List<HashMap<String, String>> blog_list, boolean isFavoriteTab) {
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

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled convertView is refilled completely, so no text or image from an earlier entry
     * survives.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout params are not resolved against
            // the list.
            convertView = inflater.inflate(R.layout.item_directory_list, null);
        }

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        final HashMap<String, String> item = blog_list.get(position);
        TextView consultant_name = (TextView) convertView.findViewById(R.id.consultant_name);
        TextView expert = (TextView) convertView.findViewById(R.id.expert);
        TextView experience = (TextView) convertView.findViewById(R.id.experience);
        TextView mobile = (TextView) convertView.findViewById(R.id.mobileno);
        TextView address = (TextView) convertView.findViewById(R.id.address);

        ImageView img_cns = (ImageView) convertView.findViewById(R.id.img_cns);
        // Keys here are capitalised ("Name", "Expertise") and differ from the consultant list's
        // lowercase keys; the experience view shows the Email value.
        consultant_name.setText(item.get("Name"));
        expert.setText(item.get("Expertise"));
        experience.setText(item.get("Email"));
        mobile.setText(item.get("Mobile"));
        address.setText(item.get("Address"));

        // Null, empty or under-two-character values, such as " b", become a fixed fallback
        // address, stored back into the shared map.
        if (item.get("image") == null || item.get("image").equals("") || item.get("image").trim().length() < 2) {
            item.put("image", "http://www.demoImg.ccc/img.png");
        }
        // The launcher icon shows while loading and remains if the load fails.
        Picasso.with(mContext).load(item.get("image")).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(img_cns);

        return convertView;
    }

    /**
     * Stores the listener for callers that expect the same setter as the other list adapters.
     */
    public void SetFavItemList(FavItemClickListener setFavItemList) {
        this.setFavItemList = setFavItemList;
    }

    /**
     * Declares the same callback shape as the other adapters: a row position plus an added or
     * removed flag.
     */
    public interface FavItemClickListener {
        void onFavClicked(int position, boolean isSetOnfav);
    }
}
