// Stand-in for the score engine's player (com.wanaka.musiccore, not served): it reads the score file and keeps the playing state, speed, repeat and view settings, but renders and sounds nothing.
package com.wanaka.musiccore.app;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays the score loaded last. Each change of the playing state is told to the listener, and the
 * score's title and state are shown in the host activity's frame.
 */
public class MusicScorePlayer {
    private static final String TAG = "MusicScorePlayer";

    public enum RepeatMode {
        REPEAT_NONE(0), REPEAT_A(1), REPEAT_AB(2);

        public final int value;

        RepeatMode(int value) {
            this.value = value;
        }
    }

    public interface MusicScorePlayerListener {
        void onPlay();

        void onPause();
    }

    private MusicScorePlayerListener listener;
    private TextView scoreView;
    private String title;
    private byte[] score;
    private boolean playing;
    private int repeatMode;
    private float speed;
    private boolean autoFollow;
    private boolean keyboardVisible;

    public void init() {
        score = null;
        playing = false;
        repeatMode = RepeatMode.REPEAT_NONE.value;
        speed = 1f;
        autoFollow = true;
        keyboardVisible = true;
    }

    public void setListener(MusicScorePlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the score file and shows it in the host's frame, between the given top and bottom
     * margins, on the given background colour (components 0 to 1). A missing or unreadable file
     * leaves no score, so play does not start.
     */
    public boolean load(String path, String title, int top, int bottom, float red, float green, float blue, float alpha) {
        this.title = title;
        score = null;
        if (path != null) {
            try {
                File file = new File(path);
                byte[] bytes = new byte[(int) file.length()];
                DataInputStream in = new DataInputStream(new FileInputStream(file));
                try {
                    in.readFully(bytes);
                } finally {
                    in.close();
                }
                score = bytes;
            } catch (IOException e) {
                Log.w(TAG, "no score at " + path, e);
            }
        }
        MusicCoreActivity host = MusicCoreActivity.current;
        if (host != null) {
            scoreView = new TextView(host);
            scoreView.setGravity(Gravity.CENTER);
            scoreView.setPadding(0, top, 0, bottom);
            scoreView.setBackgroundColor(Color.argb(Math.round(alpha * 255), Math.round(red * 255), Math.round(green * 255), Math.round(blue * 255)));
            host.mFrameLayout.addView(scoreView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        show();
        return score != null;
    }

    public void play() {
        playing = score != null;
        tell();
    }

    public void pause() {
        playing = false;
        tell();
    }

    /** Plays the score again from its start. */
    public void restart() {
        play();
    }

    public void repeat(int mode) {
        repeatMode = mode;
        show();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        show();
    }

    public void setAutoFollow(boolean autoFollow) {
        this.autoFollow = autoFollow;
        show();
    }

    public void setKeyboardVisible(boolean keyboardVisible) {
        this.keyboardVisible = keyboardVisible;
        show();
    }

    private void tell() {
        show();
        if (listener == null) return;
        if (playing) listener.onPlay();
        else listener.onPause();
    }

    private void show() {
        if (scoreView == null) return;
        scoreView.setText(title + "\n" + (score == null ? "score file missing" : score.length + " bytes")
                + "\n" + (playing ? "playing" : "paused") + " x" + speed + ", repeat " + repeatMode
                + (autoFollow ? ", follow" : "") + (keyboardVisible ? ", keyboard" : ""));
    }
}
