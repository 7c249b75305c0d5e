/*
 * Startup screen that clears two stored selections, then, when a network is available, checks
 * location, storage and phone-state permissions and asks LoadingPresenterImpl for guide image
 * URLs. Each URL is preloaded with ImageLoader. When every image loads, the list goes to
 * GuideActivity. An empty list, a failed image, no network, or an error opens the unbound-store
 * screen instead. The presenter answers through success and failed, and the permission helper
 * through permissionSuccess and permissionFailed.
 */
package cn.telravan.xs.user4store.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.assisutils.DeviceUtils;
import cn.telravan.xs.user4store.commonutils.PermissionCallback;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.DialogTools;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.presenter.loading.ILoading;
import cn.telravan.xs.user4store.presenter.loading.LoadingPresenterImpl;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 启动页
 */
public class LoadingActivity extends BaseActivity implements ILoading, PermissionCallback {

    private LoadingPresenterImpl presenter;

    /**
     * These count image callbacks across all URLs of one loadImage call and are compared with the
     * list size.
     */
    private int countSuccess = 0;
    private int countFailed = 0;

    /**
     * On Android M and later, all five permissions are checked together by the inherited
     * permissionHelper.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isBarTint = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.part_webview);
        //透明状态栏  
        barTransparent();
        initValue();
    }

    private void initValue() {
        // Both stored selections are reset on every launch, before the network check.
        SharedPrefenceUtils.save2Boolean("user_ems", "isSelectAll", false);
        SharedPrefenceUtils.save2String("user_ems", "categoryId", "");
        presenter = new LoadingPresenterImpl(this);

        // Without a network, the permission check and the guide request are both skipped.
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastTools.toast8ShortTime("网络断开,请检查网络");
            SkipActivityUtil.toUnBindStoreActivity();
            finish();
        } else {
            checkPermission();
        }
    }

    private void checkPermission() {
        // Below Android M, the guide is requested directly, with no runtime permission step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            presenter.getcommGuide();
        } else {
            permissionHelper.setCallback(this);
            permissionHelper.checkPermissions(needPermissions);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released when the activity is destroyed, so a permission answer or a
        // retry that arrives while the activity is stopped still reaches it.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void showDialog() {
    }

    @Override
    public void dismissDialog() {
    }

    @Override
    public void progress(int progress, long current, long total) {
    }

    @Override
    public void success(Object... action) {
        // Compares action[0] by equals. Any success other than "getcommGuide&" also opens the
        // unbound-store screen.
        if (action[0].equals("getcommGuide&")) {
            ArrayList<String> urls = (ArrayList<String>) action[1];
            if (urls != null && urls.size() > 0) {
                loadImage(urls);
            } else {
                // 没有图片传过来,直接去体验
                SkipActivityUtil.toUnBindStoreActivity();
                finish();
            }
        } else {
            SkipActivityUtil.toUnBindStoreActivity();
            finish();
        }
    }

    /**
     * Each URL is loaded into a new ImageView that is never attached to the screen; only the
     * completion callbacks decide what happens next.
     */
    private void loadImage(final ArrayList<String> urls) {
        for (int i = 0; i < urls.size(); i++) {
            ImageView imageView = new ImageView(this);
            ImageLoader.getInstance().displayImage(urls.get(i), imageView, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Example with 3 URLs: three completions make countSuccess 3 and open the
                    // guide. Two completions and one failure reach a total of 3 on the last
                    // callback and open the unbound-store screen instead.
                    countSuccess++;
                    if (countSuccess == urls.size()) {
                        sendGuide(urls);
                    } else if (countFailed + countSuccess >= urls.size()) {
                        // 图片未全部加载成功,直接去体验
                        SkipActivityUtil.toUnBindStoreActivity();
                        finish();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // A cancelled load is counted as a success.
                    countSuccess++;
                    if (countSuccess == urls.size()) {
                        sendGuide(urls);
                    } else if (countFailed + countSuccess >= urls.size()) {
                        // 图片未全部加载成功,直接去体验
                        SkipActivityUtil.toUnBindStoreActivity();
                        finish();
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    countFailed++;
                    // Any failure means the guide is never opened, because countSuccess can no
                    // longer reach the list size.
                    if (countFailed == urls.size() || countFailed + countSuccess >= urls.size()) {
                        // 图片未全部加载成功,直接去体验
                        SkipActivityUtil.toUnBindStoreActivity();
                        finish();
                    }
                }
            });
        }
    }

    private void sendGuide(ArrayList<String> urls) {
        Intent intent = new Intent(LoadingActivity.this, GuideActivity.class);
        Bundle bundle = new Bundle();
        // GuideActivity.initData reads this list back under the same "urls" key.
        bundle.putStringArrayList("urls", urls);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void failed(Object... args) {

        // Only "getcommGuide&" failures are handled, and they need a message in args[1]; other
        // failures are ignored.
        if (args[0].toString().equals("getcommGuide&")) {
            ToastTools.toast8ShortTime(args[1].toString());
            SkipActivityUtil.toUnBindStoreActivity();
            finish();
        }
    }

    @Override
    public void failed(int code) {
        // Code 0 requests the guide again, code 1 opens the unbound-store screen, and any other
        // code does nothing.
        if (code == 0) {
            presenter.getcommGuide();
        } else if (code == 1) {
            SkipActivityUtil.toUnBindStoreActivity();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity started for a result that returns RESULT_OK also closes this screen.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void permissionFailed(int code) {
        // On denial, only the missing-permission dialog is shown; the guide is not requested.
        DialogTools.showMissingPermissionDialog(this);
    }

    @Override
    public void permissionSuccess(int code) {
        presenter.getcommGuide();
    }
}
