/*
 * Bottom popup for PersonInfoActivity whose photograph, album and cancel buttons all go to the
 * caller's single listener, which tells them apart by view id. initPopupWindow shows it and dims
 * the activity window to alpha 0.5, and the dismiss listener restores alpha 1. destory drops the
 * activity and listener, so initPopupWindow must not be called after it.
 */
package cn.telravan.xs.user4store.dialogutils;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.user.PersonInfoActivity;

public class UserPopup implements PopupWindow.OnDismissListener {
    private PersonInfoActivity activity;
    private View view;
    private PopupWindow popupWindow;
    private View.OnClickListener clickListener;


    public UserPopup(PersonInfoActivity activity, View.OnClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
        view = activity.getLayoutInflater().inflate(R.layout.popup_user, null);
        initView();
    }

    private void initView() {
        view.findViewById(R.id.btn_photograph).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_album).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
    }

    public void initPopupWindow() {
        // A new PopupWindow is made on each call, shown at the bottom of the window holding
        // RL_add; being focusable, the back key closes it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 定义popWindow弹出显示的动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 显示在View的底部 x,y表示坐标偏移量
        popupWindow.showAtLocation((View) activity.findViewById(R.id.RL_add),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 设置背景透明度
        backgroundAlpha(0.5f);
        // 如果popWindow消失就恢复成原来的透明度
        popupWindow.setOnDismissListener(this);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void dismissPop() {
        if (popupWindow != null) {
            popupWindow.dismiss();// 关闭改popupWindow
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Applies to the whole activity window, so 0.5f dims everything behind the popup.
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
    }

    public void destory() {
        popupWindow = null;
        clickListener = null;
        activity = null;
    }

}
