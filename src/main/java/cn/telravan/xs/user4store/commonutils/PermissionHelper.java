/*
 * Checks and requests Android runtime permissions for an activity or a support fragment, and
 * reports the outcome through a PermissionCallback. A caller sets the callback and calls
 * checkPermissions or one of the request methods. The host's onRequestPermissionsResult must then
 * be forwarded to this helper, which turns the grant array into permissionSuccess or
 * permissionFailed. checkPermissions skips the system dialog and reports success at once when
 * nothing is missing. The activity, fragment and callback fields are shared across calls and
 * cleared by releaseAll.
 */
package cn.telravan.xs.user4store.commonutils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import cn.telravan.xs.user4store.dialogutils.ToastTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限的帮助类
 */
public class PermissionHelper {

    private Activity activity;

    private PermissionCallback callback;

    /**
     * Default request code 0, used by checkPermissions and by the activityPerssion overload that
     * takes no code. It is static and not final, so every helper instance shares it.
     */
    private static int PERMISSON_REQUESTCODE = 0;

    private Fragment fragment;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public PermissionHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * 检查权限，返回布尔类型
     *
     * @param context
     * @param perms
     * @return
     */
    public boolean checkPermission(Activity context, String... perms) {
        boolean allGranted;
        // A null perms array returns false. An empty one returns true, because no flag is ever set
        // to false.
        if (perms != null) {
            boolean[] grantedFlags = new boolean[perms.length];
            for (int i = 0; i < perms.length; i++) {
                if (ContextCompat.checkSelfPermission(context, perms[i])
                        == PackageManager.PERMISSION_GRANTED) {
                    grantedFlags[i] = true;
                } else {
                    grantedFlags[i] = false;
                }
            }
            allGranted = true;
            for (int j = 0; j < grantedFlags.length; j++) {
                if (grantedFlags[j] == false) {
                    return false;
                }
            }
            return allGranted;
        }
        return false;
    }

    /**
     * 没有权限时进行申请,自定义请求码 请求权限
     *
     * @param context
     * @param pers
     */
    public void activityPerssion(Activity context, int reqCode, String... pers) {
        if (pers == null) {
            ToastTools.toast8ShortTime("请求权限不能为空");
        } else {
            // Remembers the requesting activity, so a later checkPermissions call uses it instead
            // of the fragment's host.
            activity = context;
            ActivityCompat.requestPermissions(context, pers, reqCode);
        }
    }

    /**
     * 请求权限，使用默认请求码
     *
     * @param context
     * @param pers
     */
    public void activityPerssion(Activity context, String... pers) {
        if (pers == null) {
            ToastTools.toast8ShortTime("请求权限不能为空");
        } else {
            activity = context;
            ActivityCompat.requestPermissions(context, pers, PERMISSON_REQUESTCODE);
        }
    }

    /**
     * v4 fragment  请求权限请求码自定义
     *
     * @param context
     * @param pers
     */
    public void fragmentPerssion(Fragment context, int reqCode, String... pers) {
        if (pers == null) {
            ToastTools.toast8ShortTime("请求权限不能为空");
        } else {
            // A fragment request delivers its result to the fragment's own
            // onRequestPermissionsResult, which has to forward it here for the callback to fire.
            fragment = context;
            context.requestPermissions(pers, reqCode);
        }
    }

    public void checkPermissions(String... permissions) {
        // When the helper was built from a fragment, this falls back to the fragment's host
        // activity, so at least one of the two must be set.
        if (activity == null) activity = fragment.getActivity();
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        // Only the missing permissions are requested. For example, asking for camera and storage
        // when storage is already granted sends just camera.
        if (needRequestPermissonList != null && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(activity,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        } else {
            if (callback != null) {
                callback.permissionSuccess(PERMISSON_REQUESTCODE);
            }
        }
    }

    /**
     * 提取所有没有授权的权限
     *
     * @param permissions
     * @return
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            // A permission is added when it is not granted, or when the system reports that a
            // rationale should be shown for it.
            if (ContextCompat.checkSelfPermission(activity, perm)
                    != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    activity, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 验证权限
     *
     * @param grantResults
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty result array counts as failure, which is what Android delivers when the request
        // is interrupted.
        return grantResults.length > 0;
    }

    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //监听权限用户同意
        if (verifyPermissions(grantResults)) {
            if (callback != null) {
                callback.permissionSuccess(requestCode);
            }
        } else {
            if (callback != null) {
                callback.permissionFailed(requestCode);
            }
        }
    }

    /**
     * Drops the references to the host and the callback, so the helper no longer holds an activity
     * or a fragment.
     */
    public void releaseAll() {
        callback = null;
        fragment = null;
        activity = null;
    }
}
