package com.obnorio.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Must match the permission name declared in the app manifest.
     */
    public static final String app="getui.permission.GetuiService.com.obnorio.app";
  }
}
