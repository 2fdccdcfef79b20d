/*
 * A null-safe equality helper: two nulls are equal, and a null never equals a non-null.
 */
package com.minelix.two.fa.wps.authentication.two.factor.CommonUtils;

public final class CommonUtil {
  
  private CommonUtil() {
    // for Util class
  }

  public static boolean equals(Object obj1, Object obj2) {
    return obj1 == null && obj2 == null || obj1 != null && obj1.equals(obj2);
  }

}
