/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.nordelor.funcast2017;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.nordelor.funcast2017.permission.C2D_MESSAGE";
  }
}
