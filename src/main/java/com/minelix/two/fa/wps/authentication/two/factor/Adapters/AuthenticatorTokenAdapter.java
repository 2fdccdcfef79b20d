/*
 * Binds token rows read from the cursor with cupboard, translating every shown position to a
 * cursor position through mOrder. mOrder starts as the identity and is rebuilt whenever its size
 * differs from the item count; drags rearrange only this list. Row actions (hide, delete after
 * confirmation, share, next HOTP code) end in TokenModifyListener calls, while copy goes straight
 * to the clipboard.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Adapters;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.minelix.two.fa.wps.authentication.two.factor.R;
import com.minelix.two.fa.wps.authentication.two.factor.TokenUtils.Token;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * Token rows over the loader's cursor. A drag only changes the shown order (mOrder, shown position
 * to cursor position) until saveNewSortOrder stores it; a new cursor starts from its own order.
 * Changes to a token go to the TokenModifyListener.
 */
public class AuthenticatorTokenAdapter extends AuthenticatorCursorAdapter<AuthenticatorTokenViewHolder> implements TokenActionListener {

    private final TokenModifyListener mModifyListener;
    private final Picasso mIconPicasso;
    /**
     * One set is handed to every bound holder and shared across all binds; the adapter itself
     * never reads or clears it.
     */
    private final TreeSet<Long> mRestoreState = new TreeSet<>();
    /**
     * Entry i is the cursor position shown at position i; for 3 rows it starts as [0,1,2].
     */
    private final List<Integer> mOrder = new ArrayList<>();

    public AuthenticatorTokenAdapter(Context context, TokenModifyListener modifyListener, Cursor cursor) {
        super(context, cursor);
        mModifyListener = modifyListener;
        mIconPicasso = Picasso.with(context);
    }

    @Override
    public AuthenticatorTokenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_token_generate, parent, false);
        return new AuthenticatorTokenViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AuthenticatorTokenViewHolder holder, int position) {
        // The base receives the cursor position, not the shown one, so a dragged row binds the
        // token that was moved there.
        super.onBindViewHolder(holder, cursorPosition(position));
    }

    @Override
    public void onBindViewHolder(AuthenticatorTokenViewHolder holder, Cursor cursor) {
        holder.bind(cupboard().withCursor(cursor).get(Token.class), this, mIconPicasso, mRestoreState);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the same mapping, so a moved row keeps its token's id.
        return super.getItemId(cursorPosition(position));
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Cleared so the next lookup rebuilds the identity order for the new cursor; an unsaved
        // drag order is lost here.
        mOrder.clear();
        return super.swapCursor(cursor);
    }

    private int cursorPosition(int position) {
        // A size mismatch (first use, rows added or removed) resets any drag order to the
        // identity.
        if (mOrder.size() != getItemCount()) {
            mOrder.clear();
            for (int i = 0; i < getItemCount(); i++) {
                mOrder.add(i);
            }
        }
        // Positions outside the list pass through unchanged.
        return position >= 0 && position < mOrder.size() ? mOrder.get(position) : position;
    }

    public int getCount() {
        return getItemCount();
    }

    public Token getItem(int position) {
        // Moves the adapter's shared cursor. Returns null for positions out of range or when the
        // cursor cannot move there.
        if (position < 0 || position >= getItemCount() || !mcursor.moveToPosition(cursorPosition(position))) {
            return null;
        }
        return cupboard().withCursor(mcursor).get(Token.class);
    }

    public void reorderItem(int fromPosition, int toPosition) {
        // Called only to make sure mOrder matches the item count before it is edited; both
        // positions must lie in 0..count-1. Example with [0,1,2] and reorderItem(0,2): removing
        // index 0 gives [1,2], and inserting 0 at index 2 gives [1,2,0], so shown row 0 now reads
        // cursor row 1.
        cursorPosition(fromPosition);
        mOrder.add(toPosition, mOrder.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Hands the shown tokens' sort orders out again in the shown order, raising ties so each
     * order is distinct, and stores the changed tokens. Returns the highest order, or -1 if empty.
     */
    public int saveNewSortOrder() {
        List<Token> tokens = new ArrayList<>();
        int[] orders = new int[getCount()];
        for (int i = 0; i < orders.length; i++) {
            Token token = getItem(i);
            tokens.add(token);
            orders[i] = token.getSortOrder();
        }
        // Only the set of existing values is kept; sorting lets the lowest one go to the first
        // shown row.
        Arrays.sort(orders);
        int order = -1;
        for (int i = 0; i < orders.length; i++) {
            // Example: shown rows with orders 5,3,3 sort to 3,3,5 and become 3,4,5, so the first
            // shown row gets 3. Only rows whose value changed are saved.
            order = Math.max(orders[i], order + 1);
            Token token = tokens.get(i);
            if (token.getSortOrder() != order) {
                token.setSortOrder(order);
                mModifyListener.TokenSaveRequested(token);
            }
        }
        return order;
    }

    @Override
    public void setHiddenStateToken(Token token, int position, boolean hidden) {
        token.setHidden(hidden);
        mModifyListener.TokenSaveRequested(token);
    }

    @Override
    public void confirmDeleteToken(Context context, Token token, int index) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(R.id.linNo).setOnClickListener(v -> dialog.dismiss());
        // Yes asks the listener to delete and then closes; No only closes.
        dialog.findViewById(R.id.linYes).setOnClickListener(v -> {
            mModifyListener.TokenDeleteRequested(token);
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void shareToken(Context context, Token token, int index) {
        mModifyListener.TokenShareRequested(token);
    }

    @Override
    public void copyToClipboardToken(Token token, int index) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText("code", token.getCode()));
        Toast.makeText(context, "Code Copied", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNewHOTPRequestedToken(Token token) {
        // The counter is raised in memory first, then the token is stored through the listener.
        token.incrementCounter();
        mModifyListener.TokenSaveRequested(token);
    }
}
