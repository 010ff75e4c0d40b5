/*
 * Shows the discount text in the shared text-page layout and has the hosting MainActivity set the
 * title for drawer page 2. The cast requires MainActivity as host.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivotix.MainActivity;
import com.mivotix.R;

public class CosmoDiscountFragment extends Fragment {

    MainActivity mainAct;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_text_page, container, false);
        mainAct = (MainActivity) getActivity();
        // Page 2 yields the "Cosmo Discount" title, as DrawerTest checks.
        mainAct.setPageTitle(2);

        ((TextView) view.findViewById(R.id.contentTxt)).setText(R.string.cosmo_discount_text);

        return view;
    }
}
