/*
 * Checks that GlobalLayoutUtil adds the covered height to a view's bottom padding on layout, and
 * restores the original padding when the view leaves the window. The anonymous FrameLayout reports
 * a visible frame that is short by covered[0] pixels, and the test changes that value to imitate a
 * keyboard.
 */
package com.norriria.usrcck.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GlobalLayoutUtilTest {

    @Test
    public void padsForAKeyboardOnlyAndRestoresOnDetach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, so the anonymous class can read a value the test changes later.
        final int[] covered = {10};
        FrameLayout page = new FrameLayout(activity) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                outRect.set(0, 0, getWidth(), getHeight() - covered[0]);
            }
        };
        page.setPadding(0, 0, 0, 5);
        new GlobalLayoutUtil(activity, page, null);
        activity.getWindowManager().addView(page, new WindowManager.LayoutParams());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getHeight() > 0);
        // With 10 pixels covered the padding stays at its own 5, so a small gap is not treated as
        // a keyboard.
        assertEquals(5, page.getPaddingBottom());

        // Half the height covered, for example 400 of 800, gives padding 5 + 400 = 405.
        covered[0] = page.getHeight() / 2;
        page.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5 + covered[0], page.getPaddingBottom());

        // Detaching the view from the window puts the padding back to 5.
        activity.getWindowManager().removeView(page);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, page.getPaddingBottom());
    }
}
