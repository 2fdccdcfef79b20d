/*
 * Two token kinds: counter-based HOTP and time-based TOTP.
 */
package com.minelix.two.fa.wps.authentication.two.factor.TokenUtils;

public enum TokenType {
    HOTP,
    TOTP
}
