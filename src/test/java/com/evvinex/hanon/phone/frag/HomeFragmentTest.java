/*
 * Drives MainActivity's home tab against the stub server. The first test waits for the slides,
 * daily list and classic list, opens 播放历史, and comes back through a pause, stop, restart and
 * resume. It then plays the first classic and checks five things: a dialog on the main activity, a
 * started CocosActivity, a score file for 2001 on disk, a play-history entry and the server's play
 * count. The second test gives RollImg two slides parsed with Gson, one of which has no song.
 */
package com.evvinex.hanon.phone.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvinex.hanon.CocosActivity;
import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.home.model.SlideItem;
import com.evvinex.hanon.api.home.model.ClassicModel;
import com.evvinex.hanon.cache.PlayHistoryDao;
import com.evvinex.hanon.helper.FileUtils;
import com.evvinex.hanon.phone.MainActivity;
import com.evvinex.hanon.phone.PlayHistoryActivity;
import com.evvinex.hanon.phone.widget.RollImg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/**
 * The phone home tab: the server's slides, daily picks and classics; a classic song played after
 * coming back from another screen; "查看全部曲谱" opens the score library; an ad slide, which has no
 * song, shows with no title.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public final TestRule server = Calls.server();

    @Test
    public void homeShowsTheServersContentAndPlaysASongAfterAnotherScreen() throws Exception {
        Calls.newProcess();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RollImg roll = (RollImg) main.findViewById(R.id.roll);
        AdapterView<?> daily = (AdapterView<?>) main.findViewById(R.id.gv_daily);
        AdapterView<?> classic = (AdapterView<?>) main.findViewById(R.id.lv_classic);
        // Each part is filled from its own server answer, so the test waits until all three have
        // content.
        Calls.waitFor(() -> roll.getViewPager().getAdapter() != null && daily.getCount() > 0 && classic.getCount() > 0);
        roll.getViewPager().setCurrentItem(1);
        assertEquals("南城旧梦", ((TextView) roll.findViewById(R.id.title)).getText().toString());
        // getView with a null row builds a fresh row for position 0, so the text comes from the
        // adapter's binding and not from what is on screen.
        assertEquals("安静的夜晚，来一首夜曲", ((TextView) daily.getAdapter().getView(0, null, daily).findViewById(R.id.song_name)).getText().toString());
        assertEquals("致爱丽丝", ((TextView) classic.getAdapter().getView(0, null, classic).findViewById(R.id.tv_classic_title)).getText().toString());

        // 播放历史 in the bar, then back to the home tab.
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.layout_home_content).getParent()).getChildAt(0)).getChildAt(1).performClick();
        // The bar's second child started 播放历史, and its intent is kept so that screen can be built
        // while main is stopped.
        Intent history = shadowOf(main).getNextStartedActivity();
        // Main is stopped before the history screen is built and restarted after that screen is
        // destroyed, which is the order Android uses when one screen covers another and then
        // closes.
        controller.pause().stop();
        Robolectric.buildActivity(PlayHistoryActivity.class, history).setup().pause().stop().destroy();
        controller.restart().resume();

        // The click comes after the restart, so it shows the classic list still plays once the tab
        // has been stopped and restarted.
        classic.performItemClick(null, 0, 0);
        // The dialog's base context must be the main activity itself.
        assertSame(main, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, because a lambda can
        // only assign to array slots or fields and not to local variables; the intent has to be
        // kept, since the shadow hands out each started intent once.
        Calls.waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(CocosActivity.class.getName(), started[0].getComponent().getClassName());
        // The score must already be on disk under the app's files dir, at staff/2001.toms, with
        // content.
        File score = new File(FileUtils.getAppFilesDir(main), "staff/2001.toms");
        assertTrue(score.length() > 0);
        Robolectric.buildActivity(CocosActivity.class, started[0]).setup();
        // Once the player screen is built, the newest play-history entry must point at the
        // downloaded score.
        assertEquals(score.getPath(), new PlayHistoryDao(main).getPlayHistory().get(0).getPath());
        ClassicModel classics = Calls.call(cb -> RestClient.getClient().getHomeService().requestHomeClassic(cb));
        // The server's own play count for the first classic must read 121 after this play.
        assertEquals(121, classics.getWrapper().getList().get(0).getCounts().getPlayCount());

        main.findViewById(R.id.view_all).performClick();
        // view_all switches tabs inside MainActivity, so the check is the tab group's checked
        // button and not a started screen.
        assertEquals(R.id.rb_score_library, ((RadioGroup) main.findViewById(R.id.tab_radio)).getCheckedRadioButtonId());
    }

    @Test
    public void adSlideWithoutASongShowsWithNoTitle() {
        Calls.newProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The slides come from a JSON string in the test, so they don't depend on the server: the
        // first has a song and the second only ad fields.
        List<SlideItem> slides = new Gson().fromJson("[{\"song\":{\"id\":\"2001\",\"title\":\"致爱丽丝\"}},"
                + "{\"ad\":true,\"adUrl\":\"http://ad.example/piano-course\"}]", new TypeToken<List<SlideItem>>() {}.getType());
        RollImg roll = (RollImg) main.findViewById(R.id.roll);
        roll.setSlides(main, slides);
        // The two given slides are checked on pages 2 and 3.
        roll.getViewPager().setCurrentItem(2);
        assertEquals("致爱丽丝", ((TextView) roll.findViewById(R.id.title)).getText().toString());
        roll.getViewPager().setCurrentItem(3);
        // The second slide has no song, so its title must be empty and no text from the first
        // slide may stay behind.
        assertEquals("", ((TextView) roll.findViewById(R.id.title)).getText().toString());
    }
}
