/*
 * Drives the app end to end under Robolectric. Each test opens MainActivity, works the pager's
 * fragments and their lists, follows started activities through their intents, and checks toasts,
 * dialogs, the shadow media player and the downloads folder. By default, AsyncTask background work
 * runs inline; some tests queue it instead to choose when it runs. The main looper is paused, so
 * the helpers call idle() to deliver posted work before asserting.
 */
package com.solnerel.qari_shahid_mahmood_naats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * Each job run from MainActivity against the naats server stand-in that Maven starts.
 */
@RunWith(RobolectricTestRunner.class)
public class NaatsTest {
    /**
     * Set by open(); every helper below reads pages and views from it.
     */
    MainActivity main;

    @Before
    public void backgroundWorkRunsInline() {
        // Runs each AsyncTask's background step on the calling thread during execute, while its
        // result is still posted to the main looper and waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    void open() {
        main = Robolectric.setupActivity(MainActivity.class);
        // setupActivity creates, starts and resumes the activity; idling then delivers posted work
        // such as the first page loads.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment page(int position) {
        // Rebuilds the tag FragmentPagerAdapter gives each page, so pages are found without
        // holding the adapter.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    ListView list(int position) {
        return (ListView) page(position).getView().findViewById(R.id.listView);
    }

    void show(int position) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position);
        // Page changes and the new page's callbacks are posted, so the looper is idled before
        // anything is checked.
        idle();
    }

    <T extends android.app.Activity> T follow(Class<T> activity) {
        // Takes the next recorded start intent, checks its target class, then builds that activity
        // from the same intent so it reads the same extras the app passes.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(activity.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(activity, started).setup().get();
    }

    /** Plays that open new_audio's player asks for; the shadow player knows no other source. */
    static void playable(String path) {
        // A default MediaInfo is enough for prepareAsync on that source to complete, so the
        // prepared callback can start playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo());
    }

    static void assertPlaying(String path, MediaPlayer player) {
        // Idles first so the posted prepare completion runs onPrepared, which starts the player.
        idle();
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    @Test
    public void startsOnThreeTitledTabsAndJumpsToAnEmptyDownloadsList() {
        open();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals("Audio", pager.getAdapter().getPageTitle(0));
        assertEquals("Video", pager.getAdapter().getPageTitle(1));
        assertEquals("Downloads", pager.getAdapter().getPageTitle(2));
        // Moves to Downloads while the folder is still empty, so the list must have no rows.
        show(2);
        assertEquals(0, list(2).getAdapter().getCount());
        assertEquals("Please Download Naats From Media Player to listen offline. Thank You",
                ShadowToast.getTextOfLatestToast());
    }

    /** Scrolls to the last row until no request is made; returns how many requests were made. */
    int pageThrough(int position, Dialog progress, int total, String firstTitle) {
        ListView list = list(position);
        // The first request yields one page of 20 rows.
        assertEquals(20, list.getCount());
        assertEquals(firstTitle, list.getItemAtPosition(0));
        // Stops once selecting the last row adds no rows. For audio: 20 rows, select row 19, the
        // next page adds 5 to make 25, select row 24, nothing is added, so the loop stops at 25.
        for (int rows = 0; rows != list.getCount(); ) {
            rows = list.getCount();
            list.setSelection(rows - 1);
            idle();
        }
        assertEquals(total, list.getCount());
        // Counts how often the tab's progress dialog was shown: for audio, a page of 20 and then a
        // page of 5 give 2.
        return Collections.frequency(ShadowDialog.getShownDialogs(), progress);
    }

    @Test
    public void audioTabPagesUntilTheServerTotal() {
        List<Runnable> work = new ArrayList<>();
        // Queues background work instead of running it, so both activities' first page loads stay
        // pending together.
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        open();
        // A second activity makes a second audio tab, which shares the static songsList with the
        // first.
        open();
        work.forEach(Runnable::run);
        idle();
        // The second tab's rows start the shared list afresh; the first tab's late page stays its own.
        assertEquals(20, audio_tab.songsList.size());
        // Back to inline work, so each scroll's page request completes during paging.
        backgroundWorkRunsInline();
        assertEquals(2, pageThrough(0, ((audio_tab) page(0)).progressdialog, 25, "Audio Naat 1"));
        assertEquals("Audio Naat 25", audio_tab.songsList.get(24).get("songTitle"));
    }

    /** Each online list is laid out while its next page is loaded but not yet handed over. */
    @Test
    public void pageLoadingDuringLayoutLeavesListsUnchanged() {
        open();
        List<Runnable> work = new ArrayList<>();
        // From here on, the next page request waits in the queue until it is run by hand.
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        for (int position = 0; position < 2; position++) {
            ListView list = list(position);
            // Selecting the last of the 20 rows asks for the next page.
            list.setSelection(19);
            idle();
            // Runs only the background step; its result is posted and waits for idle().
            work.remove(0).run();
            // A touch after key presses lays the rows out again at once.
            list.onTouchModeChanged(true);
            idle();
            // Audio ends at 25 rows and video at 23, the same totals that pageThrough reaches.
            assertEquals(position == 0 ? 25 : 23, list.getCount());
        }
    }

    @Test
    public void videoTabPagesUntilTheServerTotal() {
        open();
        assertEquals(2, pageThrough(1, ((video_tab) page(1)).progressdialog, 23, "Video Naat 1"));
    }

    @Test
    public void tappingVideoRowShowsAdAndPlaysItsLink() {
        open();
        // Item clicks identify rows by their position in the list.
        list(1).performItemClick(null, 3, 3);
        // InterstitialAd as built in this project marks itself loaded inside loadAd, so isLoaded
        // is true without any network.
        assertTrue(((video_tab) page(1)).interstitial.isLoaded());
        VideoView video = (VideoView) follow(video_player.class).findViewById(R.id.videoView);
        assertEquals("http://naats.example/media/2/3.mp4", shadowOf(video).getVideoURIString());
        // START is the state a VideoView reaches once start() has been called.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void offlineTabOffersRetryAndLoadsOnceConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later in this test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, ConnectionDetector reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open();
        for (int position = 0; position < 2; position++) {
            View retry = page(position).getView().findViewById(R.id.nointernet);
            assertEquals(View.VISIBLE, retry.getVisibility());
            // Retrying while offline keeps the retry view visible and leaves the list empty.
            retry.performClick();
            assertEquals("No Internet Please Connect and Try Again.", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, retry.getVisibility());
            assertEquals(0, list(position).getCount());
        }
        shadowOf(connectivity).setActiveNetworkInfo(network);
        for (int position = 0; position < 2; position++) {
            View retry = page(position).getView().findViewById(R.id.nointernet);
            // With the network back, a retry loads the first page of 20 rows and hides the retry
            // view.
            retry.performClick();
            idle();
            assertEquals(View.GONE, retry.getVisibility());
            assertEquals(20, list(position).getCount());
        }
    }

    @Test
    public void tappingAudioRowPlaysItsSong() {
        open();
        playable("http://naats-server.example/media/1/4.mp3");
        // Position 4 is the fifth row, so the title is "Audio Naat 5".
        list(0).performItemClick(null, 4, 4);
        new_audio player = follow(new_audio.class);
        assertEquals("Audio Naat 5", ((TextView) player.findViewById(R.id.songTitle)).getText().toString());
        assertPlaying("http://naats-server.example/media/1/4.mp3", player.player);
        // The player is STARTED, so a click on play pauses it.
        player.findViewById(R.id.play).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player.player).getState());
    }

    @Test
    public void downloadedNaatIsListedAndPlaysOffline() throws IOException {
        open();
        playable("http://naats-server.example/media/1/2.mp3");
        list(0).performItemClick(null, 2, 2);
        // With inline work, the file is written during the click; the toast is posted and appears
        // after idle().
        follow(new_audio.class).findViewById(R.id.download).performClick();
        idle();
        assertEquals("Naat Downloaded. Listen to it in Downloads.", ShadowToast.getTextOfLatestToast());
        // Only .mp3 files are downloaded naats.
        new File(new SongsManager().folder, "cover.jpg").createNewFile();
        // The folder is read again when Downloads is shown; cover.jpg is skipped, so exactly one
        // row is listed.
        show(2);
        assertEquals(1, list(2).getCount());
        assertEquals("Audio Naat 3", download_tab.songsList.get(0).get("songTitle"));
        String saved = download_tab.songsList.get(0).get("songPath");
        // Equal lengths show that the whole served body was copied.
        assertEquals(new File("stubs/media/naat.mp3").length(), new File(saved).length());
        playable(saved);
        list(2).performItemClick(null, 0, 0);
        new_audio player = follow(new_audio.class);
        // This naat was opened as offline, so its download button is hidden.
        assertEquals(View.GONE, player.findViewById(R.id.download).getVisibility());
        assertPlaying(saved, player.player);
    }

    @Test
    public void missingServerFileGivesEmptyPageAndFailedDownload() {
        // A URL that yields no JSON array gives an empty array, not null or an exception.
        assertEquals(0, new JSONParser().getJSONFromUrl("http://naats.example/no-such-page").length());
        open();
        // The map is shared with new_audio, so the player and the download both use this path.
        audio_tab.songsList.get(0).put("songPath", "http://naats-server.example/media/1/99.mp3");
        playable("http://naats-server.example/media/1/99.mp3");
        list(0).performItemClick(null, 0, 0);
        follow(new_audio.class).findViewById(R.id.download).performClick();
        idle();
        assertEquals("Download Failed. Please Try Again.", ShadowToast.getTextOfLatestToast());
        // The failed download left no .mp3 file behind, so the playlist is empty.
        assertEquals(0, new SongsManager().getPlayList().size());
    }
}
