// Stand-in for the third-party drag/swipe helper com.droidhelios.swipedrag.SwipeDragHelper, which
// no registry serves. Builder attaches a real ItemTouchHelper to the RecyclerView: a drag started
// with getTouchHelper().startDrag(holder) moves rows (except the disabled positions) and reports
// each move, swipe and state change to the adapter's ActionListener. getListUtil() keeps the
// user's row order as JSON in SharedPreferences.
package com.droidhelios.swipedrag;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SwipeDragHelper {

    private final ActionListener actionListener;
    private final ItemTouchHelper touchHelper;
    private final ListUtil listUtil;
    private List<Integer> disableDragPositionList = new ArrayList<>();

    private SwipeDragHelper(RecyclerView recyclerView, ActionListener actionListener) {
        this.actionListener = actionListener;
        this.listUtil = new ListUtil(recyclerView.getContext());
        this.touchHelper = new ItemTouchHelper(new DragCallback());
        this.touchHelper.attachToRecyclerView(recyclerView);
    }

    @SuppressWarnings("rawtypes")
    public static <A extends RecyclerView.Adapter & ActionListener> SwipeDragHelper Builder(RecyclerView recyclerView, A adapter) {
        return new SwipeDragHelper(recyclerView, adapter);
    }

    /**
     * Rows at these adapter positions can neither be dragged nor be dropped on.
     */
    public SwipeDragHelper setDisableDragPositionList(List<Integer> disableDragPositionList) {
        this.disableDragPositionList = disableDragPositionList != null ? disableDragPositionList : new ArrayList<Integer>();
        return this;
    }

    public ListUtil getListUtil() {
        return listUtil;
    }

    public ItemTouchHelper getTouchHelper() {
        return touchHelper;
    }

    /**
     * Shakes the view sideways by offset pixels, each swing lasting duration ms, until its
     * animation is cleared.
     */
    public void makeMeShake(View view, int duration, int offset) {
        Animation shake = new TranslateAnimation(-offset, offset, 0, 0);
        shake.setDuration(duration);
        shake.setRepeatMode(Animation.REVERSE);
        shake.setRepeatCount(Animation.INFINITE);
        view.startAnimation(shake);
    }

    private boolean isDragDisabled(int position) {
        return disableDragPositionList.contains(position);
    }

    private class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            if (isDragDisabled(viewHolder.getBindingAdapterPosition())) {
                return makeMovementFlags(0, 0);
            }
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Drags start only through getTouchHelper().startDrag(holder).
            return false;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            int from = viewHolder.getBindingAdapterPosition();
            int to = target.getBindingAdapterPosition();
            if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION || isDragDisabled(to)) {
                return false;
            }
            actionListener.onViewMoved(viewHolder, from, to);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            actionListener.onViewSwiped(viewHolder.getBindingAdapterPosition());
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            actionListener.onStateChanged(viewHolder, actionState);
        }
    }

    public interface ActionListener {
        void onViewMoved(RecyclerView.ViewHolder viewHolder, int oldPosition, int newPosition);

        void onViewSwiped(int position);

        void onStateChanged(RecyclerView.ViewHolder viewHolder, int actionState);
    }
}
