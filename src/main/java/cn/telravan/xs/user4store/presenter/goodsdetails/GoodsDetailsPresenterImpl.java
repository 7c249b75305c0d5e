/*
 * Sits between the goods detail view and the model. The view calls the request methods, which test
 * connectivity, show the view's dialog and forward to a model built with this object as its
 * callback target. The model's replies come back through the success and failed methods, which
 * close the dialog and pass the result on to the view. Both references are nulled by destroy, so
 * every step checks them first.
 */
package cn.telravan.xs.user4store.presenter.goodsdetails;

import cn.telravan.xs.user4store.assisutils.DeviceUtils;
import cn.telravan.xs.user4store.bean.GoodsInfo;

/**
 * Implements the model interface as well, so the view issues requests through the same object that
 * delivers its results.
 */
public class GoodsDetailsPresenterImpl implements GoodsDetailsModel, GoodsDetailsPresenter{
    private IGoodsDetails view;
    private GoodsDetailsModelImpl model;

    public GoodsDetailsPresenterImpl(IGoodsDetails view) {
        this.view = view;
        model = new GoodsDetailsModelImpl(this);
    }

    @Override
    public void success(GoodsInfo goodsInfo) {
        if (view!=null) {
			// Only a null result closes the dialog here; when details are present, the dialog
			// stays open and the view receives the data.
			if (goodsInfo == null) {
				view.dismissDialog();
			}
			view.success(goodsInfo);
        }
    }

    @Override
    public void success(String... result) {
    	if (view!=null) {
    		view.dismissDialog();
    		view.success(result);
    	}
    }

    @Override
    public void failed(int id) {
    	if (view!=null) {
    		view.dismissDialog();
    		view.failed(id);
    	}
    }
    
    @Override
    public void failed(Object... tips) {
    	if (view!=null) {
    		view.dismissDialog();
    		view.failed(tips);
    	}
    }
    
    /** 取消网络请求 */
    @Override
    public void cancelNetWork() {
        if (model!=null) {
            model.cancelNetWork();
        }
    }
    
    /**
     * Clears the model's presenter reference first so that late replies are dropped, then releases
     * both references; after this, every method does nothing.
     */
    @Override
    public void destroy() {
    	if (model!=null) {
    		model.destroy();
    	}
    	model = null;
    	view = null;
    }

    @Override
    public void getGoodsDetails(String goodsId, int position) {
        // Without a network the request is skipped and the view gets code 0, the same code the
        // model uses for a failed detail request.
        if (!DeviceUtils.isNetworkAvailable()) {
        	if (view!=null) {
        		view.failed(0);
        	}
		}else {
			if (view!=null) {
				view.showDialog();
			}
			if (model!=null) {
				model.getGoodsDetails(goodsId,position);
			}
		}
    }

    @Override
    public void addToShippingCart(String goodsId) {
        // Offline, this request and the two below report code 1 straight to the view without
        // showing the dialog.
        if (!DeviceUtils.isNetworkAvailable()) {
        	if (view!=null) {
        		view.failed(1);
        	}
        }else {
        	if (view!=null) {
				view.showDialog();
			}
        	if (model!=null) {
        		model.addToShippingCart(goodsId);
			}
		}
    }

	@Override
	public void getShoppingCartNum() {
		if (!DeviceUtils.isNetworkAvailable()) {
			if (view!=null) {
        		view.failed(1);
        	}
		}else {
        	if (view!=null) {
				view.showDialog();
			}
        	if (model!=null) {
        		model.getShoppingCartNum();
			}
		}
	}

	@Override
	public void checkGoodsStock(String goodsId) {
		if (!DeviceUtils.isNetworkAvailable()) {
			if (view!=null) {
        		view.failed(1);
        	}
		}else {
			if (view!=null) {
				view.showDialog();
			}
        	if (model!=null) {
        		model.checkGoodsStock(goodsId);
			}
		}
	}
}
