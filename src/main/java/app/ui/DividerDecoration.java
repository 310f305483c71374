/*
 * Draws a drawable as a separator between RecyclerView items and reserves room for it, below each
 * item in a vertical list and to the right of each item otherwise. getItemOffsets makes space
 * equal to the drawable's intrinsic height or width after every item except the last. onDraw
 * paints the drawable inside that space, clipped to the padding when the list clips to its
 * padding. onDraw saves the canvas and each draw helper restores it, so the saves and restores
 * must stay paired.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class DividerDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final Drawable divider;
    /**
     * Reused for every child on each draw pass rather than made anew.
     */
    private final Rect bounds;

    public DividerDecoration(int orientation, Drawable divider) {
        this.orientation = orientation;
        this.divider = divider;
        this.bounds = new Rect();
    }

    private final void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int left;
        int right;
        if (parent.getClipToPadding()) {
            int cl = parent.getPaddingLeft();
            int cr = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(cl, parent.getPaddingTop(), cr,
                    parent.getHeight() - parent.getPaddingBottom());
            left = cl;
            right = cr;
        } else {
            left = 0;
            right = parent.getWidth();
        }
        // The loop stops before the last attached child, so no divider is drawn after it.
        for (int i = 0, n = parent.getChildCount() - 1; i < n; i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // Adding the translation keeps the divider with a child that is moving; the divider
            // fills the bottom strip of the decorated bounds, so a bottom of 200 and a height of 2
            // give the strip from 198 to 200.
            int y = bounds.bottom + Math.round(child.getTranslationY());
            int h = y - divider.getIntrinsicHeight();
            divider.setBounds(left, h, right, y);
            divider.draw(canvas);
        }
        // This undoes the clip and matches the save made in onDraw before this method is called.
        canvas.restore();
    }

    private final void drawVertical(Canvas canvas, RecyclerView parent) {
        int top;
        int bottom;
        canvas.save();
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }
        for (int i = 0, n = parent.getChildCount() - 1; i < n; i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // The divider fills the rightmost strip of the decorated bounds, so a right edge of
            // 300 and a width of 4 give the strip from 296 to 300.
            int x = bounds.right + Math.round(child.getTranslationX());
            int w = x - divider.getIntrinsicWidth();
            divider.setBounds(w, top, x, bottom);
            divider.draw(canvas);
        }
        // The second restore matches the save made in onDraw before this method is called.
        canvas.restore();
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Without a drawable, no space is reserved for any item.
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int orientation = this.orientation;
        // This uses the adapter position and the total item count, so only the final item gets no
        // extra space; with 5 items, position 4 gets 0 and positions 0 to 3 each get the
        // drawable's size.
        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();

        // 1: vertical list, dividers below items
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, (position == (itemCount - 1)) ?
                    0 : divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, (position == (itemCount - 1)) ?
                    0 : divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // With no drawable there is nothing to draw, as no space was reserved.
        if (divider == null) {
            return;
        }
        canvas.save();
        // 1: vertical list, dividers below items
        if (this.orientation == RecyclerView.VERTICAL) {
            drawHorizontal(canvas, parent);
        } else {
            drawVertical(canvas, parent);
        }
    }
}
