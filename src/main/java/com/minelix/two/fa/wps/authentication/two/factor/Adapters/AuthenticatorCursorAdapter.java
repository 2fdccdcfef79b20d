/*
 * Provides a base for RecyclerView adapters whose rows come from a database Cursor, with each
 * row's id read from its "_id" column. mDataValid records whether the current cursor may be read.
 * The registered DataSetObserver sets that flag when the cursor reports a change or an
 * invalidation and then refreshes the list, and swapCursor sets it whenever the cursor is
 * replaced. Subclasses bind a row through the abstract onBindViewHolder, which receives the cursor
 * already moved to that row.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AuthenticatorCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final Context context;
    public final NotifyingDataSetObserver setObserver;
    public boolean mDataValid;
    public int m_row_id_column;
    public Cursor mcursor;

    public abstract void onBindViewHolder(VH vh, Cursor cursor);

    public AuthenticatorCursorAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.mcursor = cursor;
        this.mDataValid = cursor != null;
        // getColumnIndex here gives -1 when there is no "_id" column, whereas swapCursor uses
        // getColumnIndexOrThrow and throws instead.
        this.m_row_id_column = mDataValid ? mcursor.getColumnIndex("_id") : -1;
        this.setObserver = new NotifyingDataSetObserver();
        if (mcursor != null)
            mcursor.registerDataSetObserver(setObserver);
    }

    public class NotifyingDataSetObserver extends DataSetObserver {
        private NotifyingDataSetObserver() {
        }

        @Override
        public void onChanged() {
            super.onChanged();
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            mDataValid = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns the row's "_id" value. When the cursor is invalid, null, or cannot move to the
        // position, the id is 0.
        if (mDataValid && mcursor != null && mcursor.moveToPosition(position)) {
            return mcursor.getLong(m_row_id_column);
        } else {
            return 0;
        }
    }

    // Stable ids are always enabled, whatever the caller passes.
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // A row is bound only when the cursor is valid and can move to the position. Otherwise
        // binding fails with IllegalStateException.
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!mcursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        onBindViewHolder(holder, mcursor);
    }

    /**
     * Unlike swapCursor, this closes the replaced cursor. Passing the current cursor again makes
     * swapCursor return null, so nothing is closed.
     */
    public void changeCursor(Cursor newCursor) {
        Cursor cursor = swapCursor(newCursor);
        if (cursor != null) {
            cursor.close();
        }
    }

    public Cursor swapCursor(Cursor newCursor) {
        // For the same cursor, nothing changes and null is returned. For a different one, the
        // observer moves from the old cursor to the new one, and the old cursor is returned still
        // open.
        if (newCursor == mcursor) {
            return null;
        }
        Cursor cursor = mcursor;
        if (cursor != null && setObserver != null) {
            cursor.unregisterDataSetObserver(setObserver);
        }
        mcursor = newCursor;
        if (newCursor != null) {
            if (setObserver != null) {
                newCursor.registerDataSetObserver(setObserver);
            }
            m_row_id_column = newCursor.getColumnIndexOrThrow("_id");
            mDataValid = true;
            notifyDataSetChanged();
        } else {
            // A null cursor leaves an empty list, because getItemCount then returns 0.
            m_row_id_column = -1;
            mDataValid = false;
            notifyDataSetChanged();
        }
        return cursor;
    }

    @Override
    public int getItemCount() {
        if (mDataValid && mcursor != null) {
            return mcursor.getCount();
        } else {
            return 0;
        }
    }

    public Context getContext() {
        return context;
    }

    public Cursor getCursor() {
        return mcursor;
    }
}
