/*
 * Builds the home screen from four sections: a looping carousel that shows three slides at once, a
 * daily grid, one featured topic card with its song list and like control, and a classic song
 * grid. When the fragment becomes visible with a view, four home requests go out together and each
 * callback fills its own section. The topic callback then sends a fifth request for that topic's
 * songs. Card, row and cell sizes come from the screen width in setupLayout, which needs the views
 * found first in onCreateView. A Handler runnable advances the carousel between onResume and
 * onPause, and tapped songs go to SongHelper, which plays them.
 */
package com.evvinex.hanon.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.evvinex.hanon.R;
import com.evvinex.hanon.adapter.DailyAdapter;
import com.evvinex.hanon.adapter.TopicSongAdapter;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.RestClient;
import com.evvinex.hanon.api.collect.CollectManager;
import com.evvinex.hanon.api.home.HomeService;
import com.evvinex.hanon.api.home.model.ClassicModel;
import com.evvinex.hanon.api.home.model.DailyItem;
import com.evvinex.hanon.api.home.model.DailyModel;
import com.evvinex.hanon.api.home.model.SlideItem;
import com.evvinex.hanon.api.home.model.SlideModel;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.api.song.model.SongModel;
import com.evvinex.hanon.api.topic.model.LikeInfo;
import com.evvinex.hanon.api.topic.model.Topic;
import com.evvinex.hanon.api.topic.model.TopicModel;
import com.evvinex.hanon.helper.AnalyticsUtils;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.view.StateViewPager;
import com.evvinex.hanon.widget.IndicatorView;
import com.evvinex.hanon.widget.LoadingDialog;
import com.evvinex.hanon.widget.TitleValueView;
import com.evvinex.hanon.widget.WrapGridView;

import java.util.List;

public class HomeFragment extends BaseFragment {
    private static final String TAG = "HomeFragment";
    /**
     * Delay between automatic slide advances, 5000 ms.
     */
    private final static long SLIDE_DELAY_MS = 5 * 1000;
    /**
     * Longer retry delay used while the pager is touched, scrolling or fake-dragging, 8000 ms.
     */
    private final static long IDLE_DELAY_MS = 8 * 1000;
    private LoadingDialog loadingDialog;
    /**
     * scroll view
     */
    private ScrollView outerScroll;
    /**
     * scroll view
     */
    private ScrollView innerScroll;
    /**
     * view pager
     */
    private StateViewPager viewPager;

    private IndicatorView indicatorView;
    private WrapGridView dailyGrid;
    private DailyAdapter dailyAdapter;

    private View topicView;
    private ImageView topicThumb;
    private TitleValueView ownerView;
    private TitleValueView serialNumberView;
    private ImageView likeIcon;
    private TitleValueView likeCountView;
    private TextView descriptionView;
    private ListView songListView;
    private View listHeader;

    private View classicView;
    private WrapGridView classicGrid;
    /**
     * First topic of the latest topic reply. The like button and its callback read and flip its
     * faved flag, and a tap does nothing until it is set.
     */
    private Topic currentTopic;

    /**
     * Activity captured in onCreate. The image loader, dialog, size math and slide views all use
     * it, so onCreate must run before onCreateView.
     */
    private Context context;
    private RequestManager imageLoader;

    private SlideAdapter slideAdapter;
    private TopicSongAdapter topicSongAdapter;
    private TopicSongAdapter classicSongAdapter;


    /**
     * Runs autoScrollTask: onResume schedules it and onPause removes it.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.w(TAG, "HomeFragment: onCreate!");
        super.onCreate(savedInstanceState);
        context = getActivity();
        imageLoader = Glide.with(context);
        loadingDialog = new LoadingDialog(context, context.getResources().getString(
                R.string.loading));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.w(TAG, "HomeFragment: onActivityCreated!");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        Log.w(TAG, "HomeFragment: onCreateView!");
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        viewPager = (StateViewPager) rootView.findViewById(R.id.viewpager);
        indicatorView = (IndicatorView) rootView.findViewById(R.id.indicator_view);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new StateViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                // The adapter repeats the slides, so the page number is reduced modulo the real
                // slide count to choose a dot, e.g. with 4 slides page 20002 selects dot 2.
                int position = page % indicatorView.getCount();
                indicatorView.selectDot(position);
            }
        });

        dailyGrid = (WrapGridView) rootView.findViewById(R.id.gridview_daily);
        dailyGrid.setFocusable(false);

        topicThumb = (ImageView) rootView.findViewById(R.id.specail_thumb);
        ownerView = (TitleValueView) rootView.findViewById(R.id.special_owner);
        serialNumberView = (TitleValueView) rootView.findViewById(R.id.special_number);
        likeIcon = (ImageView) rootView.findViewById(R.id.special_like_icon);
        likeCountView = (TitleValueView) rootView.findViewById(R.id.special_like_number);
        descriptionView = (TextView) rootView.findViewById(R.id.special_description);
        songListView = (ListView) rootView.findViewById(R.id.specail_listview);
        // The header is inflated with no parent so setupLayout can give it list layout params. It
        // is added as not selectable, and getItemAtPosition still maps a tapped row to its song
        // past the header.
        listHeader = inflater.inflate(R.layout.layout_topic_listview_header, null, false);
        songListView.addHeaderView(listHeader, null, false);
        topicView = rootView.findViewById(R.id.topic_view);
        songListView.setFocusable(false);

        classicView = rootView.findViewById(R.id.classic_view);
        classicGrid = (WrapGridView) rootView.findViewById(R.id.gridview_classic);
        classicGrid.setFocusable(false);

        // bindViews and setupLayout use the views found above, so they must come after these
        // lookups.
        bindViews(rootView);
        setupLayout();
        setupListeners();

        return rootView;
    }

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser, Bundle extras) {
        super.onUserVisibleChanged(isVisibleToUser, extras);
        Log.w(TAG, "Home: setActualVisibleToUserHint:" + getView() + " isActualVisible["
                + isVisibleToUser + "] this[" + this + "]");
        if (getView() != null && isVisibleToUser) {
            // The same four requests are sent again each time this check passes, so revisiting the
            // page reloads every section.
            if (loadingDialog != null) {
                // Only a successful slide response, any failed request or the end of the view
                // dismisses this dialog. Successful daily, topic and classic responses leave it open.
                loadingDialog.show();
            }
            HomeService service = RestClient.getClient().getHomeService();
            service.requestHomeSlide(slideCallback);
            service.requestHomeDaily(dailyCallback);
            service.requestHomeTopic(topicCallback);
            service.requestHomeClassic(classicCallback);
        }

    }

    @Override
    public void onResume() {
        Log.w(TAG, "HomeFragment: onResume:" + getView() + " this[" + this + "]");
        super.onResume();
        AnalyticsUtils.onPageStart(TAG);
        if (handler != null) {
            // The first automatic advance comes SLIDE_DELAY_MS after resuming.
            handler.postDelayed(autoScrollTask, SLIDE_DELAY_MS);
        }
    }

    @Override
    public void onPause() {
        Log.w(TAG, "HomeFragment: onPause");
        super.onPause();
        AnalyticsUtils.onPageEnd(TAG);
        if (handler != null) {
            // Removing the task stops the carousel from moving while paused, and onResume posts it
            // again.
            handler.removeCallbacks(autoScrollTask);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "HomeFragment: onDestroy");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.w(TAG, "HomeFragment: onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "HomeFragment: onDestroyView");
        super.onDestroyView();
        // The dialog can still be showing here if neither a slide reply nor a failure arrived
        // before the view went away.
        loadingDialog.dismiss();
    }

    private void setupLayout() {
        Resources res = context.getResources();
        // Usable width is the screen width less the padding on both sides, e.g. a 1080 px screen
        // with 24 px padding gives 1032.
        float fixWidth = AppUtils.getScreenWidth(context)
                - res.getDimension(R.dimen.home_fragment_padding) * 2;

        viewPager.setPageTransformer(true, new ScaleTransformer());
        slideAdapter = new SlideAdapter();

        dailyAdapter = new DailyAdapter(context, fixWidth);
        dailyAdapter.setData(null);
        dailyGrid.setAdapter(dailyAdapter);

        // the topic card keeps a fixed aspect ratio
        float fixHeight = fixWidth / 1.8255814f;
        // For a 1032 px width the card becomes 1032 by 565 px, since 1032 / 1.8255814 ≈ 565.3 and
        // it is truncated to int.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topicView.getLayoutParams();
        params.width = (int) fixWidth;
        params.height = (int) fixHeight;
        topicView.setLayoutParams(params);

        float thumbMarginRight = res.getDimension(R.dimen.topic_thumb_margin);
        // The thumbnail takes 60 percent of the card width less a margin on each side, e.g. 1032
        // width and a 12 px margin give 619.2 − 24 = 595.2, and height 595.2 / 1.6062407 ≈ 370.
        float thumbWidth = fixWidth * 0.6f - thumbMarginRight * 2;

        LinearLayout.LayoutParams thumbParams = (LinearLayout.LayoutParams) topicThumb.getLayoutParams();
        thumbParams.width = (int) thumbWidth;
        thumbParams.height = (int) (thumbWidth / 1.6062407f);
        topicThumb.setLayoutParams(thumbParams);

        // The card height is split into 11 rows, e.g. 565.3 / 11 gives 51 px. The header takes one
        // row, and the song adapter uses the same height.
        int rowHeight = (int) (fixHeight / 11);
        listHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
        topicSongAdapter = new TopicSongAdapter(context, rowHeight);
        topicSongAdapter.setData(null);
        songListView.setAdapter(topicSongAdapter);

        params = (LinearLayout.LayoutParams) classicView.getLayoutParams();
        params.width = (int) fixWidth;
        classicView.setLayoutParams(params);

        // cell size of the classic grid, derived from the usable width
        float cell = (fixWidth / 3.9578948f / 5);
        classicSongAdapter = new TopicSongAdapter(context, (int) cell);
        classicSongAdapter.setData(null);
        classicGrid.setAdapter(classicSongAdapter);
    }

    private void setupListeners() {
        // Taps for which AppUtils.isFastClick returns true are ignored. Otherwise the tapped
        // item's song becomes SongHelper's current song and plays, as in the two lists below.
        dailyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!AppUtils.isFastClick()) {
                    DailyItem item = (DailyItem) parent.getItemAtPosition(position);
                    SongHelper.setSong(item.getSong());
                    SongHelper.playSong();
                }
            }
        });

        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!AppUtils.isFastClick()) {
                    Song song = (Song) parent.getItemAtPosition(position);
                    SongHelper.setSong(song);
                    SongHelper.playSong();
                }
            }
        });

        // Like and dislike share this callback. A reply updates only the count text, because the
        // click has already changed the icon.
        final RestCallback<LikeInfo> likeCallback = new RestCallback<LikeInfo>() {
            @Override
            public void onSuccess(LikeInfo data) {
                setLikeCount(data);
            }

            public void setLikeCount(LikeInfo data) {
                likeCountView.setTitle(data.getFavCount() + " ");
            }
            @Override
            public void onFailure() {
                // The server keeps the earlier state, so the flag and icon flip back.
                currentTopic.setFaved(!currentTopic.isFaved());
                updateLikeIcon(currentTopic.isFaved());
            }
        };

        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isFastClick()) {
                    // CollectManager.checkStatus() must pass and a topic must have loaded, or the
                    // tap does nothing.
                    if (CollectManager.checkStatus() && currentTopic != null) {
                        // The flag and icon flip at once, before the request returns, and flip
                        // back if it fails. Only the count waits for the reply.
                        if (currentTopic.isFaved()) {
                            currentTopic.setFaved(false);
                            RestClient.getClient().getTopicService()
                                    .dislikeTopic(currentTopic.getId(), likeCallback);
                        } else {
                            currentTopic.setFaved(true);
                            RestClient.getClient().getTopicService()
                                    .likeTopic(currentTopic.getId(), likeCallback);
                        }
                        updateLikeIcon(currentTopic.isFaved());
                    }
                }
            }
        });

        classicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!AppUtils.isFastClick()) {
                    Song song = (Song) parent.getItemAtPosition(position);
                    SongHelper.setSong(song);
                    SongHelper.playSong();
                }
            }
        });
    }

    /**
     * Touching the inner scroll view asks the outer one not to intercept, so the inner one can
     * scroll. Touching the outer one lifts that request again, and both listeners return false so
     * normal scrolling still runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    private final void bindViews(View rootView) {
        outerScroll = (ScrollView) rootView.findViewById(R.id.scrollview_outer);
        innerScroll = (ScrollView) rootView.findViewById(R.id.scrollview_inner);

        outerScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                outerScroll.requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        innerScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                outerScroll.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * Fills the classic grid and makes the outer scroll view visible. The scroll to the top is
     * posted so it runs on a later pass of the message queue, after the visibility and data
     * changes.
     */
    protected RestCallback<ClassicModel> classicCallback = new RestCallback<ClassicModel>() {
        @Override
        public void onSuccess(ClassicModel data) {
            handleClassic(data);
        }

        public void handleClassic(ClassicModel data) {
            // A reply that arrives after the view has gone fills nothing.
            if (getView() == null)
                return;
            List<Song> classics = data.getWrapper().getList();
            classicGrid.setBackgroundColor(getResources().getColor(R.color.stroke_color));
            classicSongAdapter.setData(classics);
            classicSongAdapter.notifyDataSetChanged();
            outerScroll.setVisibility(View.VISIBLE);
            outerScroll.post(new Runnable() {
                @Override
                public void run() {
                    outerScroll.fullScroll(ScrollView.FOCUS_UP);
                }
            });

        }

        @Override
        public void onFailure() {
            // Any failed home request closes the shared dialog, even while other requests are
            // still pending.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    protected RestCallback<TopicModel> topicCallback = new RestCallback<TopicModel>() {
        @Override
        public void onSuccess(TopicModel data) {
            handleTopic(data);
        }

        public void handleTopic(TopicModel data) {
            // A reply that arrives after the view has gone fills nothing.
            if (getView() == null)
                return;
            List<Topic> topics = data.getWrapper().getList();
            // Only the first topic is shown. An empty list leaves the card and the song list as
            // they were.
            if (!AppUtils.isEmpty(topics)) {
                currentTopic = topics.get(0);
                imageLoader.load(currentTopic.getPic()).into(topicThumb);
                ownerView.setValue(currentTopic.getOwner());
                serialNumberView.setValue(currentTopic.getSerialNum());
                likeCountView.setTitle(currentTopic.getFavCount() + " ");
                updateLikeIcon(currentTopic.isFaved());
                String prefix = getString(R.string.overview);
                // Passes 0 and the prefix length minus one to both boldRange and colorRange so
                // they mark the same span, e.g. 0 and 2 for a three-character prefix.
                int start = 0;
                int end = prefix.length() - 1;
                descriptionView.setText(AppUtils.colorRange(
                        AppUtils.boldRange(prefix + currentTopic.getDesc(), start, end),
                        getResources().getColor(android.R.color.black), start, end));
                String id = currentTopic.getId();
                // Songs can be asked for only once the topic id is known. Their reply fills the
                // list through topicSongsCallback.
                RestClient.getClient().getTopicService().requestTopicSongs(id, topicSongsCallback);
            }
        }

        @Override
        public void onFailure() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    protected RestCallback<DailyModel> dailyCallback = new RestCallback<DailyModel>() {
        @Override
        public void onSuccess(DailyModel data) {
            handleDaily(data);
        }

        public void handleDaily(DailyModel data) {
            List<DailyItem> dailies = data.getWrapper().getList();
            dailyAdapter.setData(dailies);
            dailyAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    protected RestCallback<SlideModel> slideCallback = new RestCallback<SlideModel>() {
        @Override
        public void onSuccess(SlideModel data) {
            handleSlide(data);
        }


        // setSlides runs before setAdapter so the pager reads the final count. Starting at the
        // middle of the looped range leaves room to swipe far in both directions, e.g. 4 slides
        // give 40000 pages and a start at 20000, which is slide 0. Only this success path closes
        // the dialog.
        public void handleSlide(SlideModel data) {
            List<SlideItem> slides = data.getWrapper().getList();
            slideAdapter.setSlides(slides);
            indicatorView.setCount(slideAdapter.getRealCount());
            viewPager.setAdapter(slideAdapter);
            viewPager.setCurrentItem(slideAdapter.getCount() / 2);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onFailure() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    private RestCallback<SongModel> topicSongsCallback = new RestCallback<SongModel>() {
        @Override
        public void onSuccess(SongModel data) {
            handleSong(data);
        }

        public void handleSong(SongModel data) {
            // A null wrapper or an empty list keeps the songs already shown. A failure changes
            // nothing and leaves the dialog alone.
            if (data.getWrapper() != null) {
                List<Song> songs = data.getWrapper().getList();
                if (!AppUtils.isEmpty(songs)) {
                    topicSongAdapter.setData(songs);
                    topicSongAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailure() {
        }
    };

    /**
     * Gives the carousel depth: after the shift, each page is rotated by −60 degrees per page of
     * offset and scaled from 1.25 at the centre down to no less than 0.85. E.g. offset 0.3 gives
     * rotation −18 and scale 0.95, and offset 0.5 gives −30 and 0.85.
     */
    public class ScaleTransformer implements StateViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MAX_SCALE = 1.25f;

        @Override
        public void transformPage(View view, float position) {
            // three pages are visible, so shift by one page width to center the middle one
            position = position - 0.33333334f;
            view.setRotationY(-60 * position);

            // Pages more than one width to the right get only the rotation and keep the scale they
            // last had.
            if (position > 1) {
                return;
            }

            final float s = Math.max(MIN_SCALE, MAX_SCALE - Math.abs(position));

            view.setScaleX(s);
            view.setScaleY(s);
        }
    }

    /**
     * Repeats the slides many times so the pager can be scrolled endlessly.
     */
    class SlideAdapter extends PagerAdapter {
        /**
         * Each real slide appears this many times in the pager's page range.
         */
        private static final int LOOP_MULTIPLIER = 10000;
        List<SlideItem> slides;
        /**
         * Starts at 1 so toRealPosition has a nonzero divisor before setSlides runs. setSlides
         * with null sets it to 0.
         */
        int realCount = 1;
        LayoutInflater inflater = LayoutInflater.from(context);

        public void setSlides(List<SlideItem> slides) {
            this.slides = slides;
            realCount = (slides == null) ? 0
                    : slides.size();
        }

        public int getRealCount() {
            return realCount;
        }

        @Override
        public int getCount() {
            return realCount * LOOP_MULTIPLIER;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            int index = toRealPosition(position);
            final SlideItem item = slides.get(index);
            ImageView image = new ImageView(context);
            imageLoader.load(item.getPic()).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current item sits at the left of the three visible pages. The tapped
                    // page's offset from it picks the action: +1 is the centre page and opens its
                    // ad or plays its song, 0 is the left page and moves back, and +2 is the right
                    // page and moves forward.
                    int current = viewPager.getCurrentItem();
                    if (position - current == 1) {
                        if (item.isAd()) {
                            openAd(item);
                        } else {
                            Song song = item.getSong();
                            if (song != null) {
                                SongHelper.setSong(song);
                                SongHelper.playSong();
                            }
                        }
                    } else if (current == position) {
                        viewPager.showPrevious();
                    } else if (position - current == 2) {
                        viewPager.showNext();
                    }
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView((ImageView) obj);
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes a third of the pager width, so three are visible at once.
            return 0.33333334f;
        }

        int toRealPosition(int position) {
            // E.g. position 20005 with 4 slides maps to slide 1.
            return position % realCount;
        }

        private void openAd(SlideItem item) {
            // Opens the ad URL with an ACTION_VIEW intent. An empty URL does nothing, and an
            // exception while starting the activity is caught and printed.
            if (item.isAd() && !TextUtils.isEmpty(item.getAdUrl())) {
                try {
                    Uri uri = Uri.parse(item.getAdUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Advances the slide pager periodically while the user is not interacting with it.
     */
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            synchronized (this) {
                // Clearing pending copies first leaves only the run posted below scheduled. A busy
                // or missing pager waits IDLE_DELAY_MS and tries again instead of advancing.
                handler.removeCallbacks(autoScrollTask);
                if ((viewPager == null) || viewPager.isTouching()
                        || viewPager.isScrolling() || viewPager.isFakeDragging()) {
                    handler.postDelayed(this, IDLE_DELAY_MS);
                } else {
                    viewPager.showNext();
                    handler.postDelayed(this, SLIDE_DELAY_MS);
                }
            }
        }
    };

    /**
     * Each change to the topic's faved flag is followed by a call here, so the icon always matches
     * the flag.
     */
    private void updateLikeIcon(boolean isLiked) {
        if (isLiked) {
            likeIcon.setImageResource(R.drawable.ic_like_pressed);
        } else {
            likeIcon.setImageResource(R.drawable.ic_like_normal);
        }
    }
}
