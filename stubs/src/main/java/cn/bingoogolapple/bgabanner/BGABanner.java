/* Stand-in for BGABanner: a ViewPager of ImageViews filled by an Adapter or from drawables, reporting taps to a Delegate, auto-playing unless turned off. */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the BGABanner library, whose banner is a RelativeLayout that holds its own pager and page
 * indicator, this stub is itself a ViewPager and draws no indicator.
 */
public class BGABanner extends ViewPager {
    private static final long AUTO_PLAY_INTERVAL = 3000;
    private final List<ImageView> mViews = new ArrayList<>();
    private List<?> mModels = new ArrayList<>();
    private Adapter mAdapter;
    private Delegate mDelegate;
    private boolean mAutoPlayAble = true;
    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            setCurrentItem((getCurrentItem() + 1) % mViews.size());
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
        startAutoPlay();
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        fillItems();
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** One page per model, filled by the Adapter; tips are not shown. */
    public void setData(List<?> models, List<String> tips) {
        mModels = models == null ? new ArrayList<>() : models;
        mViews.clear();
        for (int i = 0; i < mModels.size(); i++) mViews.add(newItemView(ImageView.ScaleType.CENTER_CROP));
        fillItems();
        showPages();
    }

    /** One page per drawable resource; the models are the resource ids. */
    public void setData(BGALocalImageSize localImageSize, ImageView.ScaleType scaleType, int... resIds) {
        // The local image size is not used here, so each drawable is set at its full size, while
        // the library decodes local images within those bounds.
        List<Integer> models = new ArrayList<>();
        mViews.clear();
        for (int resId : resIds) {
            ImageView view = newItemView(scaleType);
            view.setImageResource(resId);
            mViews.add(view);
            models.add(resId);
        }
        mModels = models;
        showPages();
    }

    private ImageView newItemView(ImageView.ScaleType scaleType) {
        final ImageView view = new ImageView(getContext());
        view.setScaleType(scaleType);
        view.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                int position = mViews.indexOf(view);
                if (mDelegate != null) mDelegate.onBannerItemClick(BGABanner.this, view, mModels.get(position), position);
            }
        });
        return view;
    }

    @SuppressWarnings("unchecked")
    private void fillItems() {
        if (mAdapter == null) return;
        for (int i = 0; i < mViews.size(); i++) mAdapter.fillBannerItem(this, mViews.get(i), mModels.get(i), i);
    }

    private void showPages() {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mViews.get(position));
                return mViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        startAutoPlay();
    }

    private void startAutoPlay() {
        removeCallbacks(mAutoPlayTask);
        if (mAutoPlayAble && mViews.size() > 1 && isAttachedToWindow()) postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoPlayTask);
        super.onDetachedFromWindow();
    }

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }
}
