/*
 * Two-action callback, one method per dialog choice: ensure or cancel.
 */
package cn.telravan.xs.user4store.interfaces;

public interface BothDialogOK {

    public void ensure();

    public void cancel();

}
