/*
 * Distinguishes the two kinds of one-time password token: counter-based HOTP and time-based TOTP.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.PwdGenerator.Util;

public enum TokenType {
    /**
     * Token type that changes each time it is generated
     */
    HOTP,
    /**
     * Token type that changes over time
     */
    TOTP
}
