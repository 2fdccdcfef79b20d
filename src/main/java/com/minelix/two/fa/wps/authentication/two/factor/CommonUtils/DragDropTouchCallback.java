/*
 * Lets ItemTouchHelper drag rows vertically and swipe them sideways, forwarding each event to the
 * listener. mDragFrom and mDragTo track one drag: the first move sets the start and every move
 * updates the end. clearView then reports the pair and resets both to -1.
 */
package com.minelix.two.fa.wps.authentication.two.factor.CommonUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press drag moves a row up or down, a sideways swipe dismisses it; both are reported to the
 * ReorderListener. A drag reports every step and, when it ends, its first and last position.
 */
public class DragDropTouchCallback extends ItemTouchHelper.Callback {

    private final ReorderListener mListener;
    /**
     * -1 means no move has happened yet in the current drag.
     */
    private int mDragFrom = -1;
    private int mDragTo = -1;

    public DragDropTouchCallback(ReorderListener listener) {
        mListener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Only the first step of a drag sets the start, so a drag 2→3→4 reports 2 as its start and
        // 4 as its end.
        if (mDragFrom == -1) {
            mDragFrom = from;
        }
        mDragTo = to;
        mListener.onItemMove(from, to);
        // Returning true tells ItemTouchHelper the move was accepted, so dragging continues from
        // the new position.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // The idle state arrives with a null holder, and swipes are not reported here.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            mListener.onItemMoveStarted(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // A long press released without any move leaves both at -1, so no completion is reported.
        if (mDragFrom != -1 && mDragTo != -1) {
            mListener.onItemMoveComplete(mDragFrom, mDragTo);
        }
        mDragFrom = -1;
        mDragTo = -1;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        mListener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    public interface ReorderListener {
        void onItemMoveStarted(int position);

        void onItemMove(int fromPosition, int toPosition);

        void onItemMoveComplete(int fromPosition, int toPosition);

        void onItemDismiss(int position);
    }
}
