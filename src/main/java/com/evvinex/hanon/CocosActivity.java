/*
 * Score-playing screen: it creates a MusicScorePlayer, loads the song held by SongHelper, and
 * places an action-bar navigator, a bottom control bar with an A-B repeat panel, a floating
 * favorite button and a first-run guide over the inherited frame layout. Player callbacks are
 * posted to the frame layout, where they update the pause icon and the mPlaying flag. The "app"
 * preferences hold the auto_follow, keyboard_visiable, orientation_lock and first_cocos keys; the
 * settings popups write them, and onCreate and onStart read them back. Favorite state lives in
 * mIsFavorited, changes through CollectManager, and is returned to the caller in finish.
 */
package com.evvinex.hanon;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvinex.hanon.api.collect.CollectManager;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.cache.PlayHistoryDao;
import com.evvinex.hanon.helper.AnalyticsUtils;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.Constants;
import com.evvinex.hanon.helper.ShareUtils;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.tracking.TrackReporter;
import com.evvinex.hanon.widget.AtomView;
import com.evvinex.hanon.widget.IconTextView;
import com.umeng.socialize.UMShareAPI;
import com.wanaka.musiccore.app.MusicCoreActivity;
import com.wanaka.musiccore.app.MusicScorePlayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class CocosActivity extends MusicCoreActivity {
    private MusicScorePlayer mMusicScorePlayer;
    private PlaySettingsPopup mSettingsView;
    private MusicSettingsPopup mMusicSettingsView;
    private ActionBar mActionBar;
    private ViewGroup mBottomBarView;
    private ViewGroup mFloatButtonView;
    private ImageView mPauseButton;
    private ImageView mFloatFavoriteView;
    private AtomView mScreenOrientationView;
    /**
     * Bottom bar height in pixels. It is passed to the player when loading and used as the
     * vertical offset of the settings popup in landscape.
     */
    private int mBottomViewHeight;
    /**
     * Action bar height in pixels. Added to the status bar height, it gives the vertical offset of
     * the settings popup in portrait.
     */
    private int mNavigationViewHeight;
    /**
     * Mirrors the player's state for the UI. Only localPlay and localPause change it.
     */
    private boolean mPlaying = false;
    /**
     * Set in every onCreate and returned by getInstance, so it always refers to the most recently
     * created instance.
     */
    private static CocosActivity mInstance;
    private IconTextView mFavoriteView;

    private CheckBox mAutoAudio;
    private CheckBox mHold;
    private CheckBox mTopKey;
    /**
     * Read from CollectManager in onCreate, before the navigator and float views pick their icons.
     * finish compares it with the "favorite" extra.
     */
    private boolean mIsFavorited = false;
    private SharedPreferences mConfig;

    private RelativeLayout mGuideView;

    /**
     * These values are stored under "orientation_lock". They are not the Configuration orientation
     * constants.
     */
    private static final int ORIENTATION_LANDSCAPE = 0;
    private static final int ORIENTATION_PORTRAIT = 1;

    // 更新播放记录: 已存在则更新, 否则新增
    private Runnable mUpdatePlayHistoryRunnable = new Runnable() {
        @Override
        public void run() {
            // A null song is skipped. Otherwise the song id decides between updatePlay and
            // insertPlay.
            PlayHistoryDao playHistoryDao = new PlayHistoryDao(CocosActivity.this);
            Song song = SongHelper.getSong();
            if (song != null) {
                if (playHistoryDao.containsPlay(song.getId())) {
                    playHistoryDao.updatePlay(song);
                } else {
                    playHistoryDao.insertPlay(song);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mConfig = getSharedPreferences("app", MODE_PRIVATE);
        mActionBar = getActionBar();
        mInstance = this;

        mMusicScorePlayer = new MusicScorePlayer();
        mMusicScorePlayer.init();
        // Each callback is posted to mFrameLayout's queue, so localPlay and localPause change
        // views on the UI thread whatever thread the player calls from.
        mMusicScorePlayer.setListener(new MusicScorePlayer.MusicScorePlayerListener() {
            @Override
            public void onPlay() {
                mFrameLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        localPlay();
                    }
                });
            }

            @Override
            public void onPause() {
                mFrameLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the repeat checkboxes do not exist yet, the pause is always shown.
                        if (repeatACheckBox == null || repeatBCheckBox == null) {
                            localPause();
                            return;
                        }
                        // When A and B are both checked and mPlaying is true, the player's pause
                        // is not mirrored and the button keeps its playing state. Any other
                        // combination switches the UI to paused.
                        if (!repeatACheckBox.isChecked() || !repeatBCheckBox.isChecked()
                                || !mPlaying) {
                            localPause();
                        }
                    }
                });
            }
        });

        // getDimension returns pixels as a float; the cast drops the fraction.
        mBottomViewHeight = (int) getResources().getDimension(R.dimen.cocos_bottom_bar_height);

        Song song = SongHelper.getSong();
        // The song is dereferenced without a null check, so SongHelper must hold a song before
        // this activity is created.
        mMusicScorePlayer.load(song.getPath(), song.getTitle(), 0, mBottomViewHeight, 0.5f, 0.5f, 0.5f, 1f);

        mIsFavorited = CollectManager.isSongFavorited(SongHelper.getSong().getId());

        // The float button view must exist before onStart, because both orientation setters use
        // mFloatButtonView without a null check.
        initNavigatorView();
        initBottomBarView();
        initFloatButtonView();
        initGuideView();
        mUpdatePlayHistoryRunnable.run();
        // 统计使用量
        AnalyticsUtils.onEvent(this, Constants.EVENT_OPEN_STAFF);

        mMusicSettingsView = new MusicSettingsPopup(this);

        // Both settings default to true when the key is absent. PlaySettingsPopup writes the same
        // keys.
        mMusicScorePlayer.setAutoFollow(mConfig.getBoolean("auto_follow", true));
        mMusicScorePlayer.setKeyboardVisible(mConfig.getBoolean("keyboard_visiable", true));

    }

    private void initGuideView() {
        // The guide is shown only while first_cocos is unset or true. The flag is cleared right
        // after the guide is added, not when the user dismisses it.
        if (mConfig.getBoolean("first_cocos", true)) {
            mGuideView = (RelativeLayout) View
                    .inflate(this, R.layout.phone_layout_guide_cocos, null);
            mGuideView.findViewById(R.id.iknow).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mGuideView.setVisibility(View.GONE);
                        }
                    });
            mGuideView.setVisibility(View.VISIBLE);
            int statusHeight = AppUtils.getStatusBarHeight(this);
            // Top padding equal to the status bar height keeps the guide content below the status
            // bar, since the view is added directly to the decor view.
            mGuideView.setPadding(0, statusHeight, 0, 0);
            ((FrameLayout) this.getWindow().getDecorView())
                    .addView(mGuideView);
            mConfig.edit().putBoolean("first_cocos", false).apply();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The stored lock defaults to portrait and is applied again on every start.
        if (mConfig.getInt("orientation_lock", ORIENTATION_PORTRAIT) == ORIENTATION_PORTRAIT) {
            setScreenOrientationPortrait();
        } else {
            setScreenOrientationLandscape();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onResume(this);
        CollectManager.resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onPause(this);
    }

    /**
     * Searches for a whole multiplier i from 1 up to the density where the action bar height is
     * within 10 px of i*60, and returns height/i. For example, height 176 at density 3 gives i=3
     * (|176-180|=4), so the result is 58. Height 168 at density 3 finds no match (the closest gap
     * is 12), so the result stays 60.
     */
    private int computeTopMargin() {
        int navigationBarHeight = AppUtils.getActionBarHeight(CocosActivity.this);
        float density = getResources().getDisplayMetrics().density;
        int topMargin = 60;
        for (int i = 1; i <= density; i++) {
            if (Math.abs(navigationBarHeight - i * 60) < 10) {
                topMargin = navigationBarHeight / i;
                break;
            }
        }
        return topMargin;
    }

    private void initNavigatorView() {
        // Kept so that showAtTop can place the settings popup below the action bar.
        mNavigationViewHeight = AppUtils.getActionBarHeight(CocosActivity.this);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        ViewGroup navigatorView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_cocos_navigator, null, false);

        int screenWidth = AppUtils.getScreenWidth(this);
        int childCount = navigatorView.getChildCount();
        // TODO 改成自适应宽度
        int eachWidth = screenWidth / childCount;
        for (int i = 0; i < childCount; i++) {
            View view = navigatorView.getChildAt(i);
            // The cast requires the navigator layout's root to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.width = eachWidth;
            view.setLayoutParams(params);
        }

        mActionBar.setCustomView(navigatorView);
        mFavoriteView = (IconTextView) navigatorView.findViewById(R.id.favorite_view);
        if (mIsFavorited) {
            mFavoriteView.setIconAndText(R.drawable.phone_favorite_pressed_m, R.string.favorited);
        } else {
            mFavoriteView.setIconAndText(R.drawable.qupu_shoucang_xhdpi, R.string.favorite);
        }
    }

    private void initBottomBarView() {
        mBottomBarView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_cocos_bottom_bar, null, false);
        mPauseButton = (ImageView) mBottomBarView.findViewById(R.id.pause_button);
        mAbRepeatButton = (ImageView) mBottomBarView.findViewById(R.id.repeat_button);
        // The bar fills the width and is pinned to the bottom of the frame.
        mFrameLayout.addView(mBottomBarView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // 循环选择
        mRepeatDropView = mBottomBarView.findViewById(R.id.repeat_drop_view);
        repeatACheckBox = (CheckBox) mRepeatDropView.findViewById(R.id.a);
        repeatBCheckBox = (CheckBox) mRepeatDropView.findViewById(R.id.b);
        repeatClearButton = (ImageView) mRepeatDropView.findViewById(R.id.x);

        // Forcing checked means a second tap does not clear A. Each tap resends REPEAT_A to the
        // player.
        repeatACheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repeatACheckBox.setChecked(true);
                mMusicScorePlayer.repeat(MusicScorePlayer.RepeatMode.REPEAT_A.value);
            }
        });
        repeatBCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果A键没有被选中,则B比不能被选中,也不能进行A-B循环
                if (repeatACheckBox.isChecked()) {
                    repeatBCheckBox.setChecked(true);
                    mMusicScorePlayer.repeat(MusicScorePlayer.RepeatMode.REPEAT_AB.value);
                    if(repeatACheckBox.isChecked()){
                        mAbRepeatButton.setImageResource(R.drawable.jihuo_ab_xhdpi);
                    }
                } else {
                    // Undoes the checkbox's own toggle, because B cannot be set without A.
                    repeatBCheckBox.setChecked(false);
                }
            }
        });
        // Clearing resets both checkboxes, the player's repeat mode and the AB icon together.
        repeatClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repeatACheckBox.setChecked(false);
                repeatBCheckBox.setChecked(false);
                mMusicScorePlayer.repeat(MusicScorePlayer.RepeatMode.REPEAT_NONE.value);
                mAbRepeatButton.setImageResource(R.drawable.phone_icon_score_repeat_ab);
            }
        });

    }

    private void initFloatButtonView() {
        mFloatButtonView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.layout_cocos_float_button_view, null, false);
        mFloatFavoriteView = (ImageView) mFloatButtonView.findViewById(R.id.float_favorite_view);

        // Vertically centred at the left edge. It is visible only in landscape, as the orientation
        // setters decide.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mFrameLayout.addView(mFloatButtonView, layoutParams);
        if (mIsFavorited) {
            mFloatFavoriteView.setImageResource(R.drawable.ic_favorite_selected_float);
        } else {
            mFloatFavoriteView.setImageResource(R.drawable.ic_favorite_normal_float);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so the share SDK receives the outcome of the screens it
        // started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The choice is based on the actual current configuration, not on the stored lock. It switches
     * to the other orientation, moves the settings popup to the matching edge and stores the new
     * lock. It is only called from the popup's listener, so mSettingsView already exists.
     */
    private void toggleScreenOrientation() {
        int current = getResources().getConfiguration().orientation;
        int orientationType;
        if (current == Configuration.ORIENTATION_LANDSCAPE) {
            orientationType = ORIENTATION_PORTRAIT;
            setScreenOrientationPortrait();
            mSettingsView.showAtTop();
        } else {
            orientationType = ORIENTATION_LANDSCAPE;
            setScreenOrientationLandscape();
            mSettingsView.showAtBottom();
        }
        mConfig.edit().putInt("orientation_lock", orientationType).apply();
    }

    private void setScreenOrientationPortrait() {
        // SENSOR_PORTRAIT lets the sensor choose either portrait direction. The landscape-only
        // controls in the bottom bar are hidden.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        mActionBar.show();
        mFloatButtonView.setVisibility(View.GONE);
        if (mBottomBarView != null) {
            mBottomBarView.findViewById(R.id.land_back_button).setVisibility(View.GONE);
            mBottomBarView.findViewById(R.id.land_first_split_view).setVisibility(View.GONE);
            mBottomBarView.findViewById(R.id.land_setting_button).setVisibility(View.GONE);
            mBottomBarView.findViewById(R.id.land_last_split_view).setVisibility(View.GONE);
        }
    }

    private void setScreenOrientationLandscape() {
        // SENSOR_LANDSCAPE lets the sensor choose either landscape direction. The action bar is
        // hidden, and the float button and landscape controls are shown instead.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        mActionBar.hide();
        mFloatButtonView.setVisibility(View.VISIBLE);
        if (mBottomBarView != null) {
            mBottomBarView.findViewById(R.id.land_back_button).setVisibility(View.VISIBLE);
            mBottomBarView.findViewById(R.id.land_first_split_view).setVisibility(View.VISIBLE);
            mBottomBarView.findViewById(R.id.land_setting_button).setVisibility(View.VISIBLE);
            mBottomBarView.findViewById(R.id.land_last_split_view).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null before any instance has been created.
     */
    public static CocosActivity getInstance() {
        return mInstance;
    }

    /**
     * Updates only the button image and the flag; it does not call the player.
     */
    private void localPlay() {
        mPauseButton.setImageResource(R.drawable.phone_play);
        mPlaying = true;
    }

    private void localPause() {
        mPauseButton.setImageResource(R.drawable.phone_pause);
        mPlaying = false;
    }

    @Override
    public void onBackPressed() {
        // While the repeat panel is open, back closes the panel instead of leaving the screen.
        if (mRepeatDropView.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            mRepeatDropView.setVisibility(View.GONE);
        }
    }

    public void onBackClick(View v) {
        AnalyticsUtils.onEvent(this, Constants.EVENT_BACK_FROM_STAFF);
        onPause();
        finishDelay();
    }

    /**
     * The player is paused before the base class's delayed finish.
     */
    public void finishDelay() {
        // 统计使用量
        AnalyticsUtils.onEvent(this, Constants.EVENT_OPEN_STAFF);
        mMusicScorePlayer.pause();
        super.onDelayFinish();
    }

    /**
     * Writes the favorite state back to the shared Song. A result is set only when the state
     * differs from the "favorite" extra: an extra of false and a favorited song gives
     * RESULT_FIRST_USER with favorite=true, and an unchanged state sets no result.
     */
    @Override
    public void finish() {
        SongHelper.getSong().setCollected(mIsFavorited);
        boolean before = getIntent().getBooleanExtra("favorite", false);
        if (mIsFavorited != before) {
            setResult(RESULT_FIRST_USER, new Intent().putExtra("favorite", mIsFavorited));
        }
        super.finish();
    }

    public void onFavoriteClick(View v) {
        toggleFavoriteView();
    }

    /**
     * Unfavoriting always flips the state. Favoriting flips it only when favoriteSong returns
     * true, so on failure the icons and flag stay as they were.
     */
    private void toggleFavoriteView() {
        if (mIsFavorited) {
            mFavoriteView.setIconAndText(R.drawable.qupu_shoucang_xhdpi, R.string.favorite);
            mFloatFavoriteView.setImageResource(R.drawable.ic_favorite_normal_float);
            CollectManager.unfavoriteSong(SongHelper.getSong().getId());
            mIsFavorited = false;
        } else {
            if (CollectManager.favoriteSong(SongHelper.getSong())) {
                mFavoriteView.setIconAndText(R.drawable.phone_favorite_pressed_m, R.string.favorited);
                mFloatFavoriteView.setImageResource(R.drawable.ic_favorite_selected_float);
                mIsFavorited = true;
            }
        }
    }

    /**
     * Pauses both the player and the UI before opening MusicScoreActivity without a transition
     * animation.
     */
    public void onReadModeClick(View v) {
        TrackReporter.setAction(Constants.ACTION_NEG_8);
        TrackReporter.reportTrack(this);
        mMusicScorePlayer.pause();
        localPause();
        Intent intent = new Intent(this, MusicScoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        AnalyticsUtils.onEvent(this, Constants.EVENT_STAFF_STATIC);
    }

    /**
     * mPlaying chooses the action. An analytics event is sent only when starting playback.
     */
    public void onPauseClick(View v) {
        if (mPlaying) {
            mMusicScorePlayer.pause();
            localPause();
        } else {
            AnalyticsUtils.onEvent(this, Constants.EVENT_STAFF_PLAY);
            mMusicScorePlayer.play();
            localPlay();
        }
    }

    public void onRestartClick(View v) {
        mMusicScorePlayer.restart();
    }


    /**
     * Playback is paused only if it is running, then the current song is shared.
     */
    public void onShareClick(View v) {
        if (mPlaying) {
            mMusicScorePlayer.pause();
            localPause();
        }
        ShareUtils.shareSong(this, SongHelper.getSong());
    }

    public void onHistoryClick(View v) {
        Toast.makeText(getApplicationContext(), "History--->", Toast.LENGTH_SHORT).show();
    }

    /**
     * The popup is already created in onCreate, so the null branch is only a fallback. It opens 10
     * px below the tapped view.
     */
    public void onMusicSettingClick(View v) {
        if (mMusicSettingsView == null) {
            mMusicSettingsView = new MusicSettingsPopup(this);
        }
        mMusicSettingsView.showAsDropDown(v, 0, 10);
    }

    /**
     * The popup is created lazily. Its constructor assigns mAutoAudio, mTopKey and
     * mScreenOrientationView, so it must exist before the lines below. setChecked fires the change
     * listeners only when the state actually changes, which writes the same preference value back
     * and reapplies it to the player.
     */
    public void onSettingsClick(View v) {
        if (mSettingsView == null) {
            mSettingsView = new PlaySettingsPopup(this);
        }
        mAutoAudio.setChecked(mConfig.getBoolean("auto_follow", true));
        mTopKey.setChecked(mConfig.getBoolean("keyboard_visiable", true));
        mScreenOrientationView.setSelected(mConfig.getInt("orientation_lock",
                ORIENTATION_PORTRAIT));
        mSettingsView.showForOrientation();
        AnalyticsUtils.onEvent(this, Constants.EVENT_STAFF_SETTING);
    }

    /**
     * Repeat panel views, assigned in initBottomBarView. onBackPressed and dispatchKeyEvent read
     * mRepeatDropView.
     */
    private ImageView mAbRepeatButton;
    private View mRepeatDropView;
    private CheckBox repeatACheckBox;
    private CheckBox repeatBCheckBox;
    private ImageView repeatClearButton;

    /**
     * Shows or hides the A-B repeat panel.
     */
    public void onRepeatClick(View v) {
        mRepeatDropView.setVisibility(mRepeatDropView.getVisibility() == View.VISIBLE ? View.GONE
                : View.VISIBLE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // finishDelay runs on a back key down while the repeat panel is closed, before the event is
        // passed on to onBackPressed; with the panel open, onBackPressed only closes it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && mRepeatDropView.getVisibility() == View.GONE) {
            finishDelay();
        }
        // The event is always passed on, so normal back handling still runs after finishDelay.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Full-width popup holding the playback settings. Its constructor fills the outer activity's
     * checkbox and AtomView fields, which onSettingsClick then syncs from the preferences.
     */
    class PlaySettingsPopup extends PopupWindow {
        @SuppressLint("InflateParams")
        public PlaySettingsPopup(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.phone_popup_play_setting, null, false);
            setContentView(view);
            setWidth(AppUtils.getScreenWidth(CocosActivity.this));
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setTouchable(true);
            setFocusable(true);
            setOutsideTouchable(true);
            setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
            mAutoAudio = (CheckBox) view.findViewById(R.id.auto_audio);
            mHold = (CheckBox) view.findViewById(R.id.hold);
            mTopKey = (CheckBox) view.findViewById(R.id.top_key);
            mScreenOrientationView = (AtomView) view.findViewById(R.id.screen_orientation_lock);

            mAutoAudio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mMusicScorePlayer.setAutoFollow(isChecked);
                    // commit writes synchronously, unlike the apply calls elsewhere in this class.
                    mConfig.edit().putBoolean("auto_follow", isChecked).commit();
                }
            });

            mHold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });

            mTopKey.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mMusicScorePlayer.setKeyboardVisible(isChecked);
                    mConfig.edit().putBoolean("keyboard_visiable", isChecked).commit();
                }
            });

            // Any state change toggles the orientation; the state value passed in is not used.
            mScreenOrientationView.setOnAtomChangeListener(new AtomView.OnAtomChangeListener() {
                @Override
                public void onAtomChanged(int state) {
                    toggleScreenOrientation();
                }
            });
        }

        /**
         * Dismissed first so the popup can be shown again at the new position.
         */
        private void showAtTop() {
            if (isShowing()) {
                dismiss();
            }
            // Offset by the action bar height plus the status bar height, so the popup sits under
            // the action bar at the top right.
            mSettingsView.showAtLocation(mFrameLayout, Gravity.TOP | Gravity.RIGHT, 0, mNavigationViewHeight
                    + AppUtils.getStatusBarHeight(CocosActivity.this));
        }

        private void showAtBottom() {
            if (isShowing()) {
                dismiss();
            }
            // Offset from the bottom edge by the bottom bar height, so the popup sits just above
            // the bar.
            mSettingsView.showAtLocation(mFrameLayout, Gravity.BOTTOM | Gravity.RIGHT, 0, mBottomViewHeight);
        }

        /**
         * Landscape hides the action bar, so the popup goes to the bottom there and to the top in
         * portrait.
         */
        public void showForOrientation() {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                showAtBottom();
            } else {
                showAtTop();
            }
        }
    }

    /**
     * Full-width popup with a playback speed slider and a fixed number of track volume rows.
     */
    class MusicSettingsPopup extends PopupWindow {
        private List<View> audioTrackViews;
        private SeekBar speedSeekBar;
        private TextView speedText;
        private LinearLayout audioTrackContainer;

        @SuppressLint("InflateParams")
        public MusicSettingsPopup(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.phone_popup_music_setting, null, false);
            setContentView(view);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            audioTrackContainer = (LinearLayout) view.findViewById(R.id.audio_track);
            setTouchable(true);
            setFocusable(true);
            setOutsideTouchable(true);
            setBackgroundDrawable(getResources().getDrawable(R.color.transparent));

            speedSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
            speedText = (TextView) view.findViewById(R.id.song_speed);
            speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // 当前是否在原速吸附区之外, 用于进出吸附区时各震动一次
                private boolean outsideSnapZone = true;

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Progress is read in hundredths as a speed: 80 gives 0.8. Anything up to 10
                    // is clamped to 0.1, and 96 to 104 is snapped to 1.0.
                    float progress = seekBar.getProgress() / 100.0f;
                    if (progress <= 0.1) {
                        mMusicScorePlayer.setSpeed(0.1f);
                    } else if (progress > 0.95 && progress < 1.05) {
                        mMusicScorePlayer.setSpeed(1f);
                    } else {
                        mMusicScorePlayer.setSpeed(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // Progress from 96 to 104 snaps to 100 and switches the thumb drawable.
                    // setProgress(100) re-enters this callback with 100, which stays in this
                    // branch.
                    if (progress > 95 && progress < 105) {
                        speedSeekBar.setThumb(getResources().getDrawable(
                                R.drawable.huakuai_xdpi));
                        speedSeekBar.setProgress(100);
                        vibrateOnSnapChange(true);
                    } else {
                        speedSeekBar.setThumb(getResources().getDrawable(
                                R.drawable.huakuai_xhdpi));
                        vibrateOnSnapChange(false);
                    }
                }

                // Vibrates for 15 ms only when crossing into or out of the snap zone. For example,
                // moving 90 to 97 vibrates, 97 to 100 does not, and 100 to 110 vibrates again.
                private void vibrateOnSnapChange(boolean snapped) {
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    if (outsideSnapZone && snapped) {
                        vibrator.vibrate(15);
                        outsideSnapZone = false;
                    }
                    if (!outsideSnapZone && !snapped) {
                        vibrator.vibrate(15);
                        outsideSnapZone = true;
                    }
                }
            });

            audioTrackViews = new ArrayList<View>();

            for (int i = 0; i < 3; i++) {
                // TODO 暂时写死为三个音轨, 需要改为根据读取到的音轨数目来动态加载音轨.
                View itemView = View.inflate(context,
                        R.layout.phone_layout_audio_track_item, null);
                // Tracks are numbered from 1. The number goes into the row title and the seekbar
                // tag.
                final int trackNo = i + 1;
                audioTrackViews.add(itemView);
                // Inserting at index i keeps the rows in track order.
                audioTrackContainer.addView(audioTrackViews.get(i), i);

                TextView audioTrackTitle = (TextView) audioTrackViews.get(i).findViewById(R.id.title);
                audioTrackTitle.setText("音轨" + trackNo);

                SeekBar seekbar = (SeekBar) audioTrackViews.get(i).findViewById(R.id.seekbar);
                seekbar.setTag(trackNo);

                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                    }
                });
            }
        }
    }
}
