/*
 * Rotates the slices by the angle field while the pointer stays fixed. A spin animates angle from
 * its current position to a value that puts the chosen slice under the pointer, redrawing each
 * frame. When the animation ends, it reads the slice back from angle and reports it. setData must
 * come before drawing or spinning, as it fills icons, which onDraw reads at the same index as
 * items.
 */
package claymore.com.claymoreetclaim.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import claymore.com.claymoreetclaim.library.model.LuckyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of LuckyItem slices, the first starting at the pointer on top and the others following
 * clockwise. It turns a number of full rounds and stops with a chosen slice under the pointer.
 */
public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        /**
         * @param index one-based position of the slice under the pointer when the wheel stopped
         */
        void LuckyRoundItemSelected(int index);
    }

    private static final long SPIN_DURATION_MS = 4000;
    private List<LuckyItem> items = new ArrayList<>();
    private final List<Bitmap> icons = new ArrayList<>();
    private int round = 5;
    /**
     * Clockwise wheel rotation in degrees; it grows past 360 during a spin and is reduced mod 360
     * wherever a position is needed.
     */
    private float angle;
    private boolean running;
    private LuckyRoundItemSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final RectF iconBounds = new RectF();
    private final Path pointer = new Path();

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<LuckyItem> items) {
        this.items = items;
        icons.clear();
        for (LuckyItem item : items) {
            icons.add(BitmapFactory.decodeResource(getResources(), item.icon));
        }
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public boolean isRunning() {
        return running;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Turns the set number of rounds, then stops with the slice at index (zero-based) under the
     * pointer.
     */
    public void startLuckyWheelWithTargetIndex(int index) {
        float sweep = 360f / items.size();
        // Slice index's centre lies (index + 0.5) × sweep clockwise from the pointer, so a turn of
        // 360 minus that brings it to the top. With 8 items (sweep 45), index 2 and round 5: 1800
        // + 360 − 112.5 = 2047.5.
        float target = round * 360f + 360f - (index + 0.5f) * sweep;
        // Starting from angle % 360 keeps the wheel where it is on screen while dropping earlier
        // turns, so each spin covers the full set rounds.
        ValueAnimator animator = ValueAnimator.ofFloat(angle % 360f, target);
        animator.setDuration(SPIN_DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running = false;
                if (listener != null) {
                    listener.LuckyRoundItemSelected(selectedIndex() + 1);
                }
            }
        });
        running = true;
        animator.start();
    }

    /**
     * The zero-based slice now under the pointer.
     */
    private int selectedIndex() {
        float sweep = 360f / items.size();
        // Distance from the pointer back to the wheel's start; the outer % 360 turns 360 into 0.
        // For 2047.5: 2047.5 % 360 = 247.5, 360 − 247.5 = 112.5, 112.5 / 45 = 2.5, giving slice 2.
        float underPointer = (360f - angle % 360f) % 360f;
        return (int) (underPointer / sweep) % items.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The wheel fills 90% of the smaller half-size, leaving room for the pointer above the
        // rim.
        float radius = Math.min(cx, cy) * 0.9f;
        float sweep = 360f / items.size();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextSize(radius / 8);

        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < items.size(); i++) {
            paint.setColor(items.get(i).color);
            // Canvas angles run clockwise from the positive x axis, so −90 puts slice 0's start at
            // the top.
            canvas.drawArc(oval, -90 + i * sweep, sweep, true, paint);
            canvas.save();
            // Turning by the slice's centre angle brings that centre straight up, so text at 0.75
            // radius and the icon at 0.55 radius land mid-slice.
            canvas.rotate((i + 0.5f) * sweep, cx, cy);
            paint.setColor(Color.BLACK);
            canvas.drawText(items.get(i).text, cx, cy - radius * 0.75f, paint);
            Bitmap icon = icons.get(i);
            // decodeResource returns null for a resource it cannot decode as a bitmap; such slices
            // get no icon.
            if (icon != null) {
                float half = radius / 10;
                iconBounds.set(cx - half, cy - radius * 0.55f - half, cx + half, cy - radius * 0.55f + half);
                canvas.drawBitmap(icon, null, iconBounds, paint);
            }
            canvas.restore();
        }
        canvas.restore();

        pointer.reset();
        // A triangle radius/6 wide, its base 0.1 radius above the rim and its tip 0.1 radius
        // inside the wheel.
        pointer.moveTo(cx - radius / 12, cy - radius - radius / 10);
        pointer.lineTo(cx + radius / 12, cy - radius - radius / 10);
        pointer.lineTo(cx, cy - radius + radius / 10);
        pointer.close();
        paint.setColor(Color.RED);
        canvas.drawPath(pointer, paint);
    }
}
