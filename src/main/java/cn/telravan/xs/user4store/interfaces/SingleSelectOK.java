/*
 * Callback that receives the chosen item, as an Object, when a selection is confirmed.
 */
package cn.telravan.xs.user4store.interfaces;

public interface SingleSelectOK {

    public void ensure(Object currentSelected);
}
