package com.priroto.aeroportmp;

public final class BuildConfig {
  public static final Boolean ENABLE_CRASHLYTICS = Boolean.parseBoolean("true");
  public static final Boolean ENABLE_ENV_CHANGE = Boolean.parseBoolean("false");
}
