/*
 * Lets the host ask the fragment to show or hide hidden tokens.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Fragments;

public interface TokenOperationHandler {
    void onToggleHiddenItemsRequested(Boolean show);
}
