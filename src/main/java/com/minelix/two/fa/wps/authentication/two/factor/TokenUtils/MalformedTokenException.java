/*
 * Checked exception carrying a message and, optionally, the underlying cause of a token failure.
 */
package com.minelix.two.fa.wps.authentication.two.factor.TokenUtils;

public class MalformedTokenException extends Exception {


    public MalformedTokenException(String detailMessage) {
        super(detailMessage);
    }


    public MalformedTokenException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
