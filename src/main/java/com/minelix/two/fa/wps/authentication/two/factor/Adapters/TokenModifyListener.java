/*
 * Three callbacks through which a Token is handed off to be saved, deleted or shared.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Adapters;

import com.minelix.two.fa.wps.authentication.two.factor.TokenUtils.Token;

public interface TokenModifyListener {
    void TokenSaveRequested(Token token);

    void TokenDeleteRequested(Token token);

    void TokenShareRequested(Token token);
}
