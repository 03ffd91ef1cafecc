/*
 * Draws the 26 letters evenly down its height and maps the touch Y position to a letter. During a
 * press and drag it reports a letter only when the touched slot changes. It resets on release, so
 * the same letter fires again on the next touch.
 */
package com.md.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A-Z bar; touching or sliding over a letter reports it.
 */
public class LetterBarView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterSelectListener listener;
    /**
     * Index of the last reported letter, or -1 when none; it suppresses repeat callbacks while the
     * finger stays in one slot.
     */
    private int current = -1;

    public LetterBarView(Context context) {
        this(context, null);
    }

    public LetterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        // 12sp converted to pixels with scaledDensity, so the text follows the user's font-size
        // setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterSelectListener(OnLetterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Each letter is centred in its slot, and adding a third of the text size lowers the
            // baseline so the glyph looks vertically centred; at height 520 the slots are 20 px
            // and A's baseline sits at 10 plus size/3.
            canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Y divided by height and scaled to 26 slots: at height 520, y=45 gives 2, which is "C";
        // results of 26 and above, or -1 and below, are ignored in the check below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index >= 0 && index < LETTERS.length && index != current) {
                    current = index;
                    if (listener != null) {
                        listener.onLetterSelect(LETTERS[index]);
                    }
                }
                // Returning true claims the gesture, so the MOVE events keep arriving.
                return true;
            default:
                // UP, CANCEL and every other action clear current.
                current = -1;
                return true;
        }
    }

    public interface OnLetterSelectListener {
        void onLetterSelect(String letter);
    }
}
