// Stand-in for the v1 Banner widget (com.youth.banner), which no registry serves: a pager of the given
// image URLs (loaded with Picasso) that reports which one is tapped; see README.
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    /** Told the position (from 0) of the image that is tapped. */
    public interface OnBannerListener {
        void OnBannerClick(int position);
    }

    private final ViewPager pager;
    private final List<String> images = new ArrayList<>();
    private OnBannerListener listener;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // A tap on the banner is a tap on the image it shows.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !images.isEmpty()) {
                    listener.OnBannerClick(pager.getCurrentItem());
                }
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(getContext()).load(images.get(position)).into(image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performClick();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
    }

    /** Shows these images, in this order, from the first. */
    public Banner setImages(List<String> urls) {
        // The images show at once here; the Banner library shows them only after start(), and this
        // pager never scrolls by itself.
        images.clear();
        images.addAll(urls);
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener l) {
        listener = l;
        return this;
    }
}
