/*
 * Starts the app's screens and a few system intents from static helpers. Most helpers pack their
 * arguments into a Bundle and hand them to skipForActivity. That method builds an explicit Intent
 * from MyApplication.mCurrentContext and calls startActivityForResult with request code 89 on that
 * context cast to BaseActivity, so the current context must be a BaseActivity at call time. Some
 * helpers instead start with FLAG_ACTIVITY_NEW_TASK or clear the task, and some apply a transition
 * animation right after starting, which Android honours only when it is called immediately after
 * startActivity. The extra keys written here must match the keys each target screen reads.
 */
package cn.telravan.xs.user4store.commonutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.activity.MyActivity;
import cn.telravan.xs.user4store.activity.book.ChoicenessActivity;
import cn.telravan.xs.user4store.activity.goods.GoodsDetailsActivity;
import cn.telravan.xs.user4store.activity.goods.WXMyOrderActivity;
import cn.telravan.xs.user4store.activity.login.BindNearByActivity;
import cn.telravan.xs.user4store.activity.login.BindStoreActivity;
import cn.telravan.xs.user4store.activity.login.ForgetPWActivity;
import cn.telravan.xs.user4store.activity.login.LoginActivity;
import cn.telravan.xs.user4store.activity.login.UnBindStoreActivity;
import cn.telravan.xs.user4store.activity.mall.ShippingCartActivity;
import cn.telravan.xs.user4store.activity.mall.StoreActivity;
import cn.telravan.xs.user4store.activity.msg.MessageDetailActivity;
import cn.telravan.xs.user4store.activity.msg.MessageListActivity;
import cn.telravan.xs.user4store.activity.order.CreateOrderActivity;
import cn.telravan.xs.user4store.activity.order.MyOrderActivity;
import cn.telravan.xs.user4store.activity.order.OrderDetailActivity;
import cn.telravan.xs.user4store.activity.resources.AnswerActivity;
import cn.telravan.xs.user4store.activity.resources.AnswerDetailsActivity;
import cn.telravan.xs.user4store.activity.scancode.CaptureActivity;
import cn.telravan.xs.user4store.activity.search.SearchActivity;
import cn.telravan.xs.user4store.activity.search.SearchResultActivity;
import cn.telravan.xs.user4store.activity.set.AboutActivity;
import cn.telravan.xs.user4store.activity.set.AdviceReturnActivity;
import cn.telravan.xs.user4store.activity.set.AdviceReturnDetailsActivity;
import cn.telravan.xs.user4store.activity.set.EditAdviceReturnActivity;
import cn.telravan.xs.user4store.activity.set.HelpActivity;
import cn.telravan.xs.user4store.activity.set.helpInfoDetailActivity;
import cn.telravan.xs.user4store.activity.user.SchoolInfoActivity;
import cn.telravan.xs.user4store.activity.user.UserActivity;
import cn.telravan.xs.user4store.activity.user.UserSchoolInfoActivity;
import cn.telravan.xs.user4store.bean.HelpInfo;

import java.io.File;

public class SkipActivityUtil {

    /**
     * 内部更新下载，安装APK
     * @param mContext
     * @param fileName
     */
    public static void installApk(Context mContext, File fileName) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + fileName.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);
        // Kills this app's own process right after handing off to the installer, so no code after
        // this call runs.
        Process.killProcess(Process.myPid());
    }

    /**
     * 设置中心安装软件使用
     * @param mContext
     * @param fileName
     * @param ifKillPrecess
     */
    public static void installApkOnSet(Context mContext, File fileName, boolean ifKillPrecess) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + fileName.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);
        // Works like installApk, but the process is killed only when ifKillPrecess is true;
        // otherwise the app keeps running after the installer opens.
        if (ifKillPrecess) {
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * 进入登录界面
     */
    public static void toLoginActivity(int loginFlag) {
        // Passes loginFlag to LoginActivity under the key loginFlag. This overload needs the
        // current context to be a BaseActivity.
        Bundle bundle = new Bundle();
        bundle.putInt("loginFlag", loginFlag);
        skipForActivity(LoginActivity.class, 89, bundle);
    }

    public static void toLoginActivity(Context mContext, int loginFlag) {
        Bundle bundle = new Bundle();
        bundle.putInt("loginFlag", loginFlag);
        Intent mIntent = new Intent(mContext, LoginActivity.class);
        // NEW_TASK lets this overload start from any Context, including one that is not an
        // activity, but no result comes back to the caller.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.putExtras(bundle);
        mContext.startActivity(mIntent);
    }

    /**
     * 进入个人中心
     */
    public static void toUserActivity() {
        skipForActivity(UserActivity.class, 89);
    }

    /**
     * 进入忘记密码界面
     */
    public static void toForgetPWActivity() {
        skipForActivity(ForgetPWActivity.class, 89);
    }

    /**
     * 进入搜索界面
     */
    public static void toSearchActivity(int searchFlag, int from, String keyWord) {
        Bundle bundle = new Bundle();
        bundle.putInt("searchFlag", searchFlag);
        bundle.putInt("from", from);
        bundle.putString("keyWord", keyWord);
        skipForActivity(SearchActivity.class, 89, bundle);
        // The fade animation is applied only when searchFlag is nonzero; with 0 the default
        // transition is used.
        if (searchFlag != 0) {
            ((Activity)(MyApplication.mCurrentContext)).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    /**
     * 进入扫一扫界面
     */
    public static void toCaptureActivity(int flag) {
        Bundle bundle = new Bundle();
        // The flag is stored under the key skipFlag, not flag, so CaptureActivity has to read that
        // key.
        bundle.putInt("skipFlag", flag);
        skipForActivity(CaptureActivity.class, 89, bundle);
    }

    /**
     * 进入购物车界面
     */
    public static void toShippingCartActivity() {
        skipForActivity(ShippingCartActivity.class, 89);
    }

    /**
     * 进入消息中心界面
     */
    public static void toMessageActivity() {
        // Always slides in from the right, unlike the helpers whose animation depends on a flag.
        skipForActivity(MessageListActivity.class, 89);
        ((Activity)(MyApplication.mCurrentContext)).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * 进入消息详情界面
     */
    public static void toMessageDetailActivity(int tag) {
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);//0代表发来消息，1代表订单消息
        // Tag 1 starts the detail screen with NEW_TASK outside startActivityForResult, so no
        // result comes back. Any other tag, such as 0, goes through skipForActivity with code 89.
        if (tag == 1) {
            Intent intent = new Intent(MyApplication.mCurrentContext, MessageDetailActivity.class);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.mCurrentContext.startActivity(intent);
        } else {
            skipForActivity(MessageDetailActivity.class, 89, bundle);
        }
    }

    /**
     * 进入意见反馈
     */
    public static void toAdviceReturnActivity() {
        skipForActivity(AdviceReturnActivity.class, 89);
    }

    /**
     * 进入意见反馈详情
     */
    public static void toAdviceReturnDetailsActivity(String adId, String status) {
        Bundle bundle = new Bundle();
        bundle.putString("adId", adId);
        bundle.putString("status", status);
        skipForActivity(AdviceReturnDetailsActivity.class, 89, bundle);
    }

    /**
     * 进入绑定附近门店界面
     */
    public static void toBindNearByActivity() {
        skipForActivity(BindNearByActivity.class, 89);
    }
    /**
     * 进入绑定门店界面
     */
    public static void toBindStoreActivity() {
        skipForActivity(BindStoreActivity.class, 89);
    }

    /**
     * 进入解绑门店界面
     */
    public static void toUnBindStoreActivity() {
        // Sets the shared MyApplication.skipActivity field to 1 before starting, so the value is
        // already in place when the new screen is created.
        MyApplication.skipActivity=1;
        skipForActivity(UnBindStoreActivity.class, 89);
    }
    /**
     * 进入编写意见反馈
     */
    public static void toEditAdviceReturnActivity() {
        skipForActivity(EditAdviceReturnActivity.class, 89);
    }

    /***首页*/
    public static void toMainActivity() {
        Intent intent = new Intent(MyApplication.mCurrentContext, MyActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task and makes a fresh
        // MyActivity its only screen, opened with openFlag set to true.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("openFlag", true);
        MyApplication.mCurrentContext.startActivity(intent);
        ((Activity) (MyApplication.mCurrentContext)).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /***原始页*/
    public static void toShopMall(int flag1, int flag2) {
        // Resets the task the same way as toMainActivity, but passes flag1 and flag2 instead of
        // openFlag.
        Intent intent = new Intent(MyApplication.mCurrentContext, MyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("flag1", flag1);
        intent.putExtra("flag2", flag2);
        MyApplication.mCurrentContext.startActivity(intent);
        ((Activity) (MyApplication.mCurrentContext)).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * 返回首页
     */
    public static void backtoMainActivity() {
        Intent intent = new Intent(MyApplication.mCurrentContext, MyActivity.class);
        // CLEAR_TOP closes the activities above an existing MyActivity and brings that instance
        // forward, whereas toMainActivity rebuilds the whole task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MyApplication.mCurrentContext.startActivity(intent);
    }

    /**
     * 进入个人中心，携带订单标记
     */
    public static void toUserActivity(String flag) {
        Bundle bundle = new Bundle();
        // Sends a String under the key orderOK, while the no-argument toUserActivity sends no
        // extras at all.
        bundle.putString("orderOK", flag);
        skipForActivity(UserActivity.class, 89, bundle);
    }

    /**
     * 搜索结果，对应四个item
     */
    public static void toSearchResultActivity(String keyWord, int flag) {
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        // A null keyWord leaves the key out entirely, so SearchResultActivity sees it as absent.
        if (keyWord != null) {
            bundle.putString("keyWord", keyWord);
        }
        skipForActivity(SearchResultActivity.class, 89, bundle);
        ((Activity)(MyApplication.mCurrentContext)).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     *  我的订单
     */
    public static void toMyOrderActivity() {
        skipForActivity(MyOrderActivity.class, 89);
    }

    /**
     * 微信登录，我的订单列表
     */
    public static void toWXMyOrderActivity() {
        skipForActivity(WXMyOrderActivity.class, 89);
    }

    /**
     * 帮助中心
     */
    public static void toHelpActivity() {
        skipForActivity(HelpActivity.class, 89);
    }

    /**
     * 帮助信息详情
     */
    public static void tohelpInfoDetailActivity(HelpInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", info);
        skipForActivity(helpInfoDetailActivity.class, 89, bundle);
    }

    /**
     * 关于信文宝
     */
    public static void toAboutActivity() {
        skipForActivity(AboutActivity.class, 89);
    }

    /**
     * 学校信息
     */
    public static void toSchoolInfoActivity() {
        skipForActivity(SchoolInfoActivity.class, 89);
    }

    /**
     * 四个选项对应的页面，精选等等
     */
    public static void toChoicenessActivity(int flag, boolean flag1) {
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        skipForActivity(ChoicenessActivity.class, 89, bundle);
        // flag1 only decides whether the slide animation runs; flag is the value
        // ChoicenessActivity receives.
        if(flag1){
            ((Activity) (MyApplication.mCurrentContext)).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
    }

    /**
     * 商品详情接口
     * @param goodsId
     * @param fromScan
     */
    public static void toGoodsDetailsActivity(String goodsId, int fromScan) {
        Bundle bundle = new Bundle();
        bundle.putString("goodsId", goodsId);
        bundle.putInt("fromScan", fromScan);//判断是否来自扫一扫
        skipForActivity(GoodsDetailsActivity.class, 89, bundle);
    }

    /**
     * 创建订单
     */
    public static void toCreateOrderActivity(String orderId, String payAmount) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        // Both values are passed as strings, so payAmount is not parsed or checked here.
        bundle.putString("payAmount", payAmount);
        skipForActivity(CreateOrderActivity.class, 89, bundle);
    }

    /**
     * 个人信息--学校信息
     * @param gotoFlag
     */
    public static void toUserSchoolInfoActivity(int gotoFlag){
        Bundle bundle = new Bundle();
        bundle.putInt("gotoFlag", gotoFlag);
        skipForActivity(UserSchoolInfoActivity.class, 89, bundle);
    }

    /**
     * 进入店铺
     */
    public static void toStoreActivity() {
        skipForActivity(StoreActivity.class, 89);
    }


    /**
     * 进入订单详情界面
     */
    public static void toOrderDetailActivity() {
        skipForActivity(OrderDetailActivity.class, 89);
    }


    /**
     * 进入答疑界面
     */
    public static void toAnswerActivity() {
        skipForActivity(AnswerActivity.class, 89);
    }

    /**
     * 进入我的提问界面
     */
    public static void toAnswerDetailsActivity() {
        skipForActivity(AnswerDetailsActivity.class, 89);
    }

    /**
     * 进行Activity跳转
     */
    public static void skipActivity(Class<?> cls) {
        // A plain start with no request code and no extras, so there is no cast to BaseActivity.
        Intent intent = new Intent(MyApplication.mCurrentContext, cls);
        MyApplication.mCurrentContext.startActivity(intent);
    }

    /**
     * Unlike its static overload, this is an instance method, so callers need a SkipActivityUtil
     * object to use it.
     */
    public void skipActivity(Class<?> cls,Bundle bundle) {
        Intent intent = new Intent(MyApplication.mCurrentContext, cls);
        intent.putExtras(bundle);
        MyApplication.mCurrentContext.startActivity(intent);
    }
    /**
     * 进行Activity跳转
     */
    public static void skipForActivity(Class<?> cls, int requestCode) {
        // Casting the current context to BaseActivity throws ClassCastException if it is any other
        // type. The result later arrives in that activity's onActivityResult with this
        // requestCode.
        Intent intent = new Intent(MyApplication.mCurrentContext, cls);
        ((BaseActivity)MyApplication.mCurrentContext).startActivityForResult(intent, requestCode);
    }

    /**
     * 进行Activity跳转
     */
    public static void skipForActivity(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(MyApplication.mCurrentContext, cls);
        // Works like the two-argument form, with the bundle's entries added as intent extras
        // before the start.
        intent.putExtras(bundle);
        ((BaseActivity)MyApplication.mCurrentContext).startActivityForResult(intent, requestCode);
    }

    /**
     * 提示缺少必要权限，跳转到应用设置界面
     * @param activity
     */
    public static void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the settings screen at this app's own details page, where the
        // user can grant the denied permissions.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

}
