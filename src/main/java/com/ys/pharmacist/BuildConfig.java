package com.ys.pharmacist;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
