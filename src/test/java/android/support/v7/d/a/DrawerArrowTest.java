/*
 * Renders the themed drawable under test into bitmaps at chosen progress values and checks the
 * pixels, treating any pixel with alpha above 128 as ink. Ink is counted as strokes down one
 * column or weighed left against right. JUnit builds a new instance for each test, so each test
 * starts from a fresh drawable, while settings made within a test carry over to every later draw.
 */
package android.support.v7.d.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.LayoutDirection;
import android.view.ContextThemeWrapper;

import com.pelrinex.work.airwatch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawerArrowTest {

    private final d_2 drawable = new d_2(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

    /**
     * A fresh transparent bitmap at the intrinsic size is used each time, so only the current
     * settings show.
     */
    private Bitmap draw(float progress) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.setProgress(progress);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The number of separate strokes that the column crosses.
     */
    private static int strokes(Bitmap bitmap, int x) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            boolean inked = Color.alpha(bitmap.getPixel(x, y)) > 128;
            boolean above = y > 0 && Color.alpha(bitmap.getPixel(x, y - 1)) > 128;
            // A stroke is counted where ink starts below an uninked pixel or at the top edge:
            // inked rows 2–3, 7–8 and 12–13 give 3.
            count += inked && !above ? 1 : 0;
        }
        return count;
    }

    /**
     * Ink left of centre minus ink right of centre.
     */
    private static int leftHeavy(Bitmap bitmap) {
        int balance = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // signum(width/2 - x) gives +1 left of centre, 0 at centre and -1 to the right:
                // with width 24, x 10 adds 1, x 12 adds 0 and x 15 subtracts 1.
                balance += Color.alpha(bitmap.getPixel(x, y)) > 128 ? Integer.signum(bitmap.getWidth() / 2 - x) : 0;
            }
        }
        return balance;
    }

    @Test
    public void drawsBarsThenAnArrowMirroredForRightToLeft() {
        drawable.setColor(Color.BLACK);
        int centre = drawable.getIntrinsicWidth() / 2;
        assertEquals(3, strokes(draw(0f), centre));
        Bitmap arrow = draw(1f);
        assertEquals(1, strokes(arrow, centre));
        assertTrue(leftHeavy(arrow) > 0);
        drawable.setLayoutDirection(LayoutDirection.RTL);
        // Right-to-left must put the weight on the right side instead.
        assertTrue(leftHeavy(draw(1f)) < 0);
    }

    @Test
    public void spinFlipColourThicknessGapAndAlphaChangeTheDrawing() {
        drawable.setColor(Color.RED);
        Bitmap spinning = draw(0.5f);
        assertEquals(Color.RED, spinning.getPixel(drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2));
        drawable.setVerticalMirror(true);
        // Each later drawing is compared with the spinning one, so the mirror alone, and then the
        // mirror with spin off, must each differ from it.
        assertFalse(spinning.sameAs(draw(0.5f)));
        drawable.setSpinEnabled(false);
        assertFalse(spinning.sameAs(draw(0.5f)));
        Bitmap bars = draw(0f);
        drawable.setGapSize(6f);
        Bitmap spaced = draw(0f);
        assertFalse(bars.sameAs(spaced));
        drawable.setBarThickness(6f);
        assertFalse(spaced.sameAs(draw(0f)));
        drawable.setAlpha(0);
        // With alpha 0 no pixel passes the 128 threshold, so the column shows no strokes.
        assertEquals(0, strokes(draw(0f), drawable.getIntrinsicWidth() / 2));
    }
}
