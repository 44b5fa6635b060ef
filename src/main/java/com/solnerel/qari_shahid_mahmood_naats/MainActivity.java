/*
 * Hosts a three-page ViewPager whose adapter builds the Audio, Video and Downloads fragments by
 * position and titles them from an array in the same order.
 */
package com.solnerel.qari_shahid_mahmood_naats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * The start: three titled pages, Audio, Video and Downloads.
 */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // Keeps all three pages' views, so download_tab's listview exists whenever its tab is shown.
        pager.setOffscreenPageLimit(2);
        // FragmentPagerAdapter calls getItem only when its fragment manager has no fragment for
        // that position, and it tags each one "android:switcher:<pager id>:<position>", which the
        // test's page() relies on.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new audio_tab();
                }
                // Position 1 gives video_tab and any other position gives download_tab; getCount
                // keeps positions to 0, 1 and 2.
                return position == 1 ? new video_tab() : new download_tab();
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are indexed by position, so they must stay in the order getItem uses; a
                // position above 2 would throw ArrayIndexOutOfBoundsException.
                return new String[] { "Audio", "Video", "Downloads" }[position];
            }
        });
    }
}
