/*
 * Exposes one permission-name string constant, nested under the permission class.
 */
package com.quabelor;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.quabelor.permission.JPUSH_MESSAGE";
  }
}
