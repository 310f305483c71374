/*
 * Checks the item decoration that puts a divider between list items. A three-item list of 40-pixel
 * views is laid out in each orientation, and the decoration sizes the layout manager recorded are
 * read back. The divider drawable is 3 pixels high and 5 wide, so a vertical list should get
 * 3-pixel gaps and a horizontal one 5-pixel gaps, with none after the last item.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DividerDecorationTest {

    /**
     * Builds a list in a 400 by 400 frame. The decoration is given 1 for vertical and 0 for
     * horizontal, the values of RecyclerView's VERTICAL and HORIZONTAL constants.
     */
    private static RecyclerView list(int orientation) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
        recycler.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(40, 40));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        ShapeDrawable divider = new ShapeDrawable();
        divider.setIntrinsicHeight(3);
        divider.setIntrinsicWidth(5);
        recycler.addItemDecoration(new DividerDecoration(orientation == RecyclerView.VERTICAL ? 1 : 0, divider));
        activity.setContentView(recycler, new FrameLayout.LayoutParams(400, 400));
        // Idling lets layout run, so the children and their decoration insets exist.
        shadowOf(Looper.getMainLooper()).idle();
        return recycler;
    }

    @Test
    public void verticalListGetsGapsBelowEveryItemButTheLast() {
        RecyclerView recycler = list(RecyclerView.VERTICAL);
        RecyclerView.LayoutManager lm = recycler.getLayoutManager();
        assertEquals(3, recycler.getChildCount());
        for (int i = 0; i < 3; i++) {
            View child = recycler.getChildAt(i);
            // Items 0 and 1 get the drawable's 3-pixel height below them. The last item gets 0,
            // and no item gets a right inset.
            assertEquals(i < 2 ? 3 : 0, lm.getBottomDecorationHeight(child));
            assertEquals(0, lm.getRightDecorationWidth(child));
        }
        // The second item starts after the first item's 40 pixels plus the 3-pixel gap: 43.
        assertEquals(40 + 3, recycler.getChildAt(1).getTop());
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        // Drawing must restore every canvas save it makes.
        int saves = canvas.getSaveCount();
        recycler.draw(canvas);
        assertEquals(saves, canvas.getSaveCount());
    }

    @Test
    public void horizontalListGetsGapsRightOfEveryItemButTheLast() {
        RecyclerView recycler = list(RecyclerView.HORIZONTAL);
        RecyclerView.LayoutManager lm = recycler.getLayoutManager();
        for (int i = 0; i < 3; i++) {
            View child = recycler.getChildAt(i);
            // Horizontal gaps use the drawable's width, 5, and no item gets a bottom inset.
            assertEquals(i < 2 ? 5 : 0, lm.getRightDecorationWidth(child));
            assertEquals(0, lm.getBottomDecorationHeight(child));
        }
    }
}
