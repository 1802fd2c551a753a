/*
 * Holds the custom permission name this package uses for GCM messages.
 */
package com.mivivik.app;

public final class Manifest
{
  /**
   * Base GCM Android permission
   */
  public final static class permission
  {
    public final static String C2D_MESSAGE = "com.mivivik.app.permission.C2D_MESSAGE";
  }
}
