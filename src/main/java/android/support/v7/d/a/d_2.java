package android.support.v7.d.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.appcompat.R;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.util.LayoutDirection;

/**
 * A drawable that can draw a "Drawer hamburger" or an arrow.
 *
 * As progress goes from 0->1 the hamburger is animated into an arrow.
 * In the reverse direction it animates from an arrow to a hamburger shape.
 */
public class d_2 extends Drawable {

    /**
     * The angle in radians that the arrow head is inclined.
     */
    private static final float ARROW_HEAD_ANGLE = (float) Math.toRadians(45);

    // Gap between the bars
    private float mBarGap;
    // Intrinsic width and height
    private final int mSize;
    /**
     * Single stroke paint shared by all three bars; the color, width, alpha and filter setters all
     * change it.
     */
    private final Paint mPaint = new Paint();
    // Whether the bars spin while animating
    private boolean mSpin;
    // Length of a bar
    private float mBarLength;
    // Length of the arrow shaft
    private float mArrowShaftLength;
    // Length of the arrow head
    private float mArrowHeadLength;
    // Offset of the arrow shaft caused by the bar thickness
    private float mMaxCutForBarSize;
    // Animation progress between 0 and 1
    private float mProgress;
    /**
     * Reused for every frame and rewound at the start of each draw.
     */
    private final Path mPath = new Path();
    // Whether the spin direction is flipped
    private boolean mVerticalMirror = false;
    // Layout direction mode
    private int mDirection = DrawerArrowDrawable.ARROW_DIRECTION_START;

    public d_2(Context themedContext) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.MITER);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setAntiAlias(true);

        // Reads the DrawerArrowToggle attributes from the theme; the array must be recycled after
        // the last read.
        final TypedArray array = themedContext.getTheme().obtainStyledAttributes(
                null, R.styleable.DrawerArrowToggle,
                R.attr.drawerArrowStyle,
                R.style.Base_Widget_AppCompat_DrawerArrowToggle);
        setColor(array.getColor(R.styleable.DrawerArrowToggle_color, 0));
        setBarThickness(array.getDimension(R.styleable.DrawerArrowToggle_thickness, 0));
        setSpinEnabled(array.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
        setGapSize(Math.round(array.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0)));

        mSize = array.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
        // Bar length and arrow head length are rounded to whole pixels; the shaft length is not.
        mBarLength = Math.round(array.getDimension(R.styleable.DrawerArrowToggle_barLength, 0));
        mArrowHeadLength = Math.round(array.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0));
        mArrowShaftLength = array.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0);

        array.recycle();
    }

    public void setColor(int color) {
        if (color != mPaint.getColor()) {
            mPaint.setColor(color);
            invalidateSelf();
        }
    }

    /**
     * The shaft cut depends on the thickness: thickness 2 gives a cut of 1 × cos 45° ≈ 0.71.
     */
    public void setBarThickness(float barThickness) {
        if (mPaint.getStrokeWidth() != barThickness) {
            mPaint.setStrokeWidth(barThickness);

            // Since the line thickness changes we need to recalculate the offset
            mMaxCutForBarSize = (float) ((barThickness / 2f) * Math.cos(ARROW_HEAD_ANGLE));

            invalidateSelf();
        }
    }

    public void setGapSize(float gap) {
        if (gap != mBarGap) {
            mBarGap = gap;
            invalidateSelf();
        }
    }

    public void setSpinEnabled(boolean spin) {
        if (mSpin != spin) {
            mSpin = spin;
            invalidateSelf();
        }
    }

    public void setVerticalMirror(boolean flipped) {
        if (this.mVerticalMirror != flipped) {
            this.mVerticalMirror = flipped;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        final boolean rtl;
        // Left and right force the direction; end inverts the test that start uses.
        switch (mDirection) {
            case DrawerArrowDrawable.ARROW_DIRECTION_LEFT:
                rtl = false;
                break;
            case DrawerArrowDrawable.ARROW_DIRECTION_RIGHT:
                rtl = true;
                break;
            case DrawerArrowDrawable.ARROW_DIRECTION_END:
                rtl = DrawableCompat.getLayoutDirection(this) == LayoutDirection.LTR;
                break;
            case DrawerArrowDrawable.ARROW_DIRECTION_START:
            default:
                rtl = DrawableCompat.getLayoutDirection(this) == LayoutDirection.RTL;
                break;
        }

        // Interpolate the various kinds of movements for the three bars we draw.
        final float arrowHeadLength = (float) Math.sqrt(mArrowHeadLength * mArrowHeadLength * 2);
        // The head diagonal is mArrowHeadLength·√2, so 8 gives about 11.31. The bars shrink from
        // the bar length toward it as the progress rises.
        final float arrowHeadBarLength = lerp(mBarLength, arrowHeadLength, mProgress);
        final float arrowShaftLength = lerp(mBarLength, mArrowShaftLength, mProgress);
        final float arrowShaftCut = Math.round(lerp(0f, mMaxCutForBarSize, mProgress));
        final float rotation = lerp(0f, ARROW_HEAD_ANGLE, mProgress);

        // Left-to-right spins from -180° to 0° and right-to-left from 0° to 180°; at progress 0.5
        // that is -90° or 90°.
        final float canvasRotate = lerp(rtl ? 0f : -180f,
                rtl ? 180f : 0f, mProgress);

        final float arrowWidth = Math.round(Math.cos(rotation) * arrowHeadBarLength);
        final float arrowHeight = Math.round(arrowHeadBarLength * Math.sin(rotation));

        mPath.rewind();
        // The outer bar offset runs from gap + thickness at progress 0 to -mMaxCutForBarSize at 1.
        final float topBottomArrowSize = lerp(mBarGap + mPaint.getStrokeWidth(),
                -mMaxCutForBarSize, mProgress);

        float arrowEdge = -arrowShaftLength / 2;

        // Draw middle
        mPath.moveTo(arrowEdge + arrowShaftCut, 0);
        mPath.rLineTo(arrowShaftLength - arrowShaftCut * 2, 0);
        mPath.moveTo(arrowEdge, topBottomArrowSize);
        mPath.rLineTo(arrowWidth, arrowHeight);
        mPath.moveTo(arrowEdge, -topBottomArrowSize);
        mPath.rLineTo(arrowWidth, -arrowHeight);

        mPath.close();

        canvas.save();

        final float barThickness = mPaint.getStrokeWidth();
        final float distanceToCenter = mBarGap + (barThickness * 1.5f);
        // spacing is truncated to int, so spacing / 4 is integer division. Height 24, thickness 2
        // and gap 3 give spacing 12 and yOffset 6 + 6 = 12; spacing 13 still gives 6 + 6.
        final int spacing = (int) (bounds.height() - 3 * barThickness - 2 * mBarGap);
        final float yOffset = spacing / 4 * 2 + distanceToCenter;

        canvas.translate(bounds.centerX(), yOffset);

        // Rotate the whole canvas if spinning, if not, rotate it 180 for right-to-left
        if (mSpin) {
            // The spin direction reverses when exactly one of flipped and rtl is set.
            canvas.rotate(canvasRotate * ((mVerticalMirror ^ rtl) ? -1 : 1));
        } else if (rtl) {
            canvas.rotate(180f);
        }
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != mPaint.getAlpha()) {
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Antialiased strokes leave partly covered pixels, so this drawable is never reported as
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        // Width and height both return mSize, so the drawable is square.
        return mSize;
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    /**
     * Sets the progress of the hamburger to arrow animation.
     *
     * @param progress value between 0 an 1 specifying the rotation of the arrow
     */
    public void setProgress(float progress) {
        // Progress is not clamped; values outside 0..1 extrapolate through lerp().
        if (this.mProgress != progress) {
            this.mProgress = progress;
            invalidateSelf();
        }
    }

    /**
     * Linear interpolation: lerp(0, 10, 0.25) = 2.5. A t outside 0..1 extrapolates.
     */
    private static float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }
}
