/*
 * Permission name constants for the app's cloud-to-device message permission and the platform's
 * media content control permission.
 */
package com.nortalio.player;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE = "com.nortalio.player.permission.C2D_MESSAGE";
    public static final String MEDIA_CONTENT_CONTROL = "android.permission.MEDIA_CONTENT_CONTROL";
  }
}
