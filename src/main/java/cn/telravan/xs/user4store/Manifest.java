/*
 * Exposes the app's JPush message permission name as a string constant.
 */
package cn.telravan.xs.user4store;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "cn.telravan.xs.user4store.permission.JPUSH_MESSAGE";
  }
}
