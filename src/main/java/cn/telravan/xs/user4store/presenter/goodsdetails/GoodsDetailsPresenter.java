/*
 * Callbacks through which the model reports parsed goods, tagged string results, tagged failures
 * or numeric failure codes.
 */
package cn.telravan.xs.user4store.presenter.goodsdetails;

import cn.telravan.xs.user4store.bean.GoodsInfo;

public interface GoodsDetailsPresenter {
    void success(GoodsInfo result);

    void success(String... result);

    void failed(Object... tips);
    
    void failed(int id);
}
