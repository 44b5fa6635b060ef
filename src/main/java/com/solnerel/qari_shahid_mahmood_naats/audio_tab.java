/*
 * Shows a paged list of online naat titles read as JSON from a server. onCreateView checks the
 * connection and either starts a get_data task or shows a tap-to-retry panel. Scrolling to the
 * bottom starts another task, but only while no load is running and the loaded count differs from
 * the server's reported total. Each task reads its page in the background into its own lists. On
 * the main thread it then appends the titles to songstitle (the adapter's backing list) and the
 * song maps to tabsongs, in matching order. Tapping a row opens new_audio with status "online" and
 * the row position.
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

public class audio_tab extends Fragment {
    LinearLayout nointernet;
    InterstitialAd interstitial;
    ProgressDialog progressdialog;
    ConnectionDetector checkinternet;
    Boolean internetstatus=false;
    public static ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    // Each new tab starts the list afresh, in step with its own songstitle; a retained tab keeps it.
    // Pages append to tabsongs, so one still loading for an earlier tab stays out of this tab's list.
    ArrayList<HashMap<String, String>> tabsongs = songsList = new ArrayList<HashMap<String, String>>();
    AdRequest adRequest;
    ListView listview;
    ArrayList<String> songstitle = new ArrayList<>();
    ArrayAdapter<String> array_adapter;
    /**
     * limitdata counts the rows read so far and is sent as the st offset of the next request;
     * fetch_record holds the total the server reports in each row's trecord. With trecord 50 and
     * 20 rows loaded, 20 != 50 lets scrolling fetch from st=20; once all 50 rows are in, scrolling
     * starts no more loads.
     */
    int limitdata=0,fetch_record=0;
    JSONArray user = null;
    /**
     * True from onPreExecute until onPostExecute, so scroll events during a load start no second
     * task.
     */
    Boolean cloadingstatus=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment object across configuration changes, so its lists and counters
        // survive while the view is rebuilt here.
        setRetainInstance(true);
        View v = inflater.inflate(R.layout.audio_tab, container, false);
        //Progress Dialog Set Title and Message
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setTitle("Please Wait");
        progressdialog.setMessage("Loading Audio Naats");
        // A cancelled dialog only goes away; the task keeps running and still appends its rows.
        progressdialog.setCancelable(true);
        nointernet=(LinearLayout)v.findViewById(R.id.nointernet);
        //set internet connection status...
        checkinternet=new ConnectionDetector(getActivity());
        internetstatus=checkinternet.isConnectingToInternet();
        //Add, Interstitial, PopupAd initialize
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
        //Listview Adapter Get
        listview=(ListView)v.findViewById(R.id.listView);
        // The adapter wraps songstitle itself, so appending to that list and calling
        // notifyDataSetChanged is enough to show new rows.
        array_adapter=new ArrayAdapter<String>(getActivity().getApplicationContext(),R.layout.row_item,R.id.textView,songstitle);
        listview.setAdapter(array_adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("status","online");
                // The position indexes songstitle and tabsongs alike, because every page appends
                // its titles and its maps in the same order.
                bundle.putInt("position",position);
                Intent in=new Intent(getActivity(),new_audio.class);
                in.putExtras(bundle);
                startActivity(in);
            }
        });
        //listview on scroll more data
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // True when the last row is on screen. The nonzero total keeps an empty list from
                // starting a fetch, so the first page comes from the call below, not from
                // scrolling.
                if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount!=0)
                {
                    if(!cloadingstatus && fetch_record!=limitdata)
                    new get_data().execute();
                }
            }
        });
        //check net status if have net then get data otherwise absent show to click and reload data
        if(internetstatus) {
            new get_data().execute();
        }
        else
        {
            nointernet.setVisibility(View.VISIBLE);
            // Tapping the panel rechecks the connection and, if it is up, hides the panel and
            // loads the first page.
            nointernet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

        return  v;
    }

    //Get Data From Server in json...
    private class get_data extends AsyncTask<Void, Void, Void>{
         // This page's rows, handed to the adapter's lists on the main thread in onPostExecute.
         ArrayList<String> pagetitles = new ArrayList<>();
         ArrayList<HashMap<String, String>> pagesongs = new ArrayList<>();
         @Override
         protected void onPreExecute() {
            super.onPreExecute();
             cloadingstatus=true;
             progressdialog.show();
         }

         @Override
         protected Void doInBackground(Void... params) {
             //st is the number of records already loaded
             JSONParser jParser = new JSONParser();
             JSONArray json = jParser.getJSONFromUrl("http://naats-server.example/android/qari_shahid_mahmood.php?type=1&st="+limitdata);
             // A row missing a key throws JSONException, which ends the loop; rows read before it
             // are still counted in limitdata and shown.
             try {
                 for(int i=0;i<json.length();i++) {
                     JSONObject c = json.getJSONObject(i);
                     HashMap<String, String> song=new HashMap<>();
                     song.put("songTitle",c.getString("songTitle"));
                     pagetitles.add(c.getString("songTitle"));
                     song.put("songPath",c.getString("songPath"));
                     // Counted per row on the background thread; the onScroll check reads this
                     // value on the main thread.
                     limitdata++;
                     pagesongs.add(song);

                       // Each row carries the total, so the last row read sets it.
                       fetch_record=Integer.parseInt(c.getString("trecord"));


                 }
             }
             catch (JSONException e)
             {

             }

         return null;
         }

         @Override
         protected void onPostExecute(Void aVoid) {
             super.onPostExecute(aVoid);
             // Runs on the main thread, so the adapter's lists change only here; the flag is
             // cleared last, after the rows are in place.
             if(progressdialog.isShowing())
             progressdialog.hide();
             songstitle.addAll(pagetitles);
             tabsongs.addAll(pagesongs);
             array_adapter.notifyDataSetChanged();
             cloadingstatus=false;
         }
     }
    }
