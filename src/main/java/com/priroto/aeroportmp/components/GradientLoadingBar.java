/*
 * Draws an endless sliding gradient strip. Two child views from horizontal_progress each get the
 * same left-to-right gradient: start, end, center, end, start. A linear ValueAnimator then moves
 * both across the bar so that one follows the other as a continuous band. The animator needs the
 * measured width, so it is built, started and then unhooked inside a one-shot global layout
 * listener. It is cancelled when the view leaves the window.
 */
package com.priroto.aeroportmp.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.priroto.aeroportmp.R;

public class GradientLoadingBar extends FrameLayout {

    private final View one, two;
    private int startColor;
    private int endColor;
    private int centerColor;
    private int animationDuration;
    /**
     * Width captured on the first layout pass and used by both translation helpers; zero until
     * then.
     */
    private int laidOutWidth;
    private ValueAnimator anim;

    public GradientLoadingBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflate(context, R.layout.horizontal_progress, this);
        // Must run before the gradients below, which read the color fields it sets.
        readAttributes(attributeSet);

        one = findViewById(R.id.one);
        two = findViewById(R.id.two);

        ViewCompat.setBackground(one,
                new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[] { startColor, endColor, centerColor, endColor, startColor }
                )
        );

        ViewCompat.setBackground(two,
                new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[] { startColor, endColor, centerColor, endColor, startColor }
                )
        );

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                laidOutWidth = getWidth();
                // Runs from 0 to twice the width, so each view travels two widths per cycle; with
                // a width of 300 the value goes 0 to 600 over animationDuration milliseconds, then
                // restarts.
                anim = ValueAnimator.ofInt(0, laidOutWidth * 2);
                anim.setInterpolator(new LinearInterpolator());
                anim.setRepeatCount(ValueAnimator.INFINITE);
                anim.setRepeatMode(ValueAnimator.RESTART);
                anim.setDuration(animationDuration);
                anim.addUpdateListener(updateListener);
                anim.start();
                // Removing the listener after its first call stops later layouts from building and
                // starting more animators; the width therefore stays as first measured.
                GradientLoadingBar.this.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * The endless animator ends with the view.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (anim != null) {
            anim.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void readAttributes(AttributeSet attributeSet) {
        // The defaults are 2000 ms, blue, red and yellow.
        TypedArray array = getContext().obtainStyledAttributes(attributeSet,
                R.styleable.GradientLoadingBar );
        animationDuration = array.getInt(
                R.styleable.GradientLoadingBar_animationDuration,
                2000);

        startColor = array.getColor(
                R.styleable.GradientLoadingBar_startColor,
                Color.BLUE);

        endColor = array.getColor(
                R.styleable.GradientLoadingBar_endColor,
                Color.RED);

        centerColor = array.getColor(
                R.styleable.GradientLoadingBar_centerColor,
                Color.YELLOW);


        // The TypedArray is returned here, so no attribute can be read from it afterwards.
        array.recycle();
    }

    /**
     * On each frame, both views are moved according to the current animated value.
     */
    private ValueAnimator.AnimatorUpdateListener updateListener =
            new ValueAnimator.AnimatorUpdateListener() {
        @Override public void onAnimationUpdate(ValueAnimator animation) {
            int progress = (Integer) animation.getAnimatedValue();
            one.setTranslationX(calculateOneTranslationX(laidOutWidth, progress));
            two.setTranslationX(calculateTwoTranslationX(laidOutWidth, progress));
        }
    };

    /**
     * Slides from one width off the left to one width off the right; with width 300, progress 0
     * gives -300, 300 gives 0 and 600 gives 300.
     */
    private int calculateOneTranslationX(int width, int progress) {
        return -1 * width + progress;
    }

    /**
     * Wraps halfway through the cycle. With width 300, progress 0 to 300 returns 0 to 300. At 301
     * it returns -299, just left of the first view, which sits at 1. At 600 it reaches 0, the same
     * place it starts after the restart.
     */
    private int calculateTwoTranslationX(int width, int progress) {
        if(progress <= width) {
            return progress;
        }

        return progress + -2 * width;
    }
}
