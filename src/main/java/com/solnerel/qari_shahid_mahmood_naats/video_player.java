/*
 * Shows one video from the URL passed in the video_link extra, with playback controls attached
 * before the URI is set.
 */
package com.solnerel.qari_shahid_mahmood_naats;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video_link extra that video_tab hands on.
 */
public class video_player extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        VideoView video = (VideoView) findViewById(R.id.videoView);
        video.setMediaController(new MediaController(this));
        video.setVideoURI(Uri.parse(getIntent().getExtras().getString("video_link")));
        // VideoView records a start requested before preparation and begins playing once the video
        // is prepared.
        video.start();
    }
}
