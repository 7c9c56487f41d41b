/*
 * Shows the score pages of the song held by SongHelper. onCreate sets the pager over an empty list
 * and requests the page images from the server. On success the list is refilled and the adapter
 * notified, so the pager grows from zero pages. The page label follows the pager's selection and
 * shows the loading-failed text if the request fails. Each page view is an ImageView filled by the
 * shared image loader.
 */
package com.evvinex.hanon;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.song.model.ScoreImage;
import com.evvinex.hanon.api.song.model.ScoreImageModel;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.helper.AppRequestQueue;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.phone.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The static score of the current song (read mode of the player): its score pages, one image a
 * page, swiped in a pager.
 */
public class MusicScoreActivity extends BaseActivity {

    /**
     * Shared by the request callback and the adapter; each successful response replaces its
     * contents.
     */
    private final List<ScoreImage> pages = new ArrayList<ScoreImage>();
    private ViewPager pager;
    private TextView pageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, as the platform rejects window feature requests made
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_music_score);
        // SongHelper must hold a song when this screen opens: its title fills the header and its
        // id drives the request.
        Song song = SongHelper.getSong();
        ((TextView) findViewById(R.id.title)).setText(song.getTitle());
        pageText = (TextView) findViewById(R.id.page);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ScorePagerAdapter());
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageNumber(position);
            }
        });
        RestClient.getClient().getSongService().requestSongScores(song.getId(), new RestCallback<ScoreImageModel>() {
            @Override
            public void onSuccess(ScoreImageModel model) {
                // Clearing first keeps a repeated response from adding the pages twice.
                pages.clear();
                pages.addAll(model.getWrapper().getList());
                pager.getAdapter().notifyDataSetChanged();
                // No page-change event fires for the first page, so the label is set here; for
                // example, 3 pages at position 0 read "1/3".
                showPageNumber(pager.getCurrentItem());
            }

            @Override
            public void onFailure() {
                pageText.setText(R.string.loading_fail);
            }
        });
    }

    private void showPageNumber(int position) {
        // Position is zero-based, hence the +1; an empty list gives an empty label rather than
        // "1/0".
        pageText.setText(pages.isEmpty() ? "" : (position + 1) + "/" + pages.size());
    }

    public void back(View view) {
        finish();
    }

    private class ScorePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The key object for each page is the view itself, because instantiateItem returns the
            // ImageView.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(MusicScoreActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The image loads asynchronously, and only for pages the pager creates, not for every
            // page at once.
            AppRequestQueue.getRequestQueue().load(pages.get(position).getFullPath()).into(image);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops a view the pager no longer keeps; swiping back builds and loads it again.
            container.removeView((View) object);
        }
    }
}
