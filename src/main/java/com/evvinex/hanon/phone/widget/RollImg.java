/*
 * Builds an auto-rotating banner: one ImageView per SlideItem, shown through a StateViewPager
 * whose adapter repeats the slides LOOP_COUNT times, with a dot indicator and the current slide's
 * song title. setupSlides, run by the list constructor or by setSlides, loads the images, sets the
 * adapter and page listener, and schedules scrollRunnable. That runnable advances a page every
 * AUTO_SCROLL_DELAY ms. Clicking a slide opens an ad URL or plays its song.
 */
package com.evvinex.hanon.phone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.home.model.SlideItem;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.helper.AppRequestQueue;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.SongHelper;
import com.evvinex.hanon.view.StateViewPager;
import com.evvinex.hanon.widget.IndicatorView;

import java.util.List;

@SuppressLint("ViewConstructor")
public class RollImg extends RelativeLayout {

	private List<SlideItem> slides;
	/**
	 * Index i holds the view for slides.get(i); the adapter reuses these views instead of creating
	 * new ones.
	 */
	private SparseArray<ImageView> imageViews;
	private StateViewPager viewPager;
	private IndicatorView indicator;
	private TextView titleView;
	private Context context ;
	private static final long AUTO_SCROLL_DELAY = 3000;
	/**
	 * Created with the object, so it posts to the looper of the thread that built the view.
	 */
	private Handler handler = new Handler();
	

	private final Runnable scrollRunnable = new Runnable() {

		@Override
		public void run() {
			synchronized (this) {
				// Clearing pending copies first means extra posts from startAutoScroll or
				// setupSlides collapse into one repeating callback after its first run.
				RollImg.this.handler.removeCallbacks(scrollRunnable);
				// A busy or locked pager skips this tick but still reschedules, so rotation
				// resumes 3000 ms later.
				if(viewPager==null || viewPager.isDragging() || viewPager.isAnimating() || viewPager.isLocked()){
				}else{
					viewPager.scrollToNext();
				}
				handler.postDelayed(this, AUTO_SCROLL_DELAY);
			}
		}
	};

	public RollImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	public RollImg(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public RollImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public RollImg(Context context, List<SlideItem> slides) {
		super(context);
		this.context = context;
		this.slides = slides;
		initViews();
		setupSlides();
	}

	public void stopAutoScroll() {
		if (handler != null) {
			handler.removeCallbacks(scrollRunnable);
		}

	}
	public void startAutoScroll(){
		if (handler != null) {
			// Posting does not clear earlier posts; the runnable does that itself when it runs.
			handler.postDelayed(scrollRunnable, AUTO_SCROLL_DELAY);
		}
	}

	public void setSlides(Context context, List<SlideItem> slides) {
		this.slides = slides;
		setupSlides();
	}

	private void initViews() {
		View parent = View.inflate(context, R.layout.phone_layout_roll_view,
				this);
		viewPager = (StateViewPager) parent.findViewById(R.id.vp_top_roll);
		indicator = (IndicatorView) parent.findViewById(R.id.indicator_dot);
		titleView = (TextView) parent.findViewById(R.id.title);
	}

	private void openAdUrl(SlideItem slide) {
		// Only ad slides with a non-empty URL open. If no app can handle the URL, startActivity
		// throws, and the exception is printed, not rethrown.
		if (slide.isAd() && !TextUtils.isEmpty(slide.getAdUrl())) {
			try {
				Uri uri = Uri.parse(slide.getAdUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void setupSlides() {
		this.imageViews = new SparseArray<ImageView>();
		for (int i = 0; i < slides.size(); i++) {
			ImageView imageView = new ImageView(context);
			final SlideItem slide = slides.get(i);
			AppRequestQueue.getRequestQueue().load(slide.getPic())
					.into(imageView);
			imageViews.put(i, imageView);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!AppUtils.isFastClick()) {

						if (slide.isAd()) {
							openAdUrl(slide);
						} else {
							// A non-ad slide plays its song; a slide with no song does nothing.
							Song song = slide.getSong();
							if (song != null) {
								SongHelper.setSong(song);
								SongHelper.playSong();
							}
						}
					}
				}
			});

		}
		viewPager.setAdapter(new RollImgPagerAdapter());
		setupIndicator();
		viewPager.setOnPageChangeListener(new StateViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Maps the looped page back to a slide; for example, page 7 with 3 slides is slide
				// 1.
				int realIndex = position % slides.size();
				// An ad slide has no song, so it shows no title.
				Song song = slides.get(realIndex).getSong();
				titleView.setText(song == null ? "" : song.getTitle());
				indicator.selectDot(realIndex);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		handler.postDelayed(scrollRunnable, AUTO_SCROLL_DELAY);
	}
 
	public StateViewPager getViewPager(){
		return viewPager;
	}
	private void setupIndicator() {
		indicator.setCount(slides.size());
	}

	private class RollImgPagerAdapter extends PagerAdapter {

		/**
		 * Repeats the slides so the pager can keep scrolling forward. For example, 3 slides give
		 * 30000 pages, and an empty or null list gives 0.
		 */
		private static final int LOOP_COUNT = 10000;
		int slideCount = 1;

		public RollImgPagerAdapter() {
			slideCount = slides == null ? 0 : slides.size();
		}

		@Override
		public int getCount() {
			return slideCount * LOOP_COUNT;
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int realPosition = toRealPosition(position);
			ImageView imageView = imageViews.get(realPosition);
			// Pages that share a real index share one ImageView, so the view is detached from any
			// earlier parent before being added here.
			if (imageView.getParent() == null) {
				container.addView(imageView);
			} else {
				((ViewGroup) imageView.getParent()).removeView(imageView);
				container.addView(imageView);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		int toRealPosition(int position) {
			return position % slideCount;
		}
	}

}
