/*
 * Plays one naat taken from a shared static list and, for an online naat, copies its stream into
 * the downloads folder on a background task. onCreate reads the list entry, wires the play and
 * download buttons, then prepares the player asynchronously so playback begins in the prepared
 * callback. onDestroy releases the player.
 */
package com.solnerel.qari_shahid_mahmood_naats;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Player of one naat. status "online" takes the position in audio_tab.songsList, "offline" in
 * download_tab.songsList. An online naat can be downloaded for the Downloads tab.
 */
public class new_audio extends Activity {
    /**
     * Created together with the activity and released in onDestroy.
     */
    MediaPlayer player = new MediaPlayer();
    HashMap<String, String> song;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_audio);
        Bundle bundle = getIntent().getExtras();
        // Any status other than "online", including a missing one, counts as offline, because
        // equals is called on the literal.
        boolean online = "online".equals(bundle.getString("status"));
        // The position must be valid in the chosen static list at this moment, or get throws
        // IndexOutOfBoundsException. The map is held by reference, so edits made to that entry
        // later are seen here.
        song = (online ? audio_tab.songsList : download_tab.songsList).get(bundle.getInt("position"));
        ((TextView) findViewById(R.id.songTitle)).setText(song.get("songTitle"));
        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click while playing pauses; otherwise start runs, which also resumes from the
                // point where playback paused.
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
            }
        });
        View download = findViewById(R.id.download);
        // Offline naats are already on the device, so their download button is hidden.
        download.setVisibility(online ? View.VISIBLE : View.GONE);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new download_song().execute();
            }
        });
        // Registered before prepareAsync, so the callback that starts playback cannot be missed.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            // songPath is a URL for online naats and a file path for offline ones;
            // setDataSource(String) accepts both.
            player.setDataSource(song.get("songPath"));
            player.prepareAsync();
        } catch (IOException e) {
            Toast.makeText(this, "This naat cannot be played.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }

    //Save the naat as <songTitle>.mp3 in the folder that SongsManager lists
    private class download_song extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // This is the folder getPlayList scans, so a saved file appears in the Downloads list.
            // mkdirs creates missing parents and does nothing when the folder already exists.
            File folder = new SongsManager().folder;
            folder.mkdirs();
            try {
                InputStream in = new URL(song.get("songPath")).openStream();
                // The name is the title plus ".mp3", which getPlayList strips off again, so the
                // title comes back unchanged. An existing file with that name is overwritten.
                OutputStream out = new FileOutputStream(new File(folder, song.get("songTitle") + ".mp3"));
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                return true;
            } catch (IOException e) {
                // When opening the URL fails, as for a missing server file, no output file has
                // been created yet, so nothing is added to the folder.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            // Runs on the main thread after doInBackground, which is why a toast can be shown
            // here.
            Toast.makeText(new_audio.this, saved ? "Naat Downloaded. Listen to it in Downloads." : "Download Failed. Please Try Again.", Toast.LENGTH_LONG).show();
        }
    }
}
