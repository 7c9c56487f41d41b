/*
 * Hosts the app's four main tabs (home, score library, mine, more) in a non-swipeable pager driven
 * by a bottom radio group. The fragments live in a SparseArray keyed by tab index. The pager
 * adapter serves pages from it, and the radio listener calls onTabShown on the chosen fragment
 * before switching the page. onCreate restores the fragments after recreation, listens for local
 * new-message broadcasts to restyle the mine button, and handles push-notification intents, which
 * also arrive through onNewIntent. Back must be pressed twice within two seconds to exit, and
 * photo results from the take-photo base class are passed on to the mine fragment.
 */
package com.evvinex.hanon.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jph.takephoto.app.TakePhotoFragmentActivity;
import com.jph.takephoto.model.TResult;
import com.evvinex.hanon.R;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.api.collect.CollectManager;
import com.evvinex.hanon.helper.AnalyticsUtils;
import com.evvinex.hanon.helper.Constants;
import com.evvinex.hanon.helper.Logger;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.helper.UpdateUtils;
import com.evvinex.hanon.phone.base.BaseFragment;
import com.evvinex.hanon.phone.frag.HomeFragment;
import com.evvinex.hanon.phone.frag.MineFragment;
import com.evvinex.hanon.phone.frag.MoreFragment;
import com.evvinex.hanon.phone.frag.ScoreLibraryFragment;
import com.evvinex.hanon.push.PushState;
import com.evvinex.hanon.widget.FullAdManager;
import com.evvinex.hanon.widget.NonSwipeableViewPager;

public class MainActivity extends TakePhotoFragmentActivity {
    private static final String TAG = "MainActivity";
    /**
     * Tab indexes double as pager positions and as keys into fragments, so they must stay 0 to 3
     * in display order.
     */
    public static final int TAB_HOMEPAGE = 0;
    public static final int TAB_SCORE_LIBRARY = 1;
    public static final int TAB_MINE = 2;
    public static final int TAB_MORE = 3;

    private NonSwipeableViewPager viewPager;
    private RadioGroup tabRadioGroup;
    private RadioButton mineRadioButton;
    private MainPagerAdapter pagerAdapter;
    /**
     * Time of the last back press that showed the exit hint; 0 means the first press always shows
     * it.
     */
    private long lastBackPressTime = 0;
    private BroadcastReceiver newMsgReceiver;

    /**
     * Filled once by initFragments and read by the adapter, the radio listener, onStart and the
     * callbacks; its size is the pager's page count.
     */
    private SparseArray<BaseFragment> fragments = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phone_activity_main);
        Log.w(TAG, "MainActivity: onCreate");
        // Collect and account state are initialised before any fragment is created or shown.
        CollectManager.init(this);
        AccountManager.loginLocally();
        viewPager = (NonSwipeableViewPager) findViewById(R.id.tab_content);
        tabRadioGroup = (RadioGroup) findViewById(R.id.tab_radio);
        mineRadioButton = (RadioButton) findViewById(R.id.rb_mine);
        initFragments(savedInstanceState);

        // With four pages, a limit of 4 keeps every page alive, so switching tabs does not
        // recreate a fragment.
        viewPager.setOffscreenPageLimit(4);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_homepage:
                        fragments.get(TAB_HOMEPAGE).onTabShown();
                        viewPager.setCurrentItem(TAB_HOMEPAGE);
                        break;
                    case R.id.rb_score_library:
                        fragments.get(TAB_SCORE_LIBRARY).onTabShown();
                        viewPager.setCurrentItem(TAB_SCORE_LIBRARY);
                        break;
                    case R.id.rb_mine:
                        fragments.get(TAB_MINE).onTabShown();
                        viewPager.setCurrentItem(TAB_MINE);
                        break;
                    case R.id.rb_more:
                        fragments.get(TAB_MORE).onTabShown();
                        viewPager.setCurrentItem(TAB_MORE);
                        break;
                }
            }
        });
        // Checking the home button fires the listener above, which calls onTabShown on the home
        // fragment and moves the pager to page 0.
        tabRadioGroup.check(R.id.rb_homepage);
        registerNewMsgReceiver();
        // The full-screen ad appears only on a fresh launch, not when the activity is recreated
        // from saved state.
        if (savedInstanceState == null) {
            FullAdManager.showFullAd(this);
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The checked button id is mapped back to a tab index so the visible fragment is told it
        // is shown again each time the activity returns to the foreground.
        int currentIndex = tabRadioGroup.getCheckedRadioButtonId();
        switch (currentIndex) {
            case R.id.rb_homepage:
                currentIndex = TAB_HOMEPAGE;
                break;
            case R.id.rb_score_library:
                currentIndex = TAB_SCORE_LIBRARY;
                break;
            case R.id.rb_mine:
                currentIndex = TAB_MINE;
                break;
            case R.id.rb_more:
                currentIndex = TAB_MORE;
                break;
        }
        fragments.get(currentIndex).onTabShown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onResume(this);
        SongHelper.init(this);
        CollectManager.resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each created instance registers its own receiver, so each one drops it here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(newMsgReceiver);
    }

    @Override
    public void finish() {
        super.finish();
        // An update check runs as the main screen closes.
        UpdateUtils.checkUpdateWithListener(this, null);
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms shows the hint; a second press at 11500 ms is 1500 ms
        // later, within 2000, so the app exits. A press more than 2000 ms after the hint only
        // shows the hint again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, R.string.press_back_one_more_time, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
            AnalyticsUtils.onEvent(this, Constants.EVENT_APP_EXIT);
            // After the exit event is recorded, the whole process is ended, not just this
            // activity.
            System.exit(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one so that later getIntent calls see the latest push
        // data.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showScoreLibrary(int position) {
        // The tab is selected by checking its radio button, so the listener calls onTabShown and
        // switches the page after the fragment has been positioned.
        ScoreLibraryFragment fragment = (ScoreLibraryFragment) fragments.get(TAB_SCORE_LIBRARY);
        if (fragment != null) {
            fragment.showScoreAt(position);
            tabRadioGroup.check(R.id.rb_score_library);
        }
    }

    public void search(View view) {
        startActivity(new Intent(this, SearchActivity.class));
    }

    public void history(View view) {
        startActivity(new Intent(this, PlayHistoryActivity.class));
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        Log.w(TAG, "MainActivity: takeSuccess!!!path:" + result.getImages().get(0).getCompressPath());
        // The mine tab fragment receives the taken photo; the log line reads the compressed path
        // of the first image.
        MineFragment fragment = (MineFragment) fragments.get(MainActivity.TAB_MINE);
        fragment.onTakePhotoSuccess(result);
    }

    private void initFragments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            fragments.put(TAB_HOMEPAGE, new HomeFragment());
            fragments.put(TAB_SCORE_LIBRARY, new ScoreLibraryFragment());
            fragments.put(TAB_MINE, new MineFragment());
            fragments.put(TAB_MORE, new MoreFragment());
        } else {
            // After recreation the fragment manager has already restored the pager's fragments
            // under the tags FragmentPagerAdapter gives them, so they are looked up instead of
            // created anew.
            fragments.put(TAB_HOMEPAGE, (BaseFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag(TAB_HOMEPAGE)));
            fragments.put(TAB_SCORE_LIBRARY, (BaseFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag(TAB_SCORE_LIBRARY)));
            fragments.put(TAB_MINE, (BaseFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag(TAB_MINE)));
            fragments.put(TAB_MORE, (BaseFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag(TAB_MORE)));
        }
    }

    public String getFragmentTag(int position) {
        // Matches the tag format FragmentPagerAdapter uses, e.g. "android:switcher:<pager id>:2"
        // for the mine tab.
        return "android:switcher:" + viewPager.getId() + ":" + position;
    }

    class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private void registerNewMsgReceiver() {
        newMsgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the hasNew flag counts as true and shows the active mine
                // button.
                if (intent.getExtras().getBoolean("hasNew", true)) {
                    mineRadioButton.setBackgroundResource(R.drawable.icon_mine_bottom_button_active);
                } else {
                    mineRadioButton.setBackgroundResource(R.drawable.icon_mine_bottom_button);
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(newMsgReceiver, new IntentFilter(Constants.EVENT_NEW_MESSAGE));
    }

    private void handleIntent(Intent intent) {
        // Acts only when PushState says a notification was opened; the flag is cleared afterwards
        // so the same push is not handled again.
        if (PushState.isOpened()) {
            int tab = intent.getIntExtra("tab", 0);
            switch (tab) {
                case 1:
                    System.out.println(tab);
                    // For tab 1 the other extra is a string holding an integer position, which is
                    // parsed and logged along with the id extra.
                    int pos = Integer.parseInt((String) intent.getExtras().get("other"));
                    Logger.logInfo("responseToNotificationOpened", pos + "<==DEBUG_B==item=>");
                    Logger.logInfo("responseToNotificationOpened", intent.getExtras().get("other") + "<==DEBUG_B==intent.getExtras().get(PushConfig.OTHER)=>");
                    Logger.logInfo("enclosing_method", intent.getExtras().get("id") + "<==DEBUG_B==intent.getExtras().get(PushConfig.ID)=>");
                    break;
            }
            PushState.clearOpened();
        }
    }
}
