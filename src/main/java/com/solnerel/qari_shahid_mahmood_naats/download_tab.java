/*
 * Lists downloaded naats for offline play. Each time the tab becomes visible, setUserVisibleHint
 * reloads the playlist from SongsManager into the static songsList and binds a new SimpleAdapter
 * that shows each map's songTitle. Tapping a row requests an interstitial ad, which the listener
 * shows once loaded, and opens new_audio with status "offline" and the row position.
 */
package com.solnerel.qari_shahid_mahmood_naats;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

public class download_tab extends Fragment {
    ListView listview;
    public static ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    InterstitialAd interstitial;
    AdRequest adRequest;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the fragment object across configuration changes; the list contents are rebuilt on
        // each visibility change, not here.
        setRetainInstance(true);
        View v = inflater.inflate(R.layout.download_tab, container, false);
        listview=(ListView)v.findViewById(R.id.listView);
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitial=new InterstitialAd(getActivity());
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {

                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ad loads asynchronously and onAdLoaded shows it whenever it arrives, while
                // new_audio starts at once.
                interstitial.loadAd(adRequest);
                Bundle bundle = new Bundle();
                bundle.putString("status","offline");
                bundle.putInt("position",position);
                Intent in=new Intent(getActivity(),new_audio.class);
                in.putExtras(bundle);
                startActivity(in);
            }
        });
        return  v;
    }
    /**
     * Called as the tab's visibility changes; the work runs only when it becomes visible, so songs
     * downloaded elsewhere appear on return to this tab.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            ArrayList<HashMap<String, String>> songsListData = new ArrayList<HashMap<String, String>>();
            SongsManager plm = new SongsManager();
            // get the downloaded songs
            this.songsList = plm.getPlayList();
            // An empty playlist still gets an empty adapter below, which clears any rows shown
            // before.
            if(songsList.size()==0)
            {
                Toast.makeText(getActivity(),"Please Download Naats From Media Player to listen offline. Thank You",Toast.LENGTH_LONG).show();
            }
            // looping through playlist
            for (int i = 0; i < songsList.size(); i++) {
                // getting song HashMap
                HashMap<String, String> song = songsList.get(i);

                // adding HashMap to ArrayList
                songsListData.add(song);
            }
            // Binds each row's textView to the map's songTitle value; a row position indexes
            // songsList in the same order.
            ListAdapter adapter = new SimpleAdapter(getActivity(), songsListData,
                    R.layout.row_item, new String[] { "songTitle" }, new int[] {
                    R.id.textView });

            // updating listview
            listview.setAdapter(adapter);
        }
    }
}
