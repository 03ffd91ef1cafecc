/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.md.yleducationuser;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.md.yleducationuser.permission.JPUSH_MESSAGE";
  }
}
