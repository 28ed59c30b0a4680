// Stand-in for the Banner library 1.4 (com.youth.banner): only the members this app calls.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: a ViewPager with one ImageView per image, filled by the ImageLoader. After
 * start() it moves to the next page every delay time while attached to the window.
 */
public class Banner extends FrameLayout {
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<?> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int delayTime = 2000;
    private boolean started;
    /**
     * Autoplay keeps running while the user drags a page, unlike the library's Banner, which stops
     * autoplay on touch down and restarts it on release.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                // After the last page this jumps straight back to the first, unlike the library's
                // Banner, which pads the pager with extra pages so the loop wraps without a jump
                // and also draws a page indicator that this stub lacks.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            }
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    /** Milliseconds each page stays before the next. */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the images from the first one and starts the autoplay. */
    public Banner start() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageLoader.displayImage(getContext(), images.get(position), imageView);
                imageView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        started = true;
        handler.removeCallbacks(autoPlay);
        handler.postDelayed(autoPlay, delayTime);
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            handler.removeCallbacks(autoPlay);
            handler.postDelayed(autoPlay, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
