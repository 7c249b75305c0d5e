/*
 * Profile editing screen driven by a presenter. onCreate looks up the views and wires listeners,
 * then initValue builds a non-cancelable loading dialog, creates PersonInfoPresenterImpl and
 * requests the current record. The presenter answers through showDialog, dismissDialog, success
 * and the two failed methods. success tagged getUserInfo& fills and unlocks the form, and
 * setUserInfo& toasts and closes the screen. Save, the back arrow and the Back key first check for
 * edits and offer to submit them. A new photo goes from popup to permission check, camera or
 * gallery, then a crop (request 5003) whose file path becomes picImg and is sent as picNum.
 */
package cn.telravan.xs.user4store.activity.user;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.assisutils.ImageUtils;
import cn.telravan.xs.user4store.assisutils.StringUtils;
import cn.telravan.xs.user4store.bean.UserInfo;
import cn.telravan.xs.user4store.commonutils.ImageLoaderConfigUtils;
import cn.telravan.xs.user4store.commonutils.PermissionCallback;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.dialogutils.DialogTools;
import cn.telravan.xs.user4store.dialogutils.LoadingTools;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.dialogutils.UserPopup;
import cn.telravan.xs.user4store.interfaces.BothDialogOK;
import cn.telravan.xs.user4store.interfaces.SingleSelectOK;
import cn.telravan.xs.user4store.presenter.personinfo.IPersonInfo;
import cn.telravan.xs.user4store.presenter.personinfo.PersonInfoPresenterImpl;
import cn.telravan.xs.user4store.view.DateTimePickDialogUtil;
import cn.telravan.xs.user4store.webutils.CustomChromeClient;
import cn.telravan.xs.user4store.webutils.ScriptAndStorage;
import cn.telravan.xs.user4store.webutils.methods.ConnectFailedJsScope;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

/**
 * _____________________________________________
 * 文件描述:用户信息编辑页面
 * ______________________________________________
 */

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener, IPersonInfo, PermissionCallback {
    private ImageView top_left, headImg, iv_top_right;
    private TextView title, birth, sex;
    private EditText nickname, relname, age;
    private RelativeLayout rl_birth, rl_sex, RL_add;
    private PersonInfoPresenterImpl presenter;
    private UserInfo userInfo;
    /**
     * Raised by picking a sex, by a finished crop, or by initEditFlag finding changed text.
     * Nothing here lowers it again, so once it is set the save icon submits and the back paths
     * show the save-or-quit prompt.
     */
    private boolean editFlag = false;
    /**
     * Loading dialog from LoadingTools; the presenter shows and hides it through showDialog and
     * dismissDialog, both of which check its current state first.
     */
    private Dialog dialog;
    /**
     * Stays null until the first failed(0) inflates it; success takes a non-null stub as the sign
     * that the error page may be showing and must be hidden.
     */
    private ViewStub viewStub;
    private WebView webView;
    private ScrollView scrollView;

    private UserPopup popup;
    /**
     * File path of the last cropped head image, submitted as picNum; empty until a crop yields a
     * non-empty path.
     */
    private String picImg = "";
    /**
     * Labels offered by the sex dialog; the chosen index is written back to the sex field as this
     * array's text.
     */
    private String[] sexArray = new String[]{"男", "女"};

    /**
     * init must run first, since setListener and initValue use the view fields it fills; initValue
     * ends by starting the network fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        init();
        setListener();
        initValue();
    }

    private void init() {
        top_left = (ImageView) findViewById(R.id.iv_top_left);
        headImg = (ImageView) findViewById(R.id.headImg);
        title = (TextView) findViewById(R.id.title);
        nickname = (EditText) findViewById(R.id.nickname);
        relname = (EditText) findViewById(R.id.relname);
        birth = (TextView) findViewById(R.id.birth);
        sex = (TextView) findViewById(R.id.sex);
        age = (EditText) findViewById(R.id.age);
        iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
        iv_top_right.setImageResource(R.drawable.edit_done);
        rl_birth = (RelativeLayout) findViewById(R.id.rl_birth);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        RL_add = (RelativeLayout) findViewById(R.id.RL_add);
        scrollView = (ScrollView) findViewById(R.id.sv_userInfo_view);

    }

    /**
     * The form is locked with selectEdit(false) until success unlocks it. The dialog is built
     * before the presenter and queryUserInfo, so showDialog calls made during the fetch find a
     * dialog instead of skipping on null.
     */
    private void initValue() {
        permissionHelper.setCallback(this);
        title.setText(getString(R.string.user_info));
        selectEdit(false);
        dialog = LoadingTools.showProcessDialog();
        dialog.setCancelable(false);//设置对话框不可取消
        // The dialog is not cancelable, so Back is handled here: while the dialog is showing, Back
        // cancels the request, closes the dialog and finishes the screen. Other keys, or Back
        // before the presenter exists, return false and get default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean consumed = false;
                if (presenter != null) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (PersonInfoActivity.this.dialog.isShowing()) {
                            presenter.cancelNetWork();
                            PersonInfoActivity.this.dialog.dismiss();
                            PersonInfoActivity.this.finish();
                            consumed = true;
                        } else {
                            return consumed;
                        }
                    }
                } else {
                    return consumed;
                }
                return consumed;
            }
        });
        // The activity itself is passed as the IPersonInfo view that receives the callbacks below.
        presenter = new PersonInfoPresenterImpl(PersonInfoActivity.this);
        queryUserInfo();
        popup = new UserPopup(this, this);
    }


    /**
     * The reply comes back through success with the getUserInfo& tag or through one of the failed
     * methods.
     */
    public void queryUserInfo() {
        presenter.getPersionInfo();
    }

    /**
     * The popup buttons btn_photograph, btn_album and btn_cancel are not registered here, though
     * onClick handles their ids.
     */
    private void setListener() {
        headImg.setOnClickListener(this);
        top_left.setOnClickListener(this);
        rl_birth.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        RL_add.setOnClickListener(this);
        iv_top_right.setOnClickListener(this);

    }


    /**
     * Guarded so that repeated show requests do not re-show a visible dialog, and nothing happens
     * before the dialog exists.
     */
    private void myShowDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Mirror of myShowDialog: only a dialog that exists and is visible gets dismissed.
     */
    private void myDismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Save icon: with no detected change nothing is sent and the screen closes with a
            // success toast; otherwise updateUserInfo validates and submits.
            case R.id.iv_top_right:
                initEditFlag();
                if (editFlag) {
                    updateUserInfo();
                } else {
                    ToastTools.toast8ShortTime("保存成功");
                    finish();
                }
                break;
            // Same rule as onBackPressed: detected changes bring up the save-or-quit prompt.
            case R.id.iv_top_left://点击返回
                initEditFlag();
                if (editFlag) {
                    updateRequery();
                } else {
                    finish();
                }
                break;
            case R.id.headImg:
                popup.initPopupWindow();
                break;
            case R.id.rl_birth:
                // The picker starts from the current birth text and writes its result into both
                // birth and age.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(PersonInfoActivity.this, birth.getText().toString());
                dateTimePicKDialog.dateTimePicKDialog(birth, age);
                break;
            case R.id.rl_sex:
                if (sex.getText().toString().length() == 0) {//判断性别
                }
                // Preselects index 0 only when the field shows exactly user_man; an empty or any
                // other value preselects 1.
                int index;
                if (getString(R.string.user_man).equals(sex.getText().toString())) {
                    index = 0;
                } else {
                    index = 1;
                }
                DialogTools.singleSelectDialog(MyApplication.mCurrentContext, getString(R.string.user_select_sex), sexArray, index, new SingleSelectOK() {
                    @Override
                    public void ensure(Object selectIndex) {
                        // editFlag is raised even when the same option is picked again, so the
                        // save icon will then submit.
                        editFlag = true;
                        sex.setText(sexArray[(int) selectIndex]);
                    }
                });

                break;
            case R.id.RL_add://更改学校信息
                SkipActivityUtil.toSchoolInfoActivity();
                break;

            // 拍摄照片
            case R.id.btn_photograph:
                if (null != popup) {
                    popup.dismissPop();
                }
                // Below Android M the camera opens at once. On newer versions it opens only if
                // CAMERA is already granted; otherwise a request is made and permissionSuccess
                // resumes it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ImageUtils.openCameraImage(this);
                } else if (permissionHelper.checkPermission(this, Manifest.permission.CAMERA)) {
                    ImageUtils.openCameraImage(this);
                } else {
                    permissionHelper.activityPerssion(this, new String[]{Manifest.permission.CAMERA});
                }
                break;

            // 从相册选择照片
            case R.id.btn_album:
                if (null != popup) {
                    popup.dismissPop();
                }
                // Same pattern for the album, keyed on WRITE_EXTERNAL_STORAGE; the request uses
                // code 1, which permissionSuccess maps to openLocalImage.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ImageUtils.openLocalImage(this);
                } else if (permissionHelper.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ImageUtils.openLocalImage(this);
                } else {
                    permissionHelper.activityPerssion(this, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
                break;

            //取消popupwindow
            case R.id.btn_cancel:
                if (null != popup) {
                    popup.dismissPop();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Compares birthday, real name and nickname with the fetched record. Sex and photo are not
     * compared, which is why their handlers raise editFlag themselves. With no record fetched it
     * changes nothing, and it only ever sets the flag.
     */
    private void initEditFlag() {
        if (userInfo != null) {
            if (!userInfo.birthDay.equals(birth.getText().toString()) ||
                    !userInfo.realName.equals(relname.getText().toString()) ||
                    !userInfo.nickName.equals(nickname.getText().toString())) {
                editFlag = true;
            }
        }
    }


    /**
     * Shares the edit check with the back arrow, so detected changes lead to the prompt rather
     * than a plain close.
     */
    @Override
    public void onBackPressed() {
        initEditFlag();
        if (editFlag) {
            updateRequery();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Save runs updateUserInfo, which may stop at a validation toast and leave the screen open;
     * Quit finishes without submitting.
     */
    private void updateRequery() {
        DialogTools.bothDialog(MyApplication.mCurrentContext, getString(R.string.warm_prompt),
                getString(R.string.date_not_submit),
                getString(R.string.person_save),
                getString(R.string.person_quit),
                new BothDialogOK() {
                    @Override
                    public void ensure() {
                        updateUserInfo();
                    }

                    @Override
                    public void cancel() {
                        PersonInfoActivity.this.finish();
                    }
                });
    }


    //*********************************用户资料更新逻辑
    private void updateUserInfo() {
        // Checks nickname, real name and birthday in that order, each after trimming; the first
        // empty one shows its toast and nothing is submitted.
        if (nickname.getEditableText().toString().trim().length() == 0) {
            ToastTools.toast8ShortTime(getString(R.string.user_nickname_input));
        } else if (relname.getEditableText().toString().trim().length() == 0) {
            ToastTools.toast8ShortTime(getString(R.string.user_realname_input));
        } else if (birth.getText().toString().trim().length() == 0) {
            ToastTools.toast8ShortTime("请选择出生日期");
        } else {
            String sexString;
            // The sex code is 1 only when the field shows user_woman; any other text, including
            // empty, sends 0.
            if (sex.getText().toString().equals(getString(R.string.user_woman))) {
                sexString = "1";
            } else {
                sexString = "0";
            }
            UserInfo info = new UserInfo();
            info.nickName = nickname.getEditableText().toString();
            info.sex = sexString;
            String ageText = age.getEditableText().toString();
            // Parses the age text minus its last character; a field showing 25 followed by a
            // one-character unit label yields 25.
            info.age = Integer.valueOf(ageText.substring(0, ageText.length() - 1));
            info.birthDay = birth.getText().toString();
            info.realName = relname.getEditableText().toString();
            // Empty unless a photo was cropped on this screen, in which case it holds the local
            // file path.
            info.picNum = picImg;
            // The result comes back through success with the setUserInfo& tag or through failed.
            presenter.submitPersionInfo(info);
        }
    }

    //*********************************视图销毁
    @Override
    protected void onDestroy() {
        /**
         * 销毁弹窗
         */
        if (popup != null) {
            // The popup and presenter are released before super.onDestroy; nulling the presenter
            // also makes the loading dialog's key listener fall back to default handling.
            popup.destory();
            popup = null;
        }
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        super.onDestroy();

    }

    /**
     * 输入框控制,EditText,是设置是否可输入的,在复位初始化时候可以禁用,更新断网重连,请求到服务器数据时可以启用
     *
     * @param editable 是否可编辑
     */
    private void selectEdit(boolean editable) {
        headImg.setClickable(editable);
        rl_birth.setClickable(editable);
        rl_sex.setClickable(editable);
        nickname.setEnabled(editable);
        relname.setEnabled(editable);
        // Age is never editable because success and the date picker fill it from the birthday.
        age.setEnabled(false);

    }

    //*********************************Presenter回调逻辑接口
    @Override
    public void showDialog() {
        myShowDialog();
    }

    @Override
    public void dismissDialog() {
        myDismissDialog();
    }

    @Override
    public void success(Object... action) {
        // A non-null stub means failed(0) has shown the error page at some point, and this undoes
        // that. After inflation, ViewStub.setVisibility is applied to the inflated layout.
        if (viewStub != null) {
            viewStub.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
        // action[0] is the request tag; for getUserInfo&, action[1] is the fetched UserInfo, which
        // may be null.
        if (action[0].toString().equals("getUserInfo&")) {
            iv_top_right.setVisibility(View.VISIBLE);
            userInfo = (UserInfo) action[1];
            // Unlocks the form even when no record came back, so the user can fill it in from
            // scratch.
            selectEdit(true);
            if (userInfo != null) {
                ImageLoader.getInstance().displayImage(userInfo.picNum, headImg, ImageLoaderConfigUtils.headImgOption());
                nickname.setText(userInfo.nickName);
                relname.setText(userInfo.realName);
                birth.setText(userInfo.birthDay);
                if ("1".equals(userInfo.sex)) {
                    sex.setText(getString(R.string.user_woman));
                } else {
                    sex.setText(getString(R.string.user_man));
                }
                age.setText(userInfo.age + "");
            }
            Calendar calendar = Calendar.getInstance();
            if (userInfo == null || userInfo.birthDay == null || userInfo.birthDay.length() == 0) {
                // With no record or no birthday the field gets a bare "0", with no unit label.
                age.setText("0");
            } else {
                // Age is the current year minus the number before the first dash of the shown
                // birthday, plus the user_years label; month and day are ignored. A birth year 30
                // below the current year shows 30 and the label.
                age.setText((calendar.get(Calendar.YEAR) - Integer.parseInt(birth.getText().toString().split("-")[0]) + getString(R.string.user_years)));
            }
        } else if (action[0].toString().equals("setUserInfo&")) {
            ToastTools.toast8ShortTime(getString(R.string.user_editinfo));
            finish();
        }
    }

    @Override
    public void failed(Object... args) {
        // args[1] carries the message to show.
        ToastTools.toast8ShortTime(args[1].toString());
    }

    @Override
    public void failed(int error) {
        switch (error) {
            case 0:
                // Code 0 replaces the form with a local no-data page. The first time, the stub is
                // inflated and its WebView is set up with ConnectFailedJsScope and noInfo.html;
                // later calls just show the stub again. The save icon is hidden in both branches,
                // so nothing can be submitted from the error page.
                if (webView == null) {
                    if (viewStub == null) {
                        viewStub = (ViewStub) findViewById(R.id.vs_userInfo_stub);
                        viewStub.inflate();
                    }
                    webView = (WebView) findViewById(R.id.webview);
                    ScriptAndStorage.webSet(webView);
                    webView.setWebChromeClient(new CustomChromeClient("Activity", ConnectFailedJsScope.class));
                    webView.loadUrl("file:///android_asset/html/noInfo.html");
                    scrollView.setVisibility(View.GONE);
                    iv_top_right.setVisibility(View.GONE);
                } else {
                    scrollView.setVisibility(View.GONE);
                    iv_top_right.setVisibility(View.GONE);
                    viewStub.setVisibility(View.VISIBLE);
                }
                break;
            // Codes 1 and 2 only toast and leave the current view unchanged.
            case 1:
                ToastTools.toast8ShortTime("网络已断开，请检查网络!");
                break;
            case 2:
                ToastTools.toast8ShortTime("连接服务器超时");
                break;
            default:
                break;
        }

    }

    // 处理拍照、相册、系统取得的照片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                // 如果是拍照图片，则调用裁剪方法
                case 5001:
                    // The camera result is read from the Uri kept in ImageUtils.imageUriFromCamera
                    // rather than from data, then sent to the crop step as request 5003.
                    if (null != ImageUtils.imageUriFromCamera) {
                        ImageUtils.cropImage(this, ImageUtils.imageUriFromCamera, 5003);
                    }
                    break;

                // 相册选择图片后调用裁剪方法
                case 5002:
                    // Gallery picks carry the chosen image Uri in data; a missing intent or Uri
                    // skips cropping.
                    if (null != data) {
                        Uri imgUri = data.getData();
                        if (null != imgUri) {
                            ImageUtils.cropImage(this, imgUri, 5003);
                        }
                    }
                    break;

                // 裁剪后的操作
                case 5003:
                    // A finished crop raises editFlag even if getImage returns empty. In that case
                    // picImg keeps its previous value, and that value is what gets displayed.
                    if (null != ImageUtils.urlString) {
                        editFlag = true;
                        if (!StringUtils.isEmpty(ImageUtils.getImage(ImageUtils.urlString))) {
                            picImg = ImageUtils.getImage(ImageUtils.urlString);
                        }
                        ImageLoader.getInstance().displayImage("file://" + picImg, headImg, ImageLoaderConfigUtils.headImgOption());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void permissionFailed(int requestCode) {
        // A denied request, camera or album, sends the user to this app's system settings page.
        SkipActivityUtil.startAppSettings(this);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        // Code 0 resumes the camera, and code 1, the one the album request in onClick uses,
        // resumes the album.
        switch (requestCode) {
            case 0:
                ImageUtils.openCameraImage(this);
                break;
            case 1:
                ImageUtils.openLocalImage(this);
                break;
            default:
                break;
        }
    }
}
