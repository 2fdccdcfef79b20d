/*
 * Callbacks a token row uses to hand actions back to its owner: delete confirmation, QR sharing,
 * copying, hiding and requesting the next HOTP code, with the row's adapter position as index.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Adapters;

import android.content.Context;

import com.minelix.two.fa.wps.authentication.two.factor.TokenUtils.Token;

public interface TokenActionListener {
    void confirmDeleteToken(Context context, Token token, int index);

    void shareToken(Context context, Token token, int index);

    void copyToClipboardToken(Token token, int index);

    void setHiddenStateToken(Token token, int position, boolean hidden);

    void onNewHOTPRequestedToken(Token token);
}
