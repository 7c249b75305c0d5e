/*
 * Single-action callback with one confirm method, ensure.
 */
package cn.telravan.xs.user4store.interfaces;

public interface SingleDialogOK {
    public void ensure();
}
