/*
 * Static helper that compares two objects for equality when either one may be null.
 */
package com.minelix.two.fa.wps.authentication.two.factor.TokenUtils;

public final class CompareIcons
{

    /**
     * Null-safe equality check.
     */
    public static boolean equals(Object param1, Object param2) {
        // Two nulls give true; null against a non-null value gives false.
        return (param1 == null && param2 == null) 
            || (param1 != null && param1.equals(param2));
    }
        
    /**
     * Hidden Constructor
     */
    private CompareIcons() {
    }
    
}
