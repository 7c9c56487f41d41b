package com.evvinex.hanon;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.evvinex.hanon.api.collect.CollectManager;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.helper.SongHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The score screen loads the downloaded score of the current song into the player, and the play
 * button starts and pauses the player on it.
 */
@RunWith(RobolectricTestRunner.class)
public class CocosActivityTest {

    @Test
    public void downloadedScorePlaysAndPauses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As the start screens do before any song is played.
        CollectManager.init(app);
        File score = new File(app.getFilesDir(), "2001.toms");
        FileOutputStream out = new FileOutputStream(score);
        out.write("<score-partwise version=\"3.1\"/>".getBytes("UTF-8"));
        out.close();
        Song song = new Song();
        song.setId("2001");
        song.setTitle("致爱丽丝");
        song.setPath(score.getPath());
        SongHelper.setSong(song);

        CocosActivity cocos = Robolectric.buildActivity(CocosActivity.class, new Intent().putExtra("favorite", false)).setup().get();
        ImageView pauseButton = (ImageView) cocos.findViewById(R.id.pause_button);
        pauseButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.phone_play, shadowOf(pauseButton.getDrawable()).getCreatedFromResId());
        pauseButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.phone_pause, shadowOf(pauseButton.getDrawable()).getCreatedFromResId());
    }
}
