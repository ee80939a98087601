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
    private static final float b = (float) Math.toRadians(45);

    // Gap between the bars
    private float f;
    // Intrinsic width and height
    private final int i_2;
    /**
     * Single stroke paint shared by all three bars; the color, width, alpha and filter setters all
     * change it.
     */
    private final Paint a = new Paint();
    // Whether the bars spin while animating
    private boolean g;
    // Length of a bar
    private float d;
    // Length of the arrow shaft
    private float e;
    // Length of the arrow head
    private float c;
    // Offset of the arrow shaft caused by the bar thickness
    private float l;
    // Animation progress between 0 and 1
    private float k;
    /**
     * Reused for every frame and rewound at the start of each draw.
     */
    private final Path h = new Path();
    // Whether the spin direction is flipped
    private boolean j_2 = false;
    // Layout direction mode
    private int m = 2;

    public d_2(Context themedContext) {
        a.setStyle(Paint.Style.STROKE);
        a.setStrokeJoin(Paint.Join.MITER);
        a.setStrokeCap(Paint.Cap.BUTT);
        a.setAntiAlias(true);

        // Reads the DrawerArrowToggle attributes from the theme; the array must be recycled after
        // the last read.
        final TypedArray array = themedContext.getTheme().obtainStyledAttributes(
                null, R.styleable.DrawerArrowToggle,
                R.attr.drawerArrowStyle,
                R.style.Base_Widget_AppCompat_DrawerArrowToggle);
        a(array.getColor(R.styleable.DrawerArrowToggle_color, 0));
        a(array.getDimension(R.styleable.DrawerArrowToggle_thickness, 0));
        a(array.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
        b(Math.round(array.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0)));

        i_2 = array.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
        // Bar length and arrow head length are rounded to whole pixels; the shaft length is not.
        d = Math.round(array.getDimension(R.styleable.DrawerArrowToggle_barLength, 0));
        c = Math.round(array.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0));
        e = array.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0);

        array.recycle();
    }

    public void a(int color) {
        if (color != a.getColor()) {
            a.setColor(color);
            invalidateSelf();
        }
    }

    /**
     * The shaft cut depends on the thickness: thickness 2 gives l = 1 × cos 45° ≈ 0.71.
     */
    public void a(float barThickness) {
        if (a.getStrokeWidth() != barThickness) {
            a.setStrokeWidth(barThickness);

            // Since the line thickness changes we need to recalculate the offset
            l = (float) ((barThickness / 2f) * Math.cos(b));

            invalidateSelf();
        }
    }

    public void b(float gap) {
        if (gap != f) {
            f = gap;
            invalidateSelf();
        }
    }

    public void a(boolean spin) {
        if (g != spin) {
            g = spin;
            invalidateSelf();
        }
    }

    public void b(boolean flipped) {
        if (this.j_2 != flipped) {
            this.j_2 = flipped;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        final boolean rtl;
        // Modes 0 and 1 force the direction; mode 3 inverts the test that mode 2 uses.
        switch (m) {
            case 0:
                rtl = false;
                break;
            case 1:
                rtl = true;
                break;
            case 3:
                rtl = DrawableCompat.getLayoutDirection(this) == 0;
                break;
            case 2:
            default:
                rtl = DrawableCompat.getLayoutDirection(this) == 1;
                break;
        }

        // Interpolate the various kinds of movements for the three bars we draw.
        final float arrowHeadLength = (float) Math.sqrt(c * c * 2);
        // The head diagonal is c·√2, so c = 8 gives about 11.31. The bars shrink from d toward it
        // as k rises.
        final float arrowHeadBarLength = a(d, arrowHeadLength, k);
        final float arrowShaftLength = a(d, e, k);
        final float arrowShaftCut = Math.round(a(0f, l, k));
        final float rotation = a(0f, b, k);

        // Left-to-right spins from -180° to 0° and right-to-left from 0° to 180°; at k = 0.5 that
        // is -90° or 90°.
        final float canvasRotate = a(rtl ? 0f : -180f,
                rtl ? 180f : 0f, k);

        final float arrowWidth = Math.round(Math.cos(rotation) * arrowHeadBarLength);
        final float arrowHeight = Math.round(arrowHeadBarLength * Math.sin(rotation));

        h.rewind();
        // The outer bar offset runs from gap + thickness at k = 0 to -l at k = 1.
        final float topBottomArrowSize = a(f + a.getStrokeWidth(),
                -l, k);

        float arrowEdge = -arrowShaftLength / 2;

        // Draw middle
        h.moveTo(arrowEdge + arrowShaftCut, 0);
        h.rLineTo(arrowShaftLength - arrowShaftCut * 2, 0);
        h.moveTo(arrowEdge, topBottomArrowSize);
        h.rLineTo(arrowWidth, arrowHeight);
        h.moveTo(arrowEdge, -topBottomArrowSize);
        h.rLineTo(arrowWidth, -arrowHeight);

        h.close();

        canvas.save();

        final float barThickness = a.getStrokeWidth();
        final float distanceToCenter = f + (barThickness * 1.5f);
        // spacing is truncated to int, so spacing / 4 is integer division. Height 24, thickness 2
        // and gap 3 give spacing 12 and yOffset 6 + 6 = 12; spacing 13 still gives 6 + 6.
        final int spacing = (int) (bounds.height() - 3 * barThickness - 2 * f);
        final float yOffset = spacing / 4 * 2 + distanceToCenter;

        canvas.translate(bounds.centerX(), yOffset);

        // Rotate the whole canvas if spinning, if not, rotate it 180 for right-to-left
        if (g) {
            // The spin direction reverses when exactly one of flipped and rtl is set.
            canvas.rotate(canvasRotate * ((j_2 ^ rtl) ? -1 : 1));
        } else if (rtl) {
            canvas.rotate(180f);
        }
        canvas.drawPath(h, a);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != a.getAlpha()) {
            a.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        a.setColorFilter(colorFilter);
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
        // Width and height both return i_2, so the drawable is square.
        return i_2;
    }

    @Override
    public int getIntrinsicWidth() {
        return i_2;
    }

    /**
     * Sets the progress of the hamburger to arrow animation.
     *
     * @param progress value between 0 an 1 specifying the rotation of the arrow
     */
    public void c(float progress) {
        // Progress is not clamped; values outside 0..1 extrapolate through a().
        if (this.k != progress) {
            this.k = progress;
            invalidateSelf();
        }
    }

    /**
     * Linear interpolation: a(0, 10, 0.25) = 2.5. A t outside 0..1 extrapolates.
     */
    private static float a(float a, float b, float t) {
        return a + t * (b - a);
    }
}
