/*
 * Builds the offline playlist by scanning one folder on external storage and turning each .mp3
 * file into a map with the keys songTitle and songPath, the same keys the player reads.
 */
package com.solnerel.qari_shahid_mahmood_naats;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The downloaded naats: new_audio saves them in folder, and download_tab lists them from here.
 */
public class SongsManager {
    final File folder = new File(Environment.getExternalStorageDirectory(), "Qari Shahid Mahmood Naats");

    public ArrayList<HashMap<String, String>> getPlayList() {
        ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
        // listFiles gives null while the folder does not exist, for example before any download,
        // and the result is then an empty list.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // The check is case-sensitive, so a file ending in .MP3 is skipped; row order
                // follows listFiles, which is not sorted.
                if (name.endsWith(".mp3")) {
                    HashMap<String, String> song = new HashMap<String, String>();
                    // Drops the four characters of ".mp3", so "Audio Naat 3.mp3" becomes "Audio
                    // Naat 3".
                    song.put("songTitle", name.substring(0, name.length() - 4));
                    song.put("songPath", file.getPath());
                    songsList.add(song);
                }
            }
        }
        return songsList;
    }
}
