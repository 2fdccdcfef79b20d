/*
 * Holds a single static null-safe equality helper, and its private constructor prevents creating
 * instances.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.PwdGenerator.Util;

public final class PwdCommonUtil {

    private PwdCommonUtil(){}

    /**
     * Null-safe equality check.
     */
    public static boolean equals(Object a, Object b){
        return (a == null) ? (b == null) : a.equals(b);
    }
}
