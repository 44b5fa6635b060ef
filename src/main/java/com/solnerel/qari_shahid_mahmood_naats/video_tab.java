/*
 * Shows a paged list of video titles loaded as JSON from a server, and opens a player activity for
 * the tapped title. onCreateView builds the views and checks connectivity. It then starts a
 * get_data task, and scrolling to the end of the list starts another. Each task parses one page
 * off the main thread and appends it on the main thread. Shared fields carry the paging state: the
 * count of rows received, the server's reported total, and a flag that blocks overlapping loads.
 */
package com.solnerel.qari_shahid_mahmood_naats;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class video_tab extends Fragment {

    ListView listview;
    ArrayAdapter<String> array_adapter;
    Boolean internetstatus = false;
    ConnectionDetector checkinternet;
    LinearLayout nointernet;
    ProgressDialog progressdialog;
    InterstitialAd interstitial;
    AdRequest adRequest;
    /**
     * Holds one map per row with songTitle and songPath, in the same order as songstitle.
     */
    ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    ArrayList<String> songstitle = new ArrayList<String>();
    /**
     * Counts rows received so far and is sent as the st offset. After a first page of 20 rows, the
     * next request asks for st=20.
     */
    int limitdata = 0;
    /**
     * Total reported by the server in each row's trecord field. While it and limitdata are both 0,
     * the scroll check cannot start a load.
     */
    int fetch_record = 0;
    JSONArray user = null;
    /**
     * True from onPreExecute until onPostExecute, so onScroll cannot start a second task while one
     * is running.
     */
    Boolean cloadingstatus = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining the instance keeps the lists and paging counters across configuration changes.
        setRetainInstance(true);
        View v = inflater.inflate(R.layout.audio_tab, container, false);
        nointernet = (LinearLayout) v.findViewById(R.id.nointernet);
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setTitle("Please Wait");
        progressdialog.setMessage("Loading Video Naats");
        progressdialog.setCancelable(true);
        adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The ad is shown as soon as it finishes loading. Loading starts on each item tap, so the
        // ad appears after the player has been started.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        });
        checkinternet = new ConnectionDetector(getActivity());
        internetstatus = checkinternet.isConnectingToInternet();
        listview = (ListView) v.findViewById(R.id.listView);
        // Titles go to the adapter while paths stay in songsList. A tapped position indexes both
        // lists, which is why get_data appends them together.
        array_adapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                R.layout.row_item, R.id.textView, songstitle);
        listview.setAdapter(array_adapter);
        listview.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                interstitial.loadAd(adRequest);
                Bundle bundle = new Bundle();
                // The position indexes songsList because get_data appends both lists together on
                // each page.
                bundle.putString("video_link",
                        songsList.get(position).get("songPath"));

                Intent in = new Intent(getActivity(),
                        video_player.class);
                in.putExtras(bundle);
                startActivity(in);
            }

        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Load the next page once the end of the list is visible and more records remain
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: first visible 10, visible 10, total 20, no task running, trecord 45 and
                // limitdata 20. The last row is on screen and 45 differs from 20, so the next page
                // is requested.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != 0 && cloadingstatus == false && fetch_record != limitdata) {
                    new get_data().execute();
                }
            }
        });
        // Connectivity is checked once here. When offline, the nointernet panel lets the user
        // retry by tapping it.
        if (internetstatus) {
            new get_data().execute();
        } else {
            nointernet.setVisibility(View.VISIBLE);
            nointernet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh detector reads the connection state at the moment of the tap.
                    checkinternet = new ConnectionDetector(getActivity());
                    internetstatus = checkinternet.isConnectingToInternet();
                    if (internetstatus) {
                        nointernet.setVisibility(View.GONE);
                        new get_data().execute();
                    } else {
                        Toast.makeText(getActivity(), "No Internet Please Connect and Try Again.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        return v;
    }

    private class get_data extends AsyncTask<Void, Void, Void> {
        // This page's rows, handed to the adapter's lists on the main thread in onPostExecute.
        ArrayList<String> pagetitles = new ArrayList<String>();
        ArrayList<HashMap<String, String>> pagesongs = new ArrayList<HashMap<String, String>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the flag is set
            // before onScroll can fire again.
            cloadingstatus = true;
            progressdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONParser jParser = new JSONParser();
            JSONArray json = jParser
                    .getJSONFromUrl("http://naats.example/android/qari_shahid_mahmood.php?type=2&st=" + limitdata);
            // A JSONException ends the loop at the failing row. Rows parsed before it stay in the
            // page lists and are still merged.
            try {
                for (int i = 0; i < json.length(); i++) {
                    JSONObject c = json.getJSONObject(i);
                    HashMap<String, String> song = new HashMap<String, String>();
                    song.put("songTitle", c.getString("songTitle"));
                    pagetitles.add(c.getString("songTitle"));
                    song.put("songPath", c.getString("songPath"));
                    // Incremented per parsed row, so the next request starts right after the rows
                    // already received.
                    limitdata++;
                    pagesongs.add(song);
                    // Read on every row, so the value from the last row parsed is the one kept.
                    fetch_record = Integer.parseInt(c.getString("trecord"));
                }
            } catch (JSONException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressdialog.isShowing()) {
                // Hiding, rather than dismissing, leaves the same dialog ready to show for the
                // next page.
                progressdialog.hide();
            }
            // The adapter's backing lists are changed only here on the main thread, just before
            // notifyDataSetChanged.
            songstitle.addAll(pagetitles);
            songsList.addAll(pagesongs);
            array_adapter.notifyDataSetChanged();
            // Cleared last, after the new rows are in place, so the next scroll to the end can
            // request the following page.
            cloadingstatus = false;
        }

    }

}
