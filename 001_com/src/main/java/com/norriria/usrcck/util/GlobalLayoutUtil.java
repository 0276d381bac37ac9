/*
 * Detects the soft keyboard and keeps a target view, and optionally a WebView's focused field,
 * clear of it. On each global layout of the root view, the code compares the root height with the
 * window's visible frame. If the covered part is tall enough, that height is added to the target's
 * bottom padding, and the WebView is asked to scroll its focused input into view. The layout
 * listener is registered only while the target is attached: detaching removes it and restores the
 * original padding, and `release` stops tracking for good.
 */
package com.norriria.usrcck.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class GlobalLayoutUtil {
    /**
     * The keyboard threshold is the larger of 15% of the root height and 80dp. For example, a
     * 2000px root at density 3 gives max(240, 300) = 300px.
     */
    private static final float KEYBOARD_VISIBLE_RATIO = 0.15f;
    private static final int MIN_KEYBOARD_HEIGHT_DP = 80;
    /**
     * The delay lets the padding change lay out before the page scrolls.
     */
    private static final long FOCUSED_ELEMENT_SCROLL_DELAY_MS = 120L;
    /**
     * Runs only for input, textarea, select or contenteditable elements. It scrolls the element
     * into view, then moves it so its top sits 30% down the viewport. For example, innerHeight 800
     * and rect.top 500 scroll by 500 − 240 = 260.
     */
    private static final String SCROLL_FOCUSED_ELEMENT_JS =
            "(function(){"
                    + "var active=document.activeElement;"
                    + "if(!active){return;}"
                    + "var tag=(active.tagName||'').toLowerCase();"
                    + "if(tag!=='input'&&tag!=='textarea'&&tag!=='select'&&!active.isContentEditable){return;}"
                    + "if(typeof active.scrollIntoView==='function'){"
                    + "active.scrollIntoView(false);"
                    + "}"
                    + "if(typeof active.getBoundingClientRect!=='function'){return;}"
                    + "var rect=active.getBoundingClientRect();"
                    + "var offset=rect.top-(window.innerHeight*0.3);"
                    + "if(Math.abs(offset)>1&&typeof window.scrollBy==='function'){"
                    + "window.scrollBy(0, offset);"
                    + "}"
                    + "})();";

    private final Activity activity;
    private final View layoutView;
    private final WebView webView;
    /**
     * Reused on every layout pass to avoid allocating a new rectangle.
     */
    private final Rect visibleRect = new Rect();
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateKeyboardInset();
                }
            };

    private int basePaddingLeft;
    private int basePaddingTop;
    private int basePaddingRight;
    private int basePaddingBottom;
    private boolean globalLayoutListenerRegistered;
    private boolean released;
    /**
     * Starts at a value no real inset can equal, so the first `applyKeyboardInset` call always
     * sets the padding, even for 0.
     */
    private int lastKeyboardInset = Integer.MIN_VALUE;

    /**
     * Attaching re-registers the listener and posts one measurement. Detaching resets the padding
     * to its base values, so a view that detaches while the keyboard is up does not keep the extra
     * space.
     */
    private final View.OnAttachStateChangeListener attachStateChangeListener =
            new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    registerGlobalLayoutListener();
                    layoutView.post(new Runnable() {
                        @Override
                        public void run() {
                            updateKeyboardInset();
                        }
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    unregisterGlobalLayoutListener();
                    applyKeyboardInset(0);
                }
            };

    /**
     * Targets the first child of the activity's content frame, with no WebView. If there is no
     * such child, nothing is bound.
     */
    public GlobalLayoutUtil(Activity activity) {
        this(activity, findActivityContentChild(activity), null);
    }

    public GlobalLayoutUtil(Activity activity, View layoutView, WebView webView) {
        this.activity = activity;
        this.layoutView = layoutView;
        this.webView = webView;
        bindTargetView();
    }

    public GlobalLayoutUtil(Activity activity, View layoutView) {
        // Scrolling of the focused element is enabled only when the target is itself a WebView.
        this(activity, layoutView, layoutView instanceof WebView ? (WebView) layoutView : null);
    }

    private void bindTargetView() {
        if (layoutView == null || activity == null) {
            return;
        }
        // The base padding is captured once here. Padding set on the view later by other code is
        // overwritten on the next inset change.
        basePaddingLeft = layoutView.getPaddingLeft();
        basePaddingTop = layoutView.getPaddingTop();
        basePaddingRight = layoutView.getPaddingRight();
        basePaddingBottom = layoutView.getPaddingBottom();
        // Stops children from being clipped to the padding, so content can still draw in the
        // padded area.
        if (layoutView instanceof ViewGroup) {
            ((ViewGroup) layoutView).setClipToPadding(false);
        }
        layoutView.addOnAttachStateChangeListener(attachStateChangeListener);
        // The attach callback will not fire for an attachment that has already happened, so the
        // listener is registered here instead. The first measurement is posted so it runs after
        // the current layout.
        if (layoutView.isAttachedToWindow()) {
            registerGlobalLayoutListener();
            layoutView.post(new Runnable() {
                @Override
                public void run() {
                    updateKeyboardInset();
                }
            });
        }
    }

    /**
     * Idempotent. `released` is set before the padding reset, so any measurement still queued does
     * nothing, while `applyKeyboardInset(0)` still runs because it does not check the flag.
     */
    public void release() {
        if (released || layoutView == null) {
            return;
        }
        released = true;
        unregisterGlobalLayoutListener();
        layoutView.removeOnAttachStateChangeListener(attachStateChangeListener);
        applyKeyboardInset(0);
    }

    private void registerGlobalLayoutListener() {
        if (globalLayoutListenerRegistered) {
            return;
        }
        View observerView = getObserverView();
        if (observerView == null) {
            return;
        }
        ViewTreeObserver observer = observerView.getViewTreeObserver();
        // The flag is set only when the observer is alive, so a later attach can try the
        // registration again.
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListenerRegistered = true;
        }
    }

    private void unregisterGlobalLayoutListener() {
        if (!globalLayoutListenerRegistered) {
            return;
        }
        View observerView = getObserverView();
        // With no view to unregister from, only the flag is cleared.
        if (observerView == null) {
            globalLayoutListenerRegistered = false;
            return;
        }
        ViewTreeObserver observer = observerView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(globalLayoutListener);
        }
        globalLayoutListenerRegistered = false;
    }

    private void updateKeyboardInset() {
        if (released || layoutView == null) {
            return;
        }
        View observerView = getObserverView();
        // A zero height means the view has not been laid out yet, so there is nothing to measure.
        if (observerView == null || observerView.getHeight() <= 0) {
            return;
        }

        observerView.getWindowVisibleDisplayFrame(visibleRect);

        // The covered area only counts as a keyboard once it exceeds a minimum height
        int rootHeight = Math.max(observerView.getHeight(), observerView.getRootView().getHeight());
        // The part of the root below the visible frame's bottom is taken as the covered area. For
        // example, a root of 2000 with visible bottom 1200 gives 800.
        int keyboardHeight = Math.max(0, rootHeight - visibleRect.bottom);
        int minKeyboardHeight = Math.max(dp2px(MIN_KEYBOARD_HEIGHT_DP), (int) (rootHeight * KEYBOARD_VISIBLE_RATIO));
        // Smaller gaps, such as a navigation bar of 100px against a 300px threshold, count as 0.
        int inset = keyboardHeight >= minKeyboardHeight ? keyboardHeight : 0;
        applyKeyboardInset(inset);
    }

    private void applyKeyboardInset(int keyboardHeight) {
        // Repeated layouts with an unchanged inset return here, so the padding is not reset and
        // the page is not scrolled again.
        if (layoutView == null || lastKeyboardInset == keyboardHeight) {
            return;
        }
        lastKeyboardInset = keyboardHeight;
        layoutView.setPadding(
                basePaddingLeft,
                basePaddingTop,
                basePaddingRight,
                basePaddingBottom + keyboardHeight
        );
        layoutView.requestLayout();
        // The focused element is scrolled only when the keyboard opens or changes height, and only
        // if the WebView is still attached when the delay ends.
        if (keyboardHeight > 0 && webView != null) {
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!webView.isAttachedToWindow()) {
                        return;
                    }
                    webView.evaluateJavascript(SCROLL_FOCUSED_ELEMENT_JS, null);
                }
            }, FOCUSED_ELEMENT_SCROLL_DELAY_MS);
        }
    }

    /**
     * The root view is preferred; the activity's decor view is used only when no target is
     * available.
     */
    private View getObserverView() {
        if (layoutView != null && layoutView.getRootView() != null) {
            return layoutView.getRootView();
        }
        return activity == null || activity.getWindow() == null
                ? null
                : activity.getWindow().getDecorView();
    }

    private int dp2px(int dpValue) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, so 80dp at density 2.75 gives 220.
        return Math.round(dpValue * density);
    }

    private static View findActivityContentChild(Activity activity) {
        if (activity == null) {
            return null;
        }
        FrameLayout contentView = activity.findViewById(android.R.id.content);
        // Returns null when the content frame is missing or empty.
        return contentView != null && contentView.getChildCount() > 0
                ? contentView.getChildAt(0)
                : null;
    }

}
