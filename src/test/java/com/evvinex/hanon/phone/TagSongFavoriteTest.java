/*
 * Opens the last tag in the library grid and clicks the hearts of the first two song rows. The
 * first heart is clicked while signed in offline. It is checked three ways: the pressed drawable,
 * the local LibraryDao and the server's collection list. AccountManager then persists a null
 * account, so the second heart must bring up PhonePromptDialog and store nothing locally.
 */
package com.evvinex.hanon.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.Calls;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.api.song.model.SongTag;
import com.evvinex.hanon.cache.LibraryDao;
import com.evvinex.hanon.view.PullToRefreshHeaderGridView;
import com.evvinex.hanon.widget.PhonePromptDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The heart of a song row (a tag's song list): logged in it stores the favourite here and on the
 * server; logged out it asks for a login instead.
 */
@RunWith(RobolectricTestRunner.class)
public class TagSongFavoriteTest {

    @Rule
    public final TestRule server = Calls.server();

    @Test
    public void heartFavouritesTheSongOrAsksForALogin() {
        Calls.newProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Calls.signInOffline("heart_user");
        main.findViewById(R.id.rb_score_library).performClick();
        AdapterView<?> tags = ((PullToRefreshHeaderGridView) main.findViewById(R.id.tag_grid)).getRefreshableView();
        Calls.waitFor(() -> tags.getItemAtPosition(tags.getCount() - 1) instanceof SongTag);
        // The wait just above makes the last position a SongTag, so this click starts a
        // TagActivity.
        tags.performItemClick(null, tags.getCount() - 1, 0);
        TagActivity tag = Robolectric.buildActivity(TagActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) ((ViewGroup) tag.findViewById(R.id.viewpager)).getChildAt(0);
        // More than two child views means the first two song rows exist as views, which the heart
        // lookups below need.
        Calls.waitFor(() -> list.getChildCount() > 2);
        Song first = (Song) list.getItemAtPosition(0), second = (Song) list.getItemAtPosition(1);
        LibraryDao dao = new LibraryDao(tag);

        ImageView heart = (ImageView) list.getChildAt(0).findViewById(R.id.iv_zan);
        heart.performClick();
        // getCreatedFromResId gives the drawable resource the heart now shows, which must be the
        // pressed one.
        assertEquals(R.drawable.phone_favorite_pressed_m, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertTrue(dao.containsSong(first.getId()));
        // The user's collections are fetched again on each check until they hold the first song's
        // id.
        Calls.waitFor(() -> RestClient.getClient().getCollectService().requestUserSongCollections()
                .getData().getWrapper().getList().stream().anyMatch(s -> s.getId().equals(first.getId())));

        // From here no account is stored, so the second heart meets the logged-out case.
        AccountManager.persistAccount(null);
        list.getChildAt(1).findViewById(R.id.iv_zan).performClick();
        Calls.await(() -> ShadowDialog.getLatestDialog() instanceof PhonePromptDialog);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof PhonePromptDialog && prompt.isShowing());
        // The prompt takes the place of the save, so the second song must stay out of the local
        // library.
        assertFalse(dao.containsSong(second.getId()));
    }
}
