/*
 * Screen-side contract: show or hide the loading dialog and receive parsed goods, tagged results,
 * tagged failures or codes.
 */
package cn.telravan.xs.user4store.presenter.goodsdetails;

import cn.telravan.xs.user4store.bean.GoodsInfo;

public interface IGoodsDetails {
    void showDialog();

    void dismissDialog();

    void success(GoodsInfo info);

    void success(String... result);

    void failed(Object... tips);
    
    void failed(int id);
}
