/*
 * Loads favorite songs and albums from LibraryDao in a background AsyncTask and shows them in two
 * tabs, a songs page and an albums page, inside a NonSwipeableViewPager switched by a RadioGroup.
 * onActivityCreated calls refresh, and the task's onPostExecute copies its results into this
 * fragment's fields. bindPages then sets the tab titles with counts, builds both child pages the
 * first time, and on later loads pushes the new data into them. Choosing a radio button moves the
 * pager, and every page selection starts another reload and brings the radio buttons in line with
 * the page.
 */
package com.evvinex.hanon.phone.frag;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.cache.LibraryDao;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.phone.base.BaseFragment;
import com.evvinex.hanon.phone.widget.PagerFragmentAdapter;
import com.evvinex.hanon.widget.NonSwipeableViewPager;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FavoriteFragment extends BaseFragment
{
    /**
     * These indexes serve both as SparseArray keys and as pager positions, so the two must agree.
     */
    private static final int TAB_SONGS = 0;
    private static final int TAB_ALBUMS = 1;

    private RadioGroup tabGroup;
    private NonSwipeableViewPager pager;
    /**
     * Null until the first load finishes; bindPages creates it once and reuses it after that.
     */
    private SparseArray<BaseFragment> pages;
    /**
     * Created in onCreateView and read by the background task, so refresh must not run before the
     * view exists.
     */
    private LibraryDao repository;

    private List<Album> albums;
    private List<Song> songs;
    /**
     * Distinct song ids: the LinkedHashSet keeps first-seen order and drops repeats.
     */
    private Set<String> songIds;

    private RadioButton songRadio;
    private RadioButton albumRadio;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = View.inflate(activity, R.layout.phone_layout_favorite, null);
        repository = new LibraryDao(activity);
        this.songRadio = (RadioButton) rootView.findViewById(R.id.rb_score);
        this.albumRadio = (RadioButton) rootView.findViewById(R.id.rb_album);
        this.tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_favorit_title_button);
        this.pager = (NonSwipeableViewPager)rootView.findViewById(R.id.favorit_viewpager);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    public void refresh()
    {
        // Every refresh starts a new task; the true argument is passed through and returned by
        // doInBackground.
        new LoadFavoritesTask().execute(true);
    }

    private void bindPages()
    {
        // Titles are set before the pages exist, so the counts show even on the first load.
        updateTabTitles();
        if(pages == null)
        {
            this.pages = new SparseArray<BaseFragment>();
            FavoriteSingleFragment singlePage = new FavoriteSingleFragment();
            FavoriteAlbumFragment albumPage = new FavoriteAlbumFragment();
            this.pages.put(TAB_SONGS, singlePage);
            this.pages.put(TAB_ALBUMS, albumPage);

            // Data is handed over as params before the pages are attached; FavoriteAlbumFragment
            // applies its list in onActivityCreated, once its views exist.
            singlePage.setParams(true, songs, songIds);
            albumPage.setParams(true, albums);

            // A limit of 2 covers both pages, so neither page is dropped when off screen and the
            // update branch can reach their views.
            pager.setOffscreenPageLimit(2);
            // Uses the activity's support fragment manager, so activity must be a
            // FragmentActivity.
            pager.setAdapter(new PagerFragmentAdapter(((FragmentActivity) activity).getSupportFragmentManager(), pages));

        }else
        {
            ((FavoriteSingleFragment)pages.get(TAB_SONGS)).showSongs(songs, songIds);
            ((FavoriteAlbumFragment)pages.get(TAB_ALBUMS)).setAlbums(albums);
        }
    }

    private class LoadFavoritesTask extends AsyncTask<Boolean, Void, Boolean>
    {
        // Each load reads into its own lists, which reach the fragment only on the UI thread, so
        // a later load cannot change what an earlier one's bindPages shows.
        private List<Album> albums;
        private List<Song> songs;
        private Set<String> songIds;

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            FavoriteFragment.this.albums = albums;
            FavoriteFragment.this.songs = songs;
            FavoriteFragment.this.songIds = songIds;
            bindPages();
        }

        @Override
        protected Boolean doInBackground(Boolean... params)
        {
            // These are the task's fields, cleared first. AsyncTask makes these writes visible to
            // onPostExecute.
            songIds = null;
            albums = null;

            // Both DAO reads run here, off the UI thread.
            songs = repository.getSongs();

            // Always a set, even when there are no songs, so updateTabTitles and the songs page
            // get an empty set rather than null.
            songIds = new LinkedHashSet<>();
            if(!AppUtils.isEmpty(songs))
            {
                for(Song song : songs)
                {
                    songIds.add(song.getId());
                }
            }
            albums = repository.getAlbums();
            // execute must be given at least one argument, since params[0] is returned.
            return params[0];
        }
    }

    private void updateTabTitles()
    {
        // Counts distinct ids: songs with ids a, b, a give a set of size 2, so the title is the
        // single_song string plus "(2)". A null or empty set shows the bare title.
        if (AppUtils.isEmpty(songIds))
        {
            this.songRadio.setText(activity.getResources().getString(R.string.single_song));
        } else
        {
            String title = activity.getResources().getString(R.string.single_song) + "(" + songIds.size() + ")";
            this.songRadio.setText(title);
        }

        // The album count is the list size, duplicates included.
        if (AppUtils.isEmpty(albums))
        {
            this.albumRadio.setText(activity.getResources().getString(R.string.album));
        } else
        {
            this.albumRadio.setText(activity.getResources().getString(R.string.album)+"(" + albums.size() + ")");
        }
    }

    @Override
    public void setupListeners()
    {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Each radio id maps to a pager position; other ids are ignored.
                switch (checkedId)
                {
                    case R.id.rb_score:
                        pager.setCurrentItem(TAB_SONGS);
                        break;

                        case R.id.rb_album:
                        pager.setCurrentItem(TAB_ALBUMS);
                            break;

                    default:
                        break;
                }
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Every page selection reloads both lists from the DAO, so a change made on one
                // page shows when the user returns to the other.
                FavoriteFragment.this.refresh();
                if(position == TAB_SONGS)
                {
                    // Both buttons are set explicitly, so the radios stay in step when the page is
                    // changed from code.
                    songRadio.setChecked(true);
                    albumRadio.setChecked(false);
                }else
                {
                    songRadio.setChecked(false);
                    albumRadio.setChecked(true);
                }



            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }
}
