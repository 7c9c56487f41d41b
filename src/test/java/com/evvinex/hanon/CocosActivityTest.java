package com.evvinex.hanon;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.evvinex.hanon.api.collect.CollectManager;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.server.StubServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playing a song downloads its score, opens it on the score screen, and the play button starts
 * and pauses the player on that score.
 */
@RunWith(RobolectricTestRunner.class)
public class CocosActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void downloadedScoreOpensAndPlaysAndPauses() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        Song song = new Song();
        song.setId("2001");
        song.setTitle("致爱丽丝");
        song.setMusicXml("http://api.scoreservice.example/score/2001.xml");
        // As the start screens do before any song is played.
        CollectManager.init(host);
        SongHelper.init(host);
        SongHelper.setSong(song);
        // A tap right after start-up counts as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SongHelper.playSong();
        ShadowActivity.IntentForResult started = null;
        for (long end = System.currentTimeMillis() + 20000; started == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(host).getNextStartedActivityForResult();
        }
        assertEquals(CocosActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(song.getPath().endsWith("staff/2001.toms"));

        CocosActivity cocos = Robolectric.buildActivity(CocosActivity.class, started.intent).setup().get();
        ImageView pauseButton = (ImageView) cocos.findViewById(R.id.pause_button);
        pauseButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.phone_play, shadowOf(pauseButton.getDrawable()).getCreatedFromResId());
        pauseButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.phone_pause, shadowOf(pauseButton.getDrawable()).getCreatedFromResId());
    }
}
