// Stand-in for the score engine's host activity (com.wanaka.musiccore, not served): a plain Activity whose content is the FrameLayout the engine would draw in.
package com.wanaka.musiccore.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Holds the score view of the {@link MusicScorePlayer} in {@link #mFrameLayout}, under the
 * window's action bar.
 */
public class MusicCoreActivity extends Activity {
    /** The activity whose frame shows the score the player loads next. */
    static MusicCoreActivity current;

    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
        current = this;
    }

    /** Closes the screen once the engine has stopped; the stand-in stops at once. */
    protected void onDelayFinish() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (current == this) current = null;
        super.onDestroy();
    }
}
