package app.cart;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Covers the activity's window with the backdrop colour and a spinner in the given colour while a
 * request runs. The cover takes every touch, and back presses are consumed while it is shown.
 */
public final class ProgressOverlay {
    private final Activity activity;
    private final int color;
    private final int backdropColor;
    /**
     * Non-null exactly while the cover is in the decor view.
     */
    private View overlay;

    private ProgressOverlay(Activity activity, int color, int backdropColor) {
        this.activity = activity;
        this.color = color;
        this.backdropColor = backdropColor;
    }

    public static final class Builder {
        private int color;
        private int backdropColor;

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setBackdropColor(int backdropColor) {
            this.backdropColor = backdropColor;
            return this;
        }

        /**
         * A colour that was never set stays 0, which is fully transparent.
         */
        public ProgressOverlay build(Activity activity) {
            return new ProgressOverlay(activity, color, backdropColor);
        }
    }

    /**
     * Showing twice keeps one overlay.
     */
    public void show() {
        if (overlay != null) {
            return;
        }
        FrameLayout cover = new FrameLayout(activity);
        cover.setBackgroundColor(backdropColor);
        // Clickable and focusable, so touches and focus stop here instead of reaching the views
        // beneath.
        cover.setClickable(true);
        cover.setFocusable(true);
        ProgressBar spinner = new ProgressBar(activity);
        spinner.setIndeterminate(true);
        spinner.setIndeterminateTintList(ColorStateList.valueOf(color));
        cover.addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(cover,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay = cover;
    }

    public void dismiss() {
        if (overlay == null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(overlay);
        overlay = null;
    }

    /**
     * True while the overlay is shown: the back press is taken and goes no further.
     */
    public boolean consumeBack() {
        return overlay != null;
    }
}
