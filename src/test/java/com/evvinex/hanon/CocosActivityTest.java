/*
 * Robolectric tests of CocosActivity. Most tests start from openDownloadedScore, which writes a
 * small score file, makes a Song pointing at it the current song in SongHelper, and builds the
 * activity through resume. The checks then drive taps and Back presses and read drawables,
 * visibilities, the requested orientation and the settings popup. The last test instead has
 * SongHelper download the score, first from a local socket that breaks off mid-reply and then from
 * StubServer.
 */
package com.evvinex.hanon;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.api.collect.CollectManager;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The score screen loads the downloaded score of the current song into the player, and the play
 * button starts and pauses the player on it; its settings show and turn the screen orientation.
 */
@RunWith(RobolectricTestRunner.class)
public class CocosActivityTest {

    @Test
    public void downloadedScorePlaysAndPauses() throws Exception {
        CocosActivity cocos = openDownloadedScore();
        ImageView pauseButton = (ImageView) cocos.findViewById(R.id.pause_button);
        pauseButton.performClick();
        // Runs pending main-looper work before the button's drawable is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The first tap shows the phone_play image, and the second brings back phone_pause.
        assertEquals(R.drawable.phone_play, shadowOf(pauseButton.getDrawable()).getCreatedFromResId());
        pauseButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.phone_pause, shadowOf(pauseButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backWithTheRepeatPanelOpenClosesOnlyThePanel() throws Exception {
        CocosActivity cocos = openDownloadedScore();
        ImageView pauseButton = (ImageView) cocos.findViewById(R.id.pause_button);
        // Paused first, so the last assertion can show that the Back press left the play icon
        // unchanged.
        pauseButton.performClick();
        View panel = cocos.findViewById(R.id.repeat_drop_view);
        cocos.findViewById(R.id.repeat_button).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        pressBack(cocos);
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(cocos.isFinishing());
        assertEquals(R.drawable.phone_play, shadowOf(pauseButton.getDrawable()).getCreatedFromResId());
        // With the panel closed, Back leaves the score.
        pressBack(cocos);
        assertTrue(cocos.isFinishing());
    }

    @Test
    public void favouriteRefusedWhenLoggedOutLeavesTheSongUnfavourited() throws Exception {
        // The account is logged out locally before the screen opens, so the favourite tap happens
        // with no user signed in.
        CollectManager.init(RuntimeEnvironment.getApplication());
        AccountManager.logoutLocally();
        CocosActivity cocos = openDownloadedScore();
        cocos.getActionBar().getCustomView().findViewById(R.id.favorite_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Finishing after the refused favourite must leave no result intent, checked below along
        // with the song's collected flag.
        cocos.finish();
        assertFalse(SongHelper.getSong().isCollected());
        assertNull(shadowOf(cocos).getResultIntent());
    }

    private static void pressBack(CocosActivity cocos) {
        // Both the down and the up of Back are sent, so a handler acting on either sees a full key
        // press; idling then runs what it posts.
        cocos.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        cocos.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsShowAndTurnTheOrientation() throws Exception {
        CocosActivity cocos = openDownloadedScore();
        ((ViewGroup) cocos.getActionBar().getCustomView()).getChildAt(4).performClick();
        // A screen in portrait highlights 竖屏; a tap on the other item, 横屏, turns it to landscape.
        TextView[] items = orientationItems(cocos);
        assertEquals("竖屏", items[0].getText().toString());
        items[1].performClick();
        assertEquals("横屏", items[1].getText().toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, cocos.getRequestedOrientation());

        // The next score opens with that landscape lock, 横屏 highlighted: a tap on it keeps
        // landscape, a tap on 竖屏 turns the screen to portrait.
        RuntimeEnvironment.setQualifiers("+land");
        // The +land qualifier gives this next activity a landscape configuration, where the
        // settings are opened through land_setting_button.
        cocos = openDownloadedScore();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, cocos.getRequestedOrientation());
        cocos.findViewById(R.id.land_setting_button).performClick();
        items = orientationItems(cocos);
        assertEquals("横屏", items[0].getText().toString());
        items[0].performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, cocos.getRequestedOrientation());
        items[1].performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, cocos.getRequestedOrientation());
    }

    @Test
    public void scoreCutOffPartWayIsDownloadedAgainOnTheNextPlay() throws Exception {
        Calls.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        CollectManager.init(app);
        // A score host that sends the start of the score, then the connection drops.
        ServerSocket host = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Port 0 gave a free port, with a backlog of 1. The thread reads one request, answers with
        // a chunked header whose chunk size exceeds the bytes that follow, and cuts the reply
        // short by closing the socket at the end of the try.
        new Thread(() -> {
            try (Socket socket = host.accept()) {
                socket.getInputStream().read(new byte[8192]);
                socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n"
                        + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<score-partwise").getBytes("UTF-8"));
            } catch (IOException ignored) {
            }
        }).start();
        Song song = new Song();
        song.setId("2001");
        song.setTitle("致爱丽丝");
        // The score address points at that port, and this song has no path set, so the score must
        // come from the download.
        song.setMusicXml("http://127.0.0.1:" + host.getLocalPort() + "/score/2001.xml");
        SongHelper.setContext(app);
        SongHelper.setSong(song);
        SongHelper.playSong();
        // The failure toast is the sign that the broken download was given up.
        Calls.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        host.close();

        // The next play, with the network back, downloads the whole score and opens it.
        StubServer.start();
        try {
            song.setMusicXml("http://api.scoreservice.example/score/2001.xml");
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            SongHelper.playSong();
            Calls.waitFor(() -> shadowOf(app).getNextStartedActivity() != null);
        } finally {
            // Stopped even when a wait fails, so no server keeps running past this test.
            StubServer.stop();
        }
        // The path is read from the song after playing, since this test never set one. The file
        // must end in the closing tag, so it holds the whole score rather than the cut-off reply,
        // and the score text is the failure message.
        String score = new String(Files.readAllBytes(new File(song.getPath()).toPath()), "UTF-8");
        assertTrue(score, score.endsWith("</score-partwise>\n"));
    }

    /** The shown settings' orientation items: the highlighted one, then the other. */
    private static TextView[] orientationItems(CocosActivity cocos) {
        // The settings are the latest popup window the application has shown.
        View settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView start = (TextView) settings.findViewById(R.id.atom_start), end = (TextView) settings.findViewById(R.id.atom_end);
        // The highlighted item is the one whose text colour is app_blue; either view may hold it.
        return start.getCurrentTextColor() == cocos.getColor(R.color.app_blue) ? new TextView[]{start, end} : new TextView[]{end, start};
    }

    /** The score screen opened on a song whose score file is downloaded. */
    private static CocosActivity openDownloadedScore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As the start screens do before any song is played.
        CollectManager.init(app);
        // A one-element score is all the file holds.
        File score = new File(app.getFilesDir(), "2001.toms");
        FileOutputStream out = new FileOutputStream(score);
        out.write("<score-partwise version=\"3.1\"/>".getBytes("UTF-8"));
        out.close();
        Song song = new Song();
        song.setId("2001");
        song.setTitle("致爱丽丝");
        song.setPath(score.getPath());
        SongHelper.setSong(song);

        // setup takes the activity through create, start, resume and visible, with the favorite
        // extra set to false.
        return Robolectric.buildActivity(CocosActivity.class, new Intent().putExtra("favorite", false)).setup().get();
    }
}
