package com.ixradex.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars showing a score from 0 to 5: the first "score" stars are filled. The stars
 * are as tall as the view (14dp when its height is wrap_content); initView sets the gap between
 * them. It only shows the score unless setIndicator(false) lets a tap on a star give it.
 */
public class RatingBarCtrl extends View {

    private static final int STAR_COUNT = 5;
    private static final int DEFAULT_STAR_SIZE_DP = 14;
    private static final int ON_COLOR = 0xffffa800;
    private static final int OFF_COLOR = 0xffdddddd;
    /**
     * Inner to outer radius of a regular five-pointed star.
     */
    private static final float INNER_RATIO = 0.382f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int spacing;
    private int score;
    private boolean indicator = true;

    public RatingBarCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the gap between two stars, in dp.
     */
    public void initView(int spacingDp) {
        spacing = dp(spacingDp);
        requestLayout();
        invalidate();
    }

    /**
     * Shows the score; null shows no filled star.
     */
    public void setInputValue(Integer score) {
        this.score = score == null ? 0 : score;
        invalidate();
    }

    public Integer getInputValue() {
        return score;
    }

    /**
     * An indicator only shows its score; otherwise a tap on the n-th star makes the score n.
     */
    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float size = getHeight() - getPaddingTop() - getPaddingBottom();
            int star = (int) ((event.getX() - getPaddingLeft()) / (size + spacing)) + 1;
            setInputValue(Math.max(1, Math.min(STAR_COUNT, star)));
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starSize = dp(DEFAULT_STAR_SIZE_DP);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            starSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        }
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * spacing;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = getHeight() - getPaddingTop() - getPaddingBottom();
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + spacing);
            buildStar(left + size / 2, top + size / 2, size / 2);
            paint.setColor(i < score ? ON_COLOR : OFF_COLOR);
            canvas.drawPath(star, paint);
        }
    }

    /**
     * A five-pointed star with its top point up, centred on (cx, cy).
     */
    private void buildStar(float cx, float cy, float outerRadius) {
        star.reset();
        float innerRadius = outerRadius * INNER_RATIO;
        for (int i = 0; i < STAR_COUNT * 2; i++) {
            double angle = Math.toRadians(-90 + i * 36);
            float radius = i % 2 == 0 ? outerRadius : innerRadius;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
