/*
 * Replacement for WaveLoadingView (me.itangqi.waveloadingview), which no registry here serves: a
 * square filled up to the progress value, with a sine wave on top that moves once the animation
 * starts. Only the members that the app calls.
 */
package me.itangqi.waveloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveLoadingView extends View {

    /**
     * Only SQUARE exists and onDraw never reads shapeType, so the view is always a filled
     * rectangle; the library also offers circle, triangle and rectangle shapes.
     */
    public enum ShapeType {
        SQUARE
    }

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private ShapeType shapeType = ShapeType.SQUARE;
    private int centerTitleColor = Color.GRAY;
    private float bottomTitleSize, topTitleStrokeWidth;
    private int progressValue = 50;
    private int amplitudeRatio = 50;
    private long animDuration = 2000;
    private float phase;
    private ValueAnimator animator;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.rgb(33, 150, 243));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.rgb(13, 71, 161));
        setBackgroundColor(Color.rgb(227, 242, 253));
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    /**
     * Stored only: this stub draws no titles, so the centre title colour, bottom title size and
     * top title stroke width have no effect, unlike the library, which draws top, centre and
     * bottom title text.
     */
    public void setCenterTitleColor(int color) {
        centerTitleColor = color;
    }

    public void setBottomTitleSize(float size) {
        bottomTitleSize = size;
    }

    /** From 0 (empty) to 100 (full). */
    public void setProgressValue(int progress) {
        progressValue = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    /** The wave's height, in thousandths of the view's height. */
    public void setAmplitudeRatio(int ratio) {
        amplitudeRatio = ratio;
        invalidate();
    }

    public void setTopTitleStrokeWidth(float width) {
        topTitleStrokeWidth = width;
    }

    /** How long the wave takes to move by one wavelength. */
    public void setAnimDuration(long duration) {
        animDuration = duration;
        if (animator != null) {
            animator.setDuration(duration);
        }
    }

    public void startAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation -> {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        animator.setDuration(animDuration);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(), height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float level = height * (100 - progressValue) / 100f;
        float amplitude = height * amplitudeRatio / 1000f;
        wavePath.reset();
        wavePath.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            double angle = 2 * Math.PI * ((double) x / width + phase);
            wavePath.lineTo(x, level + (float) (amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(width, height);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        if (borderPaint.getStrokeWidth() > 0) {
            canvas.drawRect(0, 0, width, height, borderPaint);
        }
    }
}
