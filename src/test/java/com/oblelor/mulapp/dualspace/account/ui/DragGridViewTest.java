/*
 * Builds a three-column DragGridView below a 200-px bar in a real activity, with four 100-px-high
 * cells of which the last is "+", and setUp starts a drag from the first cell. The listener is a
 * dynamic proxy that records each call with its arguments, so each test can compare the exact
 * callback order. The tests move the touch over other cells and over the left or right end of the
 * window's top strip to check swapping, deleting and shortcut drops.
 */
package com.oblelor.mulapp.dualspace.account.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragGridViewTest {

    /** Reorders and removes like the launcher's grid adapter. */
    static class Cells extends ArrayAdapter<String> implements DragGridView.DragGridAdapter {
        final List<String> items;

        Cells(Activity a, List<String> items) {
            super(a, android.R.layout.simple_list_item_1, items);
            this.items = items;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            // A fixed 100-px height puts a, b and c in the first row and "+" in the second row of
            // the 400-px grid.
            v.setLayoutParams(new AbsListView.LayoutParams(-1, 100));
            return v;
        }

        @Override public void moveItem(int from, int to) { items.add(to, items.remove(from)); }
        @Override public void setHiddenPosition(int position) { notifyDataSetChanged(); }
        @Override public void removeItem(int position) { items.remove(position); notifyDataSetChanged(); }
    }

    private DragGridView grid;
    private Cells cells;
    /** Listener calls; the cell at position 3 is the "+" cell. */
    private final List<String> calls = new ArrayList<>();
    private int topBarY;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(new View(activity), new LinearLayout.LayoutParams(-1, 200));
        grid = new DragGridView(activity);
        grid.setNumColumns(3);
        cells = new Cells(activity, new ArrayList<>(Arrays.asList("a", "b", "c", "+")));
        grid.setAdapter(cells);
        root.addView(grid, new LinearLayout.LayoutParams(-1, 400));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        grid.setDragMoveListener((DragGridView.DragMoveListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{DragGridView.DragMoveListener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    // Any boolean method answers whether its first argument is 3, so isAddSymbol
                    // is true only for the "+" cell; the other methods get null, which suits void
                    // ones.
                    return method.getReturnType() == boolean.class ? args[0].equals(3) : null;
                }));
        int[] at = new int[2];
        grid.getLocationInWindow(at);
        // Touches are in grid coordinates, so subtracting the grid's window y puts topBarY 10 px
        // below the window's top edge; with the grid at window y 200, for example, it would be
        // -190.
        topBarY = 10 - at[1];
        View first = grid.getChildAt(0);
        // The press lands inside cell 0 before startDragging, so that cell is dragged, as
        // onSwapItem[0, 2] and onCreateShortcut[0] later show.
        touch(MotionEvent.ACTION_DOWN, first.getLeft() + 5, first.getTop() + 5);
        grid.startDragging();
    }

    private void moveOver(int position) {
        View cell = grid.getChildAt(position);
        // 5 px inside the cell's top-left corner, so the point falls in that cell.
        touch(MotionEvent.ACTION_MOVE, cell.getLeft() + 5, cell.getTop() + 5);
    }

    @Test
    public void dragSwapsCellsAndDropOnDeleteZoneRemovesIt() {
        moveOver(2);
        assertEquals(Arrays.asList("b", "c", "a", "+"), cells.items);

        // The left half of the window's top bar is the delete zone.
        touch(MotionEvent.ACTION_MOVE, 5, topBarY);
        // Moving into the zone gives onEnterDeleteArea; the drop gives onLeaveDeleteArea and then
        // onDeleteItem[2], because the dragged "a" now sits at position 2.
        touch(MotionEvent.ACTION_UP, 5, topBarY);
        assertEquals(Arrays.asList("b", "c", "+"), cells.items);
        assertEquals(Arrays.asList("onDragStart", "isAddSymbol[2]", "onSwapItem[0, 2]",
                "onEnterDeleteArea", "onLeaveDeleteArea", "onDeleteItem[2]", "onDragEnd"), calls);
    }

    @Test
    public void plusCellStaysAndDropOnShortcutZoneKeepsTheCell() {
        // Over the "+" cell isAddSymbol answers true, so no swap happens and no onSwapItem is
        // recorded.
        moveOver(3);
        // The right end of the top strip is the shortcut zone; dropping there calls
        // onCreateShortcut with the original position 0 and leaves every cell in place.
        touch(MotionEvent.ACTION_MOVE, grid.getRootView().getWidth() - 5, topBarY);
        touch(MotionEvent.ACTION_UP, grid.getRootView().getWidth() - 5, topBarY);
        assertEquals(Arrays.asList("a", "b", "c", "+"), cells.items);
        assertEquals(Arrays.asList("onDragStart", "isAddSymbol[3]", "onEnterShortcutArea",
                "onLeaveShortcutArea", "onCreateShortcut[0]", "onDragEnd"), calls);
    }

    private void touch(int action, float x, float y) {
        // A new event with down time and event time 0 and no meta state; it is recycled once the
        // grid has handled it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }
}
