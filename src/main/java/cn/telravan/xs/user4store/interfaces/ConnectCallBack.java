/*
 * Request lifecycle hooks, each taking any number of untyped arguments.
 */
package cn.telravan.xs.user4store.interfaces;

public interface ConnectCallBack {

    public void start(Object... start);

    public void finish(Object... finish);

    public void failure(Object... failure);

    public void success(Object... success);
}
