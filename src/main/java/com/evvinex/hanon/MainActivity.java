/*
 * Hosts the pad main screen as an array of fragments. They are recovered or built once in onCreate
 * and switched by a radio group, whose checked-change listener drives showPage. handleIntent runs
 * from onPostCreate and again for each new intent, and it maps the "tab" extra to a radio button.
 * Checking that button fires the listener; when the button is already checked, showPage is called
 * directly so the page still gets the new extras. The search and my-score pages get this activity
 * as their collect listener, and onAlbumSelected or onSongSelected then opens the album screen or
 * plays the song.
 */
package com.evvinex.hanon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.evvinex.hanon.api.account.AccountManager;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.collect.CollectManager;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.fragment.AlbumLibraryFragment;
import com.evvinex.hanon.fragment.BaseFragment;
import com.evvinex.hanon.fragment.CollectResultFragment;
import com.evvinex.hanon.fragment.HomeFragment;
import com.evvinex.hanon.fragment.MyScoreFragment;
import com.evvinex.hanon.fragment.ScoreLibraryFragment;
import com.evvinex.hanon.fragment.SearchFragment;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.listener.ItemSelectListener;
import com.evvinex.hanon.model.PhoneBundle;
import com.evvinex.hanon.phone.AlbumActivity;
import com.evvinex.hanon.phone.base.BaseActivity;
import com.evvinex.hanon.tracking.TrackReporter;

/**
 * Pad main screen: five pages behind a tab bar. The "tab" extra of the starting intent (a push
 * sends 1) picks the page shown first. The shown page is told it became visible, with the
 * intent's extras as its Bundle.
 */
public class MainActivity extends BaseActivity implements ItemSelectListener {
    private static final int TAB_HOME = 0;
    private static final int TAB_SEARCH = 1;
    private static final int TAB_SCORE_LIBRARY = 2;
    private static final int TAB_ALBUM_LIBRARY = 3;
    private static final int TAB_MY_SCORE = 4;
    /**
     * The position in this array is the page index that the TAB_* constants, the pages slots and
     * the "page"+index fragment tags all share.
     */
    private static final int[] TAB_BUTTONS = {R.id.rb_home, R.id.rb_search, R.id.rb_score_library,
            R.id.rb_album_library, R.id.rb_my_score};

    private final BaseFragment[] pages = new BaseFragment[TAB_BUTTONS.length];
    /**
     * Stays -1 until the first showPage, so no page gets a hidden notice on the first switch.
     */
    private int currentPage = -1;
    private RadioGroup tabRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CollectManager.init(this);
        AccountManager.loginLocally();

        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < pages.length; i++) {
            // After a recreation the fragment manager still holds the added pages under their
            // "page"+i tags, so they are reused instead of added twice; only pages never added are
            // built anew.
            pages[i] = (BaseFragment) fm.findFragmentByTag("page" + i);
            if (pages[i] == null) {
                pages[i] = newPage(i);
                // Visibility comes only from showPage, so a page does not load when its view is
                // created.
                pages[i].setUserVisibleHint(false);
            }
        }
        ((CollectResultFragment) pages[TAB_SEARCH]).setCollectListener(this);
        ((CollectResultFragment) pages[TAB_MY_SCORE]).setCollectListener(this);

        tabRadioGroup = (RadioGroup) findViewById(R.id.tab_radio);
        tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_BUTTONS.length; i++) {
                    // A change to an id outside TAB_BUTTONS, such as a cleared check (-1), shows
                    // no page.
                    if (TAB_BUTTONS[i] == checkedId) {
                        showPage(i);
                    }
                }
            }
        });
    }

    private BaseFragment newPage(int index) {
        // Any index other than 1 to 4 falls to the default, which is how index 0 gets the home
        // page.
        switch (index) {
            case TAB_SEARCH:
                return new SearchFragment();
            case TAB_SCORE_LIBRARY:
                return new ScoreLibraryFragment();
            case TAB_ALBUM_LIBRARY:
                return new AlbumLibraryFragment();
            case TAB_MY_SCORE:
                return new MyScoreFragment();
            default:
                return new HomeFragment();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The page views exist once the activity has started.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // showPage reads getIntent(), so the new intent is stored first; otherwise the page would
        // receive the old intent's extras.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The extra must be 0 to 4 because it indexes TAB_BUTTONS; without the extra the home tab
        // is used.
        int tab = intent.getIntExtra("tab", TAB_HOME);
        // RadioGroup.check on the button already checked fires no change event, so here the page
        // is shown directly to deliver the new extras.
        if (tabRadioGroup.getCheckedRadioButtonId() == TAB_BUTTONS[tab]) {
            showPage(tab);
        } else {
            tabRadioGroup.check(TAB_BUTTONS[tab]);
        }
    }

    private void showPage(int index) {
        // A page is added the first time it is shown, and hidden while another one is shown.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (BaseFragment page : pages) {
            // The identity test skips the target page, and pages never added have nothing to hide.
            if (page != pages[index] && page.isAdded()) {
                ft.hide(page);
            }
        }
        if (pages[index].isAdded()) {
            ft.show(pages[index]);
        } else {
            ft.add(R.id.content, pages[index], "page" + index);
        }
        ft.commit();
        // Runs the commit now, so the page is added and shown before it is told it is visible
        // below.
        getSupportFragmentManager().executePendingTransactions();
        // Picking the page already current sends no hidden notice, only a second visible call.
        if (currentPage >= 0 && currentPage != index) {
            pages[currentPage].onUserVisibleChanged(false, null);
        }
        currentPage = index;
        // SearchFragment reads the push query ("other") from this Bundle.
        Bundle extras = getIntent().getExtras();
        // A page always gets a non-null Bundle, which is empty when the intent has no extras.
        pages[index].onUserVisibleChanged(true, extras == null ? new Bundle() : extras);
    }

    @Override
    public void onAlbumSelected(Album album, Bundle bundle) {
        // The search page tells where the album was picked, for the play report.
        if (bundle != null) {
            // Bundle.getInt gives 0 for any of the three keys that is missing.
            TrackReporter.setPageInfo(bundle.getInt("page"), bundle.getInt("categoryId"), bundle.getInt("atomType"));
        }
        // The album is handed to AlbumActivity through PhoneBundle, not as an intent extra.
        PhoneBundle.setAlbum(album);
        startActivity(new Intent(this, AlbumActivity.class));
    }

    @Override
    public void onSongSelected(Song song, Bundle bundle) {
        // The bundle is ignored for songs; the song is stored in SongHelper before playSong, which
        // takes no song argument.
        SongHelper.setSong(song);
        SongHelper.playSong();
    }
}
