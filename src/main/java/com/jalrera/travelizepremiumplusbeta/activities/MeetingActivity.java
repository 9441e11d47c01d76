/*
 * Hosts two swipeable tabs, a direct-visit page and a schedule-meeting page, under a toolbar whose
 * back text closes the screen. The tab layout is tied to a view pager whose adapter holds two
 * fragments and their titles; the list gives the page count and titles, while each page fragment
 * is built anew by position. Tab selection moves the pager, and a page change listener moves the
 * selected tab back, keeping both in step.
 */
package com.jalrera.travelizepremiumplusbeta.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrera.travelizepremiumplusbeta.R;
import com.jalrera.travelizepremiumplusbeta.fragments.DirectvisitMvp;
import com.jalrera.travelizepremiumplusbeta.fragments.MeetingsFragment;

import java.util.ArrayList;
import java.util.List;

public class MeetingActivity extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView titleView;
    TextView backButton;
    String TAG = "MeetingActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting);
        Toolbar toolbar = (Toolbar)findViewById(R.id.hp_toolbar) ;
        setSupportActionBar(toolbar);
        titleView = findViewById(R.id.tv_title);

        backButton = findViewById(R.id.tv_bck);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.tabLayout = (TabLayout)findViewById(R.id.tablay);
        this.viewPager = (ViewPager)findViewById(R.id.viewpager);

        // These two tabs are replaced once setupWithViewPager rebuilds the tabs from the adapter's
        // page titles.
        tabLayout.addTab(this.tabLayout.newTab().setText("Direct Visit"));
        tabLayout.addTab(this.tabLayout.newTab().setText("Schedule Meeting"));

        WL_viewpager();
        viewPager.getAdapter().notifyDataSetChanged();
        // A limit of 2 keeps both pages alive beside the visible one, so switching tabs does not
        // rebuild them.
        this.viewPager.setOffscreenPageLimit(2);
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Selected and unselected handlers set the same pair: gray for normal tab text,
                // the accent color for the selected tab.
                tabLayout.setTabTextColors(ContextCompat.getColor(MeetingActivity.this, R.color.gray),
                        ContextCompat.getColor(MeetingActivity.this, R.color.colorAccent));

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabLayout.setTabTextColors(ContextCompat.getColor(MeetingActivity.this, R.color.gray),
                        ContextCompat.getColor(MeetingActivity.this, R.color.colorAccent));

            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Must run after the adapter is set, as the tabs are created from its count and page
        // titles.
        this.tabLayout.setupWithViewPager(this.viewPager);

        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

    }

    class LS_ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList();

        public LS_ViewPagerAdapter(FragmentManager manager) {
            // The value 1 is the resume-only-current-fragment behavior, so only the visible page
            // is moved to the resumed state.
            super(manager, 1);
        }

        /**
         * Fragments and titles are appended as pairs, so index i of one list matches index i of
         * the other.
         */
        public void addFragment(Fragment fragment, String title) {
            this.mFragmentList.add(fragment);
            this.mFragmentTitleList.add(title);
        }

        @Override
        public int getCount() {
            return this.mFragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // New fragments are created by position instead of returning the stored ones;
            // positions match the order pages were added.
            switch (position) {
                case 0:
                    return new DirectvisitMvp();
                case 1:
                    return new MeetingsFragment();
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns "Direct Visit" for 0 and "Schedule meeting" for 1, which become the tab
            // labels.
            return this.mFragmentTitleList.get(position);
        }
    }

    private void WL_viewpager() {
        // Any exception while building the adapter is printed and swallowed, leaving the pager
        // without an adapter.
        try {
            LS_ViewPagerAdapter adapter = new LS_ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new DirectvisitMvp(), "Direct Visit");
            adapter.addFragment(new MeetingsFragment(), "Schedule meeting");
            this.viewPager.setAdapter(adapter);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
