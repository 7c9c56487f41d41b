/*
 * Checks when the main screen shows the full-screen ad. Tests count the countdown dialogs shown
 * and read or write the ad record in the "pour" preferences. Showing the ad and then skipping it
 * stores its link, and a second main screen opened right after must not show it again. A record
 * that matches the server's ad, with ad_count 0 and last_time two days back, must still let the ad
 * show.
 */
package com.evvinex.hanon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.utils.model.AdModel;
import com.evvinex.hanon.phone.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The full-screen ad: a fresh phone main screen shows the server's ad with its countdown; the next
 * main screen right after does not show it again; an ad last shown with no repeats shows again a
 * day later once the server gives it repeats.
 */
@RunWith(RobolectricTestRunner.class)
public class FullAdManagerTest {

    @Rule
    public final TestRule server = Calls.server();

    /**
     * Only AdCountdownDialog instances are counted, so other dialogs the main screen shows don't
     * change the count.
     */
    private static long adsShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof FullAdManager.AdCountdownDialog).count();
    }

    @Test
    public void freshMainScreenShowsTheAdOnceWithItsCountdown() {
        Calls.newProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Calls.waitFor(() -> adsShown() == 1);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals("立即查看", ((TextView) ad.findViewById(R.id.confirm)).getText().toString());
        assertNotNull(((ImageView) ad.findViewById(R.id.image)).getDrawable());
        TextView skip = (TextView) ad.findViewById(R.id.close);
        // The countdown starts at 5 and must tick to 4 before skip is pressed.
        assertEquals(main.getString(R.string.skip, 5), skip.getText().toString());
        Calls.waitFor(() -> skip.getText().toString().equals(main.getString(R.string.skip, 4)));
        skip.performClick();
        assertFalse(ad.isShowing());
        // Skipping records the ad's link under last_ad_url in "pour".
        assertEquals("http://ad.example/summer",
                main.getSharedPreferences("pour", Context.MODE_PRIVATE).getString("last_ad_url", null));

        Robolectric.buildActivity(MainActivity.class).setup();
        // The ad must not appear, so the test polls for up to 3000 ms, stops early if a second ad
        // shows, and then expects the count to still be 1.
        long end = System.currentTimeMillis() + 3000;
        Calls.await(() -> adsShown() > 1 || System.currentTimeMillis() > end);
        assertEquals(1, adsShown());
    }

    @Test
    public void adShownWithNoRepeatsShowsAgainOnceItHasRepeats() {
        Calls.newProcess();
        // The ad is fetched first so the stored record names exactly the ad the server gives next.
        AdModel ad = Calls.call(cb -> RestClient.getClient().getUtilsService().requestAdInfo(cb));
        // 2 * 86400000 ms sets last_time 48 hours back, and ad_count 0 records no repeats left for
        // that same url, image and version.
        RuntimeEnvironment.getApplication().getSharedPreferences("pour", Context.MODE_PRIVATE).edit()
                .putLong("last_time", System.currentTimeMillis() - 2 * 86400000L)
                .putString("last_ad_url", ad.url).putString("last_ad_img_url", ad.imageUrl)
                .putString("last_ad_version", ad.version).putInt("ad_count", 0).apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        Calls.waitFor(() -> adsShown() == 1);
        // The ad is skipped so it is closed when the test ends.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
    }
}
