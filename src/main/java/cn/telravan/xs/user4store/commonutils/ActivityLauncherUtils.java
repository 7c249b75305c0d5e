/*
 * Static helpers that open the app's screens and hand downloaded update packages to the system
 * installer. Each navigation helper builds an explicit Intent against the shared
 * MyApplication.mCurrentContext and attaches extras under fixed string keys that the target screen
 * reads. Most helpers also set back-stack flags, then start the screen, sometimes for a result and
 * sometimes followed by a custom transition. The context is read at call time and often cast to
 * Activity, so callers must make sure it points to a live Activity before calling. The two install
 * helpers take an explicit Context and APK file instead.
 */
package cn.telravan.xs.user4store.commonutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.MainActivity;
import cn.telravan.xs.user4store.activity.TodoActivity;
import cn.telravan.xs.user4store.activity.book.ChoicenessActivity;
import cn.telravan.xs.user4store.activity.goods.GoodsDetailsActivity;
import cn.telravan.xs.user4store.activity.login.BindNearByActivity;
import cn.telravan.xs.user4store.activity.login.BindStoreActivity;
import cn.telravan.xs.user4store.activity.login.LoginActivity;
import cn.telravan.xs.user4store.activity.login.UnBindStoreActivity;
import cn.telravan.xs.user4store.activity.mall.ShippingCartActivity;
import cn.telravan.xs.user4store.activity.mall.StoreActivity;
import cn.telravan.xs.user4store.activity.msg.MessageDetailActivity;
import cn.telravan.xs.user4store.activity.msg.MessageListActivity;
import cn.telravan.xs.user4store.activity.order.CreateOrderActivity;
import cn.telravan.xs.user4store.activity.order.MyOrderActivity;
import cn.telravan.xs.user4store.activity.order.OrderDetailActivity;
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

/**
 * Holds no state and has only static methods, so it is used without an instance.
 */
public class ActivityLauncherUtils {
    /**
     * 自动安装升级包
     */
    public static void installApk(Context context, File apkfile) {
        // A VIEW intent typed as an Android package archive lets the system package installer
        // handle the file; the URI is made by prefixing the file's path string with the file
        // scheme, so apkfile should hold an absolute path.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        context.startActivity(i);
        // Ends the app's own process right after the installer is requested, leaving only the
        // installer on screen; callers should not expect code after this call to run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 检查更新，安装升级包
     *
     * @param isMust  是否是强制更新
     */
    public static void installApkOnSet(Context context, File apkfile, boolean isMust) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        context.startActivity(i);

        // Only a forced update ends the process; when isMust is false the app keeps running behind
        // the installer.
        if (isMust) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * loginFlag is passed through unchanged under the "loginFlag" key. CLEAR_TOP finishes any
     * activities above an existing LoginActivity in the task instead of stacking a second one. The
     * cast throws ClassCastException if mCurrentContext is not an Activity.
     */
    public static void toLoginActivity(int loginFlag) {
        Intent intent = new Intent(MyApplication.mCurrentContext, LoginActivity.class);
        intent.putExtra("loginFlag", loginFlag);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) MyApplication.mCurrentContext).startActivity(intent);
    }

    public static void toUserActivity() {
        Intent intent = new Intent(MyApplication.mCurrentContext, UserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) MyApplication.mCurrentContext).startActivity(intent);
    }

    /**
     * Same pattern as toUserActivity(): no extras, CLEAR_TOP, and a start through the context cast
     * to Activity.
     */
    public static void toTodoActivity() {
        Intent intent = new Intent(MyApplication.mCurrentContext, TodoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) MyApplication.mCurrentContext).startActivity(intent);
    }

    /**
     * @param from 1:从首页进入2:从SearchResultActivity进入3:从选购中进入(弹出软键盘) 4:从附近商家进入(弹出软键盘)
     */
    public static void toSearchActivity(int searchFlag, int from, String keyWord) {
        Intent intent = new Intent(MyApplication.mCurrentContext, SearchActivity.class);
        // Only searchFlag 0 gets CLEAR_TOP; any other value stacks a new SearchActivity and gets
        // the fade transition below instead.
        if (searchFlag == 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("searchFlag", searchFlag);
        intent.putExtra("from", from);
        intent.putExtra("keyWord", keyWord);
        // From values 2, 3 and 4 start for a result with request code 1, so the caller's
        // onActivityResult receives code 1. From 1, or any other value, does a plain start with no
        // result. For example, from=3 returns to the caller under code 1, while from=1 returns
        // nothing.
        if (from == 3 || from == 2||from==4) {
            ((Activity) MyApplication.mCurrentContext).startActivityForResult
                    (intent, 1);
        } else {
            MyApplication.mCurrentContext.startActivity(intent);
        }
        // The override must come right after the start call to affect this transition. For
        // example, searchFlag=1 gives a fade without CLEAR_TOP, and searchFlag=0 gives CLEAR_TOP
        // with the default animation.
        if (searchFlag != 0) {
            ((Activity) MyApplication.mCurrentContext)
                    .overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    /**
     * Request code 2 keeps the scan result apart from the search result (code 1) when both return
     * to the same activity; flag travels under the "skipFlag" key.
     */
    public static void toCaptureActivity(int flag) {
        Intent intent = new Intent(MyApplication.mCurrentContext, CaptureActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("skipFlag", flag);
        ((Activity) MyApplication.mCurrentContext).startActivityForResult
                (intent, 2);
    }

    /**
     * Plain start through the context without a cast, so this variant does not need
     * mCurrentContext to be an Activity.
     */
    public static void toShippingCartActivity() {
        Intent intent = new Intent(MyApplication.mCurrentContext, ShippingCartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MyApplication.mCurrentContext.startActivity(intent);
    }

    /**
     * Same launch as toShippingCartActivity, followed by a slide-left transition, which needs
     * mCurrentContext to be an Activity.
     */
    public static void toShippingCartActivityWithSlide() {
        Intent intent = new Intent(MyApplication.mCurrentContext, ShippingCartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MyApplication.mCurrentContext.startActivity(intent);
        ((Activity) MyApplication.mCurrentContext)
                .overridePendingTransition(R.anim.slide_left_in, R.anim
                        .slide_left_out);
    }

    /**
     * NEW_TASK is added to CLEAR_TOP. Android requires NEW_TASK when starting an activity from a
     * context that is not an Activity, so this launch still works when mCurrentContext is not an
     * Activity.
     */
    public static void toMessageActivity() {
        Intent intent = new Intent(MyApplication.mCurrentContext, MessageListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                .FLAG_ACTIVITY_NEW_TASK);
        MyApplication.mCurrentContext.startActivity(intent);
    }

    /**
     * Same launch as toMessageActivity, then a slide-right transition; unlike the launch itself,
     * the override needs an Activity context.
     */
    public static void toMessageActivityWithSlide() {
        Intent intent = new Intent(MyApplication.mCurrentContext, MessageListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                .FLAG_ACTIVITY_NEW_TASK);
        MyApplication.mCurrentContext.startActivity(intent);
        ((Activity) MyApplication.mCurrentContext)
                .overridePendingTransition(R.anim.slide_right_in, R.anim
                        .slide_right_out);
    }

    /**
     * Uses the same NEW_TASK plus CLEAR_TOP flags as the message list but passes no extras, so the
     * detail screen gets no message identifier from this intent.
     */
    public static void toMessageDetailActivity() {
        Intent intent = new Intent(MyApplication.mCurrentContext, MessageDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                .FLAG_ACTIVITY_NEW_TASK);
        MyApplication.mCurrentContext.startActivity(intent);
    }

    public static void toAdviceReturnActivity() {
        Intent intent = new Intent(MyApplication.mCurrentContext, AdviceReturnActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MyApplication.mCurrentContext.startActivity(intent);
    }

    /**
     * Both values go through as strings under "adId" and "status"; a null argument is stored as a
     * null extra and is not skipped.
     */
    public static void toAdviceReturnDetailsActivity(String adId, String status) {
        Intent intent = new Intent(MyApplication.mCurrentContext, AdviceReturnDetailsActivity
                .class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("adId", adId);
        intent.putExtra("status", status);
        MyApplication.mCurrentContext.startActivity(intent);
    }

    /**
     * Plain launch with CLEAR_TOP and no extras; the bind, unbind and edit helpers that follow use
     * the same pattern.
     */
    public static void toBindNearByActivity() {
        Intent intent = new Intent(MyApplication.mCurrentContext, BindNearByActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MyApplication.mCurrentContext.startActivity(intent);
    }

    public static void toBindStoreActivity() {
        Intent intent = new Intent(MyApplication.mCurrentContext, BindStoreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MyApplication.mCurrentContext.startActivity(intent);
    }

    public static void toUnBindStoreActivity() {
        Intent intent = new Intent(MyApplication.mCurrentContext, UnBindStoreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MyApplication.mCurrentContext.startActivity(intent);
    }

    public static void toEditAdviceReturnActivity() {
        Intent intent = new Intent(MyApplication.mCurrentContext, EditAdviceReturnActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MyApplication.mCurrentContext.startActivity(intent);
    }

    /**
     * NEW_TASK with CLEAR_TASK discards every activity in the target task and makes MainActivity
     * its only entry, so pressing back from it leaves the app rather than returning to the caller.
     * A fade replaces the default transition.
     */
    public static void toMainActivity() {
        Intent intent = new Intent(MyApplication.mCurrentContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                .FLAG_ACTIVITY_CLEAR_TASK);
        MyApplication.mCurrentContext.startActivity(intent);
        ((Activity) MyApplication.mCurrentContext)
                .overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * Performs the same task reset and fade as toMainActivity, and also passes flag1 and flag2
     * under their own names for MainActivity to read.
     */
    public static void toShopMall(int flag1, int flag2) {
        Intent intent = new Intent(MyApplication.mCurrentContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                .FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("flag1", flag1);
        intent.putExtra("flag2", flag2);
        MyApplication.mCurrentContext.startActivity(intent);
        ((Activity) MyApplication.mCurrentContext)
                .overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * Unlike toMainActivity, this keeps the task: CLEAR_TOP finishes only the activities above an
     * existing MainActivity and brings it forward, with the default animation.
     */
    public static void backToMainActivity() {
        Intent intent = new Intent(MyApplication.mCurrentContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) MyApplication.mCurrentContext).startActivity(intent);
    }

    /**
     * The string flag travels under the "orderOK" key, not "flag", and CLEAR_TOP is set as in the
     * no-argument overload.
     */
    public static void toUserActivity(String flag) {
        Intent intent = new Intent(MyApplication.mCurrentContext, UserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("orderOK", flag);

        MyApplication.mCurrentContext.startActivity(intent);
    }

    /**
     * This overload adds no flags, so unlike the other two it does not clear activities above an
     * existing UserActivity. Its int flag goes under the "flag" key.
     */
    public static void toUserActivity(int flag) {
        Intent intent = new Intent(MyApplication.mCurrentContext, UserActivity.class);
        intent.putExtra("flag", flag);
        MyApplication.mCurrentContext.startActivity(intent);
    }

    /**
     * flag is always sent. A null keyWord leaves the "keyWord" extra out entirely, so the target
     * sees no such key rather than a stored null. A fade transition follows the start.
     */
    public static void toSearchResultActivity(String keyWord, int flag) {
        Intent intent = new Intent(MyApplication.mCurrentContext, SearchResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("flag", flag);

        if (keyWord != null) {
            intent.putExtra("keyWord", keyWord);
        }

        MyApplication.mCurrentContext.startActivity(intent);

        ((Activity) MyApplication.mCurrentContext)
                .overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * Same extras rule as toSearchResultActivity (flag always, keyWord only when not null), but
     * with the default transition.
     */
    public static void toStoreActivity(String keyWord, int flag) {
        Intent intent = new Intent(MyApplication.mCurrentContext, StoreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("flag", flag);

        if (keyWord != null) {
            intent.putExtra("keyWord", keyWord);
        }

        MyApplication.mCurrentContext.startActivity(intent);
    }

    public static void toMyOrderActivity() {
        Intent intent = new Intent(MyApplication.mCurrentContext, MyOrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        MyApplication.mCurrentContext.startActivity(intent);
    }

    /**
     * Launch is identical to the no-argument overload; flag only decides whether the slide-right
     * transition is applied afterwards.
     */
    public static void toMyOrderActivity(boolean flag) {
        Intent intent = new Intent(MyApplication.mCurrentContext, MyOrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        MyApplication.mCurrentContext.startActivity(intent);

        if (flag) {
            ((Activity) MyApplication.mCurrentContext)
                    .overridePendingTransition(R.anim.slide_right_in, R.anim
                            .slide_right_out);
        }
    }

    public static void toHelpActivity() {
        Intent intent = new Intent(MyApplication.mCurrentContext, HelpActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MyApplication.mCurrentContext.startActivity(intent);
    }

    /**
     * HelpInfo goes under the "info" key. This putExtra call compiles only because HelpInfo is
     * Serializable or Parcelable, so changing that type can break this call.
     */
    public static void tohelpInfoDetailActivity(HelpInfo helpInfo) {
        Intent intent = new Intent(MyApplication.mCurrentContext, helpInfoDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("info", helpInfo);
        MyApplication.mCurrentContext.startActivity(intent);
    }

    public static void toAboutActivity() {
        Intent intent = new Intent(MyApplication.mCurrentContext, AboutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MyApplication.mCurrentContext.startActivity(intent);
    }

    public static void toSchoolInfoActivity() {
        Intent intent = new Intent(MyApplication.mCurrentContext, SchoolInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MyApplication.mCurrentContext.startActivity(intent);
    }

    /**
     * flag is sent under "flag"; flag1 only selects the slide-right transition and is not passed
     * to the screen.
     */
    public static void toChoicenessActivity(int flag, boolean flag1) {
        Intent intent = new Intent(MyApplication.mCurrentContext, ChoicenessActivity.class);
        intent.putExtra("flag", flag);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MyApplication.mCurrentContext.startActivity(intent);
        if (flag1) {
            ((Activity) MyApplication.mCurrentContext)
                    .overridePendingTransition(R.anim.slide_right_in, R.anim
                            .slide_right_out);
        }
    }

    public static void toGoodsDetailsActivity(String goodsId, int fromScan) {
        Intent intent = new Intent(MyApplication.mCurrentContext, GoodsDetailsActivity.class);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("fromScan", fromScan);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // fromScan picks the request code. A value of 2 returns under code 3, a value of 1 under
        // code 100, and anything else, such as 0, does a plain start with no result. Either way,
        // fromScan is also forwarded as an extra so the screen can tell how it was opened.
        if (fromScan == 2) {
            ((Activity) MyApplication.mCurrentContext)
                    .startActivityForResult(intent, 3);
        } else if (fromScan == 1) {
            ((Activity) MyApplication.mCurrentContext)
                    .startActivityForResult(intent, 100);
        } else {
            MyApplication.mCurrentContext.startActivity(intent);
        }
    }

    /**
     * Order id and pay amount are passed as strings without parsing or checks, so any formatting
     * of the amount must be done by the caller.
     */
    public static void toCreateOrderActivity(String orderId, String payAmount) {
        Intent intent = new Intent(MyApplication.mCurrentContext, CreateOrderActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payAmount", payAmount);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MyApplication.mCurrentContext.startActivity(intent);
    }

    /**
     * gotoFlag is forwarded under "gotoFlag"; the boolean only controls the slide-right
     * transition.
     */
    public static void toUserSchoolInfoActivity(int gotoFlag, boolean flag) {
        Intent intent = new Intent(MyApplication.mCurrentContext, UserSchoolInfoActivity.class);
        intent.putExtra("gotoFlag", gotoFlag);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MyApplication.mCurrentContext.startActivity(intent);
        if (flag) {
            ((Activity) MyApplication.mCurrentContext)
                    .overridePendingTransition(R.anim.slide_right_in, R.anim
                            .slide_right_out);
        }
    }

    /**
     * No-argument variant: the "flag" and "keyWord" extras are absent, so StoreActivity sees the
     * same intent as when toStoreActivity gets a null keyWord, except that "flag" is also missing.
     */
    public static void toStoreActivity() {
        Intent intent = new Intent(MyApplication.mCurrentContext, StoreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MyApplication.mCurrentContext.startActivity(intent);
    }

    /**
     * Unlike toGoodsDetailsActivity, this never asks for a result, even when fromScan is 1 or 2.
     * fromScan is only forwarded as an extra, and a slide-right transition is always applied.
     */
    public static void toGoodsDetails(String goodsId, int fromScan) {
        Intent intent = new Intent(MyApplication.mCurrentContext, GoodsDetailsActivity.class);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("fromScan", fromScan);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MyApplication.mCurrentContext.startActivity(intent);
        ((Activity) MyApplication.mCurrentContext)
                .overridePendingTransition(R.anim.slide_right_in, R.anim
                        .slide_right_out);
    }

    /**
     * No extras are passed, so the order detail screen gets no order identifier from this intent;
     * a fade transition follows, which needs an Activity context.
     */
    public static void toOrderDetailActivity() {
        Intent intent = new Intent(MyApplication.mCurrentContext, OrderDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MyApplication.mCurrentContext.startActivity(intent);
        ((Activity) MyApplication.mCurrentContext)
                .overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
}
