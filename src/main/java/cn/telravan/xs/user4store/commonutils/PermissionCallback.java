/*
 * Defines the callback that reports whether a permission request succeeded or failed, keyed by its
 * request code.
 */
package cn.telravan.xs.user4store.commonutils;

public interface PermissionCallback {
    void permissionSuccess(int requestCode);

    void permissionFailed(int requestCode);
}
