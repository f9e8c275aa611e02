/*
 * Hosts the main screen: a toolbar with an address field, a navigation drawer, and a two-page tab
 * pager showing ForYou_downloader and Bookmark_fragment. onCreateView links the pager and tab
 * strip to each other, ties the drawer toggle to the toolbar and registers this fragment as the
 * drawer's item listener. onCreateOptionsMenu then adds a search button that sends the typed text
 * to MainActivity. Drawer items start other activities, open the store or a policy page, share the
 * app link or finish the host activity, and the drawer is closed after every selection.
 */
package com.lanlevio.video.fb.videodownloaderapp.HomeFrag;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanlevio.video.fb.videodownloaderapp.BookmarkActivity;
import com.lanlevio.video.fb.videodownloaderapp.IntroScreen;
import com.lanlevio.video.fb.videodownloaderapp.MainActivity;
import com.lanlevio.video.fb.videodownloaderapp.R;
import com.lanlevio.video.fb.videodownloaderapp.queue_downloader;
import com.lanlevio.video.fb.videodownloaderapp.Utils.allinone_downloader;
import com.lanlevio.video.fb.videodownloaderapp.recyclerview;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

public class Home extends Fragment implements NavigationView.OnNavigationItemSelectedListener {



    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout tabLayout;
    View view;
    EditText search;
    Button cleartext;
    private Menu menu;
    private String url;
    DrawerLayout drawer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment can outlive its view, so a view kept from an earlier pass must be detached
        // from its old parent before it is returned again; a View can have only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        // If inflation throws, the view kept from the earlier pass is used instead.
        try {


            view = inflater.inflate(R.layout.home_nav, container, false);
        } catch (InflateException e) {
        /* view is already there, keep it as it is */
        }

       final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // The cast fails when the host is not an AppCompatActivity; because setHasOptionsMenu
        // comes after it in the same try, the options menu, and with it the search button, is then
        // never enabled.
        try {

            ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

            setHasOptionsMenu(true);

        } catch (Exception e) {

        }
// Create the adapter that will return a fragment for each of the two
// primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

// Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager1);
        mViewPager.setOffscreenPageLimit(0);
        search=toolbar.findViewById(R.id.myEditText);
        cleartext=toolbar.findViewById(R.id.cleartext);
        drawer = (DrawerLayout)view.findViewById(R.id.drawer_layout);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs1);

        try {
            // Two listeners link the pager and the tabs in both directions: swiping moves the tab
            // indicator, and tapping a tab changes the page.
            mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        } catch (Exception e) {

        }
        //navigation
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawer, toolbar,
                R.string.navigation_drawer_open,  R.string.navigation_drawer_close);
        drawer.addDrawerListener(mDrawerToggle);
        // Sets the toolbar's drawer icon to match whether the drawer is currently open.
        mDrawerToggle.syncState();

        NavigationView nav = (NavigationView) view.findViewById(R.id.nav_view);
        nav.setNavigationItemSelectedListener(this);

        // Clears only the text field; the url field keeps the last searched text until the next
        // search.
        cleartext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
            }
        });

        return view;

    }
    /**
     * Sets horizontal margins: from API 17 it writes both the start/end and the left/right values,
     * while older releases support only left and right. Any exception is swallowed.
     */
    private void settingMargin(ViewGroup.MarginLayoutParams layoutParams, int marginStart, int marginEnd) {
        try {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
                layoutParams.setMarginStart(marginStart);
                layoutParams.setMarginEnd(marginEnd);
                layoutParams.leftMargin = marginStart;
                layoutParams.rightMargin = marginEnd;
            }else {
                layoutParams.leftMargin = marginStart;
                layoutParams.rightMargin = marginEnd;
            }
        }catch (Exception e){}
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Each branch matches one drawer item id; an unmatched id does nothing but still closes the
     * drawer. Exceptions from any branch are swallowed, and returning true shows the tapped item
     * as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        boolean shareApp = false;
        try {
            if  (item.getItemId() == R.id.bookmark_menu) {

                Intent intent = new Intent(getActivity(), BookmarkActivity.class);
                startActivity(intent);

            }
            else  if (item.getItemId() == R.id.myvideo) {

                Intent intent = new Intent(getActivity(), recyclerview.class);
                startActivity(intent);

            } else  if (item.getItemId() == R.id.queue_menu) {

                Intent intent = new Intent(getActivity(), queue_downloader.class);
                startActivity(intent);

            } else  if (item.getItemId() == R.id.how_to_use) {
                Intent intent = new Intent(getActivity(), IntroScreen.class);
                startActivity(intent);
                // Finishing the host activity removes it from the back stack, so leaving the intro
                // does not return here.
                getActivity().finish();

            } else  if (item.getItemId() == R.id.rateus) {

                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // To count with Play market back stack, After pressing back button,
                // to taken back to our application, we need to add following flags to intent.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    // If no app handles the market: scheme, the same details page is opened as a
                    // web address instead.
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
            }
            else if (item.getItemId() == R.id.sharethisapp) {

                // sharing happens outside the try block below
                shareApp = true;

            } else if (item.getItemId() == R.id.privacy) {

                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("https://sites.google.com/view/allsocial-downloader-policy/home"));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    e.getStackTrace();
                }


            } else if (item.getItemId() == R.id.quit) {

                getActivity().finish();

            }

        } catch (Exception e) {

        }
        // This runs after the try, so an exception thrown while sharing is not caught by the catch
        // above.
        if (shareApp) {
            String link = "'All video downloader:' Free app that allows you to quickly download all your favorite videos from any social media.\n https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + " \n";

            allinone_downloader.textShare(link,getActivity());
        }
        // Looks up the same drawer the drawer field holds and closes it for every item, including
        // items that started another activity.
        final DrawerLayout mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        ((AppCompatActivity)getActivity()).getMenuInflater().inflate(R.menu.main,menu);
        this.menu=menu;
        MenuItem searchmenu=menu.findItem(R.id.searchButton);
        searchmenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                try {
                    url=search.getText().toString();

                    // Only the empty string is rejected; text made of spaces, or any text that is
                    // not an address, is still passed on as typed.
                    if(!url.equals("")){
                        Intent in=new Intent(getActivity(),MainActivity.class);
                        in.putExtra("urlpages",url);
                        // If MainActivity is already in this task, every activity above it is
                        // closed, so the search lands on it instead of on a new copy stacked on
                        // top.
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                    }
                    else
                    {
                        Toast.makeText(getActivity(),"Please Enter Url",Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception ignored) {

                }
                // Returning true marks the click as handled, so it is not passed on to
                // onOptionsItemSelected.
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, menuInflater);

    }
    /**
     * Supplies the pager's pages through this fragment's child fragment manager, so the pages are
     * nested in Home and are removed along with it.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
// getItem is called to instantiate the fragment for the given page.

            try {
                // FragmentPagerAdapter calls this only when its manager holds no fragment for the
                // position yet, so an existing page is reused instead of rebuilt.
                if (position == 0) {

                    return new ForYou_downloader();

                } else if (position == 1) {

                    return new Bookmark_fragment();
                }

            } catch (Exception e) {

            }
            // Reached for positions other than 0 and 1, which getCount keeps the pager from
            // requesting.
            return null;
        }

        /**
         * Must stay in step with the branches in getItem; raising it without adding a branch would
         * give the pager a null page.
         */
        @Override
        public int getCount() {
// Show 2 total pages.
            return 2;
        }


    }

}
