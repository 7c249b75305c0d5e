package cn.telravan.xs.user4store;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
