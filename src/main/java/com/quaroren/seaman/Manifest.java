/*
 * Holds the custom JPush message permission name as a string constant.
 */
package com.quaroren.seaman;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE="com.quaroren.seaman.permission.JPUSH_MESSAGE";
  }
}
