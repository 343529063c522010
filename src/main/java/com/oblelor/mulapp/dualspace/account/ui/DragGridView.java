/*
 * Lets the user drag grid cells. onTouchEvent records each touch down; startDragging snapshots the
 * cell under it into a bitmap on the root view's overlay and hides the cell through the adapter.
 * From then on onTouchEvent takes every event: moves slide the bitmap and either swap cells or
 * track which half of the top bar is under the finger, up drops, and cancel aborts. dragging,
 * dragPosition and area form the drag state that stopDragging resets. The listener hears each
 * step, and an adapter implementing DragGridAdapter applies the data changes.
 */
package com.oblelor.mulapp.dualspace.account.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.oblelor.mulapp.framework.utils.DensityUtils;

/**
 * Grid whose cells can be dragged: the dragged cell floats under the finger while its slot is
 * hidden, hovering over another cell swaps the two through the adapter, and the top bar (left half
 * delete, right half shortcut) takes the drop.
 */
public class DragGridView extends GridView {

    /** Height of the delete/shortcut bar at the top of the window. */
    private static final int TOP_BAR_DP = 55;

    /**
     * Which part of the top bar the finger is over; setArea turns each change into leave and enter
     * callbacks.
     */
    private static final int AREA_NONE = 0;
    private static final int AREA_DELETE = 1;
    private static final int AREA_SHORTCUT = 2;

    private DragMoveListener dragMoveListener;
    private boolean dragging;
    /**
     * Adapter position of the dragged item, updated after each swap so it follows the item.
     */
    private int dragPosition = AdapterView.INVALID_POSITION;
    private int area = AREA_NONE;
    private float downX;
    private float downY;
    /**
     * Finger offset inside the cell at drag start, so the bitmap keeps the same grab point instead
     * of jumping its corner under the finger.
     */
    private int offsetX;
    private int offsetY;
    private BitmapDrawable floatView;
    /**
     * Reused buffer for getLocationInWindow, so moves allocate nothing.
     */
    private final int[] location = new int[2];

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDragMoveListener(DragMoveListener listener) {
        this.dragMoveListener = listener;
    }

    /**
     * Starts dragging the cell under the last touch down, typically from a long click.
     */
    public void startDragging() {
        // Relies on the last ACTION_DOWN seen by onTouchEvent. With no cell there, pointToPosition
        // gives INVALID_POSITION, getChildAt gets a negative index and returns null, and the drag
        // does not start.
        int position = pointToPosition((int) downX, (int) downY);
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (dragging || cell == null || cell.getWidth() == 0 || cell.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        floatView = new BitmapDrawable(getResources(), bitmap);
        offsetX = (int) downX - cell.getLeft();
        offsetY = (int) downY - cell.getTop();
        getRootView().getOverlay().add(floatView);
        moveFloatView(downX, downY);

        dragging = true;
        dragPosition = position;
        if (getParent() != null) {
            // Keeps a scrolling parent from taking the gesture mid-drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        DragGridAdapter adapter = getDragAdapter();
        if (adapter != null) {
            adapter.setHiddenPosition(position);
        }
        if (dragMoveListener != null) {
            dragMoveListener.onDragStart();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // Before a drag, the down point is saved for startDragging, and GridView handles
            // scrolling, clicks and long clicks as usual.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
            }
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveFloatView(ev.getX(), ev.getY());
                onDragMove(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_UP:
                onDrop();
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDragging();
                if (dragMoveListener != null) {
                    dragMoveListener.onDragCancel();
                }
                break;
        }
        // While dragging, every event is consumed, so the grid neither scrolls nor clicks.
        return true;
    }

    private void onDragMove(float x, float y) {
        // Uses window coordinates because the bar is measured from the top of the window, not of
        // the grid. At density 2 the bar is 110 px; a finger at window y 80 in the left half of
        // the root view means delete.
        getLocationInWindow(location);
        int windowX = location[0] + (int) x;
        int windowY = location[1] + (int) y;
        if (windowY < DensityUtils.dpToPx(getContext(), TOP_BAR_DP)) {
            setArea(windowX < getRootView().getWidth() / 2 ? AREA_DELETE : AREA_SHORTCUT);
            return;
        }
        setArea(AREA_NONE);
        int position = pointToPosition((int) x, (int) y);
        // No swap onto empty space, onto the dragged cell itself, or onto a cell the listener
        // flags as an add symbol.
        if (position == AdapterView.INVALID_POSITION || position == dragPosition
                || (dragMoveListener != null && dragMoveListener.isAddSymbol(position))) {
            return;
        }
        DragGridAdapter adapter = getDragAdapter();
        if (adapter != null) {
            // The hidden slot follows the item to its new position. Dragging 2 over 5 gives
            // moveItem(2,5), hide 5, onSwapItem(2,5), and dragPosition 5.
            adapter.moveItem(dragPosition, position);
            adapter.setHiddenPosition(position);
        }
        if (dragMoveListener != null) {
            dragMoveListener.onSwapItem(dragPosition, position);
        }
        dragPosition = position;
    }

    private void onDrop() {
        // Captured first because stopDragging resets area to none and the position to
        // INVALID_POSITION.
        int dropArea = area;
        int position = dragPosition;
        stopDragging();
        if (dropArea == AREA_DELETE) {
            DragGridAdapter adapter = getDragAdapter();
            if (adapter != null) {
                adapter.removeItem(position);
            }
            if (dragMoveListener != null) {
                dragMoveListener.onDeleteItem(position);
            }
        } else if (dropArea == AREA_SHORTCUT && dragMoveListener != null) {
            dragMoveListener.onCreateShortcut(position);
        }
        if (dragMoveListener != null) {
            // Follows every drop, after any delete or shortcut callback; a cancel gets
            // onDragCancel instead.
            dragMoveListener.onDragEnd();
        }
    }

    private void stopDragging() {
        dragging = false;
        // Clearing the area through setArea fires the leave callback for the part of the bar the
        // finger was over.
        setArea(AREA_NONE);
        if (floatView != null) {
            getRootView().getOverlay().remove(floatView);
            floatView = null;
        }
        DragGridAdapter adapter = getDragAdapter();
        if (adapter != null) {
            adapter.setHiddenPosition(AdapterView.INVALID_POSITION);
        }
        dragPosition = AdapterView.INVALID_POSITION;
    }

    private void setArea(int newArea) {
        // Callbacks fire only on change; moving from delete straight to shortcut gives leave
        // delete, then enter shortcut.
        if (newArea == area) {
            return;
        }
        int oldArea = area;
        area = newArea;
        if (dragMoveListener == null) {
            return;
        }
        if (oldArea == AREA_DELETE) {
            dragMoveListener.onLeaveDeleteArea();
        } else if (oldArea == AREA_SHORTCUT) {
            dragMoveListener.onLeaveShortcutArea();
        }
        if (newArea == AREA_DELETE) {
            dragMoveListener.onEnterDeleteArea();
        } else if (newArea == AREA_SHORTCUT) {
            dragMoveListener.onEnterShortcutArea();
        }
    }

    private void moveFloatView(float x, float y) {
        if (floatView == null) {
            return;
        }
        getLocationInWindow(location);
        // Bounds are the finger's window position minus the grab offset, keeping the bitmap's
        // size.
        int left = location[0] + (int) x - offsetX;
        int top = location[1] + (int) y - offsetY;
        Bitmap bitmap = floatView.getBitmap();
        floatView.setBounds(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    private DragGridAdapter getDragAdapter() {
        return getAdapter() instanceof DragGridAdapter ? (DragGridAdapter) getAdapter() : null;
    }

    public interface DragGridAdapter {
        void moveItem(int oldPosition, int newPosition);

        void setHiddenPosition(int position);

        void removeItem(int position);
    }

    public interface DragMoveListener {
        void onDragStart();

        void onDragEnd();

        void onDragCancel();

        void onEnterDeleteArea();

        void onLeaveDeleteArea();

        void onEnterShortcutArea();

        void onLeaveShortcutArea();

        void onDeleteItem(int position);

        void onCreateShortcut(int position);

        void onSwapItem(int fromPosition, int toPosition);

        boolean isAddSymbol(int position);
    }
}
