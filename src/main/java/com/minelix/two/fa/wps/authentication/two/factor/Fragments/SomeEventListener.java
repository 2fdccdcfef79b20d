/*
 * Host callback telling whether the token list is empty (0) or not (1).
 */
package com.minelix.two.fa.wps.authentication.two.factor.Fragments;

public interface SomeEventListener {

    public void createTokenEvent(int tokenState);


}
