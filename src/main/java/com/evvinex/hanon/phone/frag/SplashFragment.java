/*
 * Runs the first-launch guide: a ViewPager of full-screen images whose drawable ids come from an
 * array resource, a dot indicator that follows the page, and an enter button shown only on the
 * last page. onCreate loads the ids and onCreateView finds the views. setupListeners then wires
 * the pager, indicator and adapter, all sized by splashImages.length.
 */
package com.evvinex.hanon.phone.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvinex.hanon.App;
import com.evvinex.hanon.R;
import com.evvinex.hanon.SplashActivity;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.phone.MainActivity;
import com.evvinex.hanon.phone.base.BaseFragment;
import com.evvinex.hanon.widget.IndicatorView;

public class SplashFragment extends BaseFragment {

    /**
     * Drawable resource ids, one per page. They are loaded in onCreate, before the views that read
     * the array's length are set up.
     */
    int[] splashImages;
    private View enterButton;
    private ViewPager pager;
    private SplashPagerAdapter pagerAdapter;
    private IndicatorView indicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashImages = AppUtils.loadIntArray(App.appContext, R.array.splash_drawables);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.phone_fragment_splash, null);
        this.enterButton = rootView.findViewById(R.id.enter);
        this.pager = (ViewPager) rootView.findViewById(R.id.pager);
        this.indicator = (IndicatorView) rootView.findViewById(R.id.indicator);
        return rootView;
    }

    @Override
    public void setupListeners() {
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SplashActivity) activity).startActivityForDevice(
                        MainActivity.class, com.evvinex.hanon.MainActivity.class);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With 4 images only position 3 shows the button. Any other page hides it but
                // keeps its space, since INVISIBLE is used.
                if (splashImages.length - 1 == position) {
                    enterButton.setVisibility(View.VISIBLE);
                } else {
                    enterButton.setVisibility(View.INVISIBLE);
                }
                indicator.selectDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The indicator gets one dot per image before the adapter is attached.
        indicator.setCount(splashImages.length);
        pagerAdapter = new SplashPagerAdapter();
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private class SplashPagerAdapter extends PagerAdapter {

        public SplashPagerAdapter() {

        }

        @Override
        public int getCount() {
            return splashImages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough here.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates a fresh view, and destroyItem removes it again, so pages the
            // pager drops leave the container.
            View view = View.inflate(activity, R.layout.phone_layout_splash_pager, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(splashImages[position]);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
