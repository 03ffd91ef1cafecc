/* Stand-in for hedgehog RatingBar: a row of 5 stars; once a listener is set, tapping star n sets n stars and reports it. */
package com.hedgehog.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(18);
            addView(star);
        }
        setStar(0);
    }

    /**
     * A fractional count colours whole stars only, so 2.5 lights three stars, unlike hedgehog's
     * RatingBar, which can draw a half star.
     */
    public void setStar(float starCount) {
        for (int i = 0; i < STAR_COUNT; i++) {
            ((TextView) getChildAt(i)).setTextColor(i < starCount ? 0xFFFFB400 : 0xFFDDDDDD);
        }
    }

    public void setOnRatingChangeListener(final OnRatingChangeListener listener) {
        for (int i = 0; i < STAR_COUNT; i++) {
            final int count = i + 1;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStar(count);
                    listener.onRatingChange(count);
                }
            });
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }
}
