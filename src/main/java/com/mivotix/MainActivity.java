/*
 * Runs the app's main screen: a navigation drawer whose rows come from list_menu_items, with the
 * chosen page shown as a fragment in fragmentContainer. onCreate starts a remote version check,
 * tints the status bar, binds the views, builds the menu with row 0 marked, and shows the first
 * page. A tap on a drawer row goes to onItemClick, which reads the row's page id, swaps in a new
 * fragment through changeFragment, closes the drawer and rebuilds the menu with that row marked.
 * The first page clears the back stack and is not stacked itself, while every other page is pushed
 * so Back returns to the page before it. buildMenu must run before setPageTitle or onItemClick,
 * because the list is null until then.
 */
package com.mivotix;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.DrawerAdapter;
import com.quarevex.AboutUsFragment;
import com.quarevex.ContactUsFragment;
import com.quarevex.CosmoConsultantFragment;
import com.quarevex.CosmoDirectoryFragment;
import com.quarevex.CosmoDiscountFragment;
import com.quarevex.MivoTixFragment;
import com.quarevex.CosmoFreebiesFragment;
import com.quarevex.CosmoGuruTvFragment;
import com.quarevex.CosmoStoreFragment;
import com.quarevex.HelpFragment;
import com.quarevex.QrCodeFragment;
import com.quarevex.RegistrationFragment;
import com.winsontan520.wversionmanager.library.OnReceiveListener;
import com.winsontan520.wversionmanager.library.WVersionManager;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Each row is {layout resource id as text, title, page id as text, selected flag as
     * "true"/"false"}. buildMenu clears and refills this same instance after handing it to the
     * adapter, and then notifies the adapter.
     */
    public ArrayList<String[]> list_menu_items;

    ImageView menuImgView;
    ListView menuListView;
    DrawerLayout mDrawerLayout;
    DrawerAdapter drawerAdapter;
    TextView titleTxt;

    /**
     * Holds one field per destination. Each route nulls its field and creates a new instance, so
     * every tap shows a fresh fragment. In goToRegister, a non-null registrationFrag means the
     * registration form was shown earlier.
     */
    RegistrationFragment registrationFrag;
    QrCodeFragment qrCodeFrag;
    MivoTixFragment mivoTixFrag;
    CosmoConsultantFragment cosmoCnsFrag;
    CosmoDirectoryFragment cosmoDirectoryFrag;
    CosmoDiscountFragment cosmoDiscount;
    CosmoGuruTvFragment cosmoGuruTvFrag;
    CosmoStoreFragment cosmoStoreFrag;
    CosmoFreebiesFragment cosmoFreebiesFrag;
    AboutUsFragment aboutUsFrag;
    HelpFragment helpFrag;
    ContactUsFragment contactUsFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The listener below only logs the reply and returns true, so nothing on this screen
        // depends on the result of the check.
        WVersionManager versionManager = new WVersionManager(this);
        versionManager.setVersionContentUrl("https://www.app-host.example/mobile_app/version.php");
        versionManager.checkVersion();
        versionManager.setOnReceiveListener(new OnReceiveListener() {
            @Override
            public boolean onReceive(int status, String result) {
                Log.d("in Responde", "In response");
                return true;
            }
        });


        // setStatusBarColor exists only from API 21, so older devices skip this block. The
        // system-bar-backgrounds flag is needed for the colour to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.appThemeColor));
        }


        menuImgView=(ImageView)findViewById(R.id.menuImgView);
        menuListView=(ListView)findViewById(R.id.menuListView);
        mDrawerLayout =(DrawerLayout)findViewById(R.id.drawer_layout);
        titleTxt=(TextView)findViewById(R.id.titleTxt);
        menuImgView.setOnClickListener(new setOnClickList());

        // This first call also creates the list, the adapter and the row click listener. It marks
        // row 0 as the current page.
        buildMenu(true,false,false,false,false,false,false,false,false,false,false);

        // Installs the first page as the root, with no back stack entry.
        goToFiesta();
    }

    /**
     * Toggles the drawer on the start edge. The menu icon is its only caller here.
     */
    public void loadDrawer()
    {
        if(mDrawerLayout.isDrawerOpen(GravityCompat.START))
        {
            closeDrawer();
        }else{
            openDrawer();
        }
    }
    public void closeDrawer()
    {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    public void openDrawer()
    {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Handles clicks for the menu icon only; clicks from any other view are ignored.
     */
    public class setOnClickList implements View.OnClickListener
    {
        @Override
        public void onClick(View v) {
            if(v.getId() == menuImgView.getId())
            {
                loadDrawer();
            }
        }
    }

    /**
     * Scans the rows in order and parses each stored page id. For example, pageId 8 matches the
     * "About Us" row and sets that title. If no row matches, the title is left unchanged.
     */
    public void setPageTitle(int pageId)
    {
        for(int i=0;i<list_menu_items.size();i++)
        {
            int pageId_temp=Integer.parseInt(list_menu_items.get(i)[2]);
            if(pageId==pageId_temp)
            {
                titleTxt.setText(list_menu_items.get(i)[1]);
                break;
            }
        }
    }


    /**
     * The eleven flags map by position to the eleven rows, and every caller here passes exactly
     * one true. The first call creates the list, the adapter and the click listener. Later calls
     * refill the same list in place, so the adapter keeps reading it. Rows are added in page-id
     * order, so a row's position equals its page id.
     */
    public void buildMenu(boolean menu_fiesta,boolean menu_qr,boolean menu_discount,boolean menu_directory,boolean menu_tv,boolean menu_store,
                          boolean menu_consultant,boolean menu_freebies,boolean menu_about_us,boolean menu_help,boolean menu_contact)
    {
        if(list_menu_items==null)
        {
            list_menu_items=new ArrayList<String[]>();
            drawerAdapter = new DrawerAdapter(list_menu_items, getActContext());
            menuListView.setAdapter(drawerAdapter);
            menuListView.setOnItemClickListener(this);
        }else{
            list_menu_items.clear();
        }

        // Numbers become text by string concatenation, so a flag is stored as "true" or "false".
        list_menu_items.add(new String[]{""+R.layout.item_mivotix_drawer,"Cosmo Fiesta","0",""+menu_fiesta});
        list_menu_items.add(new String[]{""+R.layout.item_register_and_qr_drawer,"Registration & QR","1",""+menu_qr});
        list_menu_items.add(new String[]{""+R.layout.item_cosmo_discount_drawer,"Cosmo Discount","2",""+menu_discount});
        list_menu_items.add(new String[]{""+R.layout.item_cosmo_directory_drawer,"Cosmo Directory","3",""+menu_directory});
        list_menu_items.add(new String[]{""+R.layout.item_cosmoguru_tv_drawer,"CosmoGuru Tv","4",""+menu_tv});
        list_menu_items.add(new String[]{""+R.layout.item_cosmo_store_drawer,"Cosmo Store","5",""+menu_store});
        list_menu_items.add(new String[]{""+R.layout.item_cosmo_consultants_drawer,"Cosmo Consultant","6",""+menu_consultant});
        list_menu_items.add(new String[]{""+R.layout.item_cosmo_freebies_drawer,"Cosmo Freebies","7",""+menu_freebies});
        list_menu_items.add(new String[]{""+R.layout.item_about_us_drawer,"About Us","8",""+menu_about_us});
        list_menu_items.add(new String[]{""+R.layout.item_help_and_faq_drawer,"Help & FAQ","9",""+menu_help});
        list_menu_items.add(new String[]{""+R.layout.item_contact_us_drawer,"Contact Us","10",""+menu_contact});

        // Without this notification the ListView would keep showing the old rows and the old
        // selection.
        drawerAdapter.notifyDataSetChanged();
    }

    /**
     * The count is read once, before the loop. Each pop runs at once, so the container ends up
     * holding the last fragment committed without a stack entry. With an empty stack the loop does
     * nothing.
     */
    public void removeAllFragments() {

        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();

        for(int i = 0; i < count; ++i) {
            fm.popBackStackImmediate();
        }
        System.gc();
    }

    /**
     * Clears the stack first, then replaces without stacking, so Back from this page leaves the
     * activity.
     */
    public void goToFiesta()
    {
        removeAllFragments();
        mivoTixFrag=null;
        System.gc();
        mivoTixFrag=new MivoTixFragment();
        changeFragment(mivoTixFrag,false);
        closeDrawer();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Routing uses the id column rather than the position. With the current row order the two
        // are equal.
        int itemId=Integer.parseInt(list_menu_items.get(position)[2]);
        switch (itemId)
        {
            case 0:
                goToFiesta();

                // Every case ends this way: after navigating, it rebuilds the menu with only the
                // tapped row marked.
                buildMenu(true,false,false,false,false,false,false,false,false,false,false);
                break;
            case 1:
                // goToRegister chooses between the registration form and the QR page based on the
                // stored registration flag.
                goToRegister();

                buildMenu(false,true,false,false,false,false,false,false,false,false,false);
                break;
            case 2:
                // Cases 2 to 10 follow one pattern: drop the old instance, create a new one, push
                // it onto the back stack, close the drawer, then mark the row.
                cosmoDiscount=null;
                System.gc();
                cosmoDiscount=new CosmoDiscountFragment();
                changeFragment(cosmoDiscount,true);
                closeDrawer();

                buildMenu(false,false,true,false,false,false,false,false,false,false,false);
                break;
            case 3:
                cosmoDirectoryFrag=null;
                System.gc();
                cosmoDirectoryFrag=new CosmoDirectoryFragment();
                changeFragment(cosmoDirectoryFrag,true);
                closeDrawer();

                buildMenu(false,false,false,true,false,false,false,false,false,false,false);
                break;
            case 4:
                cosmoGuruTvFrag=null;
                System.gc();
                cosmoGuruTvFrag=new CosmoGuruTvFragment();
                changeFragment(cosmoGuruTvFrag,true);
                closeDrawer();

                buildMenu(false,false,false,false,true,false,false,false,false,false,false);
                break;
            case 5:
                cosmoStoreFrag=null;
                System.gc();
                cosmoStoreFrag=new CosmoStoreFragment();
                changeFragment(cosmoStoreFrag,true);
                closeDrawer();

                buildMenu(false,false,false,false,false,true,false,false,false,false,false);
                break;
            case 6:
                cosmoCnsFrag=null;
                System.gc();
                cosmoCnsFrag=new CosmoConsultantFragment();
                changeFragment(cosmoCnsFrag,true);
                closeDrawer();

                buildMenu(false,false,false,false,false,false,true,false,false,false,false);
                break;
            case 7:
                cosmoFreebiesFrag=null;
                System.gc();
                cosmoFreebiesFrag=new CosmoFreebiesFragment();
                changeFragment(cosmoFreebiesFrag,true);
                closeDrawer();

                buildMenu(false,false,false,false,false,false,false,true,false,false,false);
                break;
            case 8:
                aboutUsFrag=null;
                System.gc();
                aboutUsFrag=new AboutUsFragment();
                changeFragment(aboutUsFrag,true);
                closeDrawer();

                buildMenu(false,false,false,false,false,false,false,false,true,false,false);
                break;
            case 9:
                helpFrag=null;
                System.gc();
                helpFrag=new HelpFragment();
                changeFragment(helpFrag,true);
                closeDrawer();

                buildMenu(false,false,false,false,false,false,false,false,false,true,false);
                break;
            case 10:
                contactUsFrag=null;
                System.gc();
                contactUsFrag=new ContactUsFragment();
                changeFragment(contactUsFrag,true);
                closeDrawer();

                buildMenu(false,false,false,false,false,false,false,false,false,false,true);
                break;
        }
    }

    /**
     * An unregistered user gets the registration form, pushed onto the stack. A registered user
     * whose form is still on the stack first has it popped through the base Back behaviour, which
     * bypasses this class's drawer check, and then gets the QR page. This way Back from the QR
     * page does not return to the form.
     */
    public void goToRegister()
    {
        if(!checkUserRegistered())
        {
            registrationFrag=null;
            System.gc();
            registrationFrag=new RegistrationFragment();
            changeFragment(registrationFrag,true);
            closeDrawer();
        }else{
            if(registrationFrag!=null)
            {
                super.onBackPressed();
                registrationFrag=null;
            }
            qrCodeFrag=null;
            System.gc();
            qrCodeFrag=new QrCodeFragment();
            changeFragment(qrCodeFrag,true);
            closeDrawer();
        }
    }

    /**
     * Returns true only when the default preferences hold exactly "1" under isUserRegistered. A
     * missing key reads as "" and gives false, and so does any other value.
     */
    public boolean checkUserRegistered()
    {
        String isUserRegistered= PreferenceManager.getDefaultSharedPreferences(getActContext()).getString("isUserRegistered","");

        if(isUserRegistered!=null && !isUserRegistered.equals("") && isUserRegistered.equals("1"))
        {
            return true;
        }
        return false;
    }

    /**
     * replace swaps out whatever fragmentContainer holds. With isAddToStack the transaction is
     * recorded, so Back reverses it. commit runs the transaction later, not at once.
     */
    public void changeFragment(Fragment frag,boolean isAddToStack)
    {
        if(isAddToStack == true) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, frag).addToBackStack(null).commit();
        }else{
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, frag).commit();
        }
        System.gc();
    }

    public Context getActContext()
    {
        return this;
    }

    /**
     * Back closes an open drawer first. Only when the drawer is closed does it pop the back stack
     * or finish the activity.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
        {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }else{
            super.onBackPressed();
        }
    }

}
