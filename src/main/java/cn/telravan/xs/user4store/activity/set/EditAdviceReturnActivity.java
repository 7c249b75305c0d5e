/*
 * Lets the user write and submit feedback. Submitting needs non-blank text and an authenticated
 * user; otherwise a toast or a login screen appears, and onEditorAction repeats these checks for
 * the keyboard Done key. On success, submitCallback shows a toast and a dialog built from mView.
 * Its two buttons either clear the text and stay here or open the feedback list. MyTextWatcher
 * rejects emoji and cuts the text back to 199 characters once it reaches 200.
 */
package cn.telravan.xs.user4store.activity.set;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.assisutils.StringUtils;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.dialogutils.DialogTools;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.impl.ComplexConnectImpl;

import java.io.UnsupportedEncodingException;

public class EditAdviceReturnActivity extends BaseActivity implements View.OnClickListener {
    private Button bt_submit;
    private Button bt_cancel;
    private EditText et_content;
    private ImageView top_right;
    private ImageView top_left;
    private ImageView mContinue;
    private ImageView mToList;
    private Dialog mDialog;
    private TextView title;
    /**
     * Dialog layout, inflated once in init so that its buttons get listeners in setListener before
     * any dialog exists.
     */
    private View mView;

    HttpConnect httpConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editadvicereturn);

        init();

        initValue();

        setListener();
    }

    private void init() {
        top_left = (ImageView) findViewById(R.id.iv_top_left);
        top_right = (ImageView) findViewById(R.id.iv_top_right);
        title = (TextView) findViewById(R.id.title);
        et_content = (EditText) findViewById(R.id.et_content);
        bt_submit = (Button) findViewById(R.id.btn_submit);
        bt_cancel = (Button) findViewById(R.id.btn_cancle);
        mView = getLayoutInflater().inflate(R.layout.feedback_submit_dialog, null);
        mContinue = (ImageView) mView.findViewById(R.id.iv_submit_dialog_view_continue);
        mToList = (ImageView) mView.findViewById(R.id.iv_submit_dialog_view_list);
    }

    private void initValue() {
        // Every submit answer goes to the one submitCallback created here.
        httpConnect = new HttpConnect(new submitCallback());

        title.setText(getString(R.string.advice_submit));
        top_right.setImageResource(R.drawable.top_more);
    }

    private void setListener() {
        top_right.setOnClickListener(this);
        top_left.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        mContinue.setOnClickListener(this);
        mToList.setOnClickListener(this);
        et_content.addTextChangedListener(new MyTextWatcher());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_right://跳转到我的反馈列表页面
                SkipActivityUtil.toAdviceReturnActivity();
                break;
            case R.id.iv_top_left://返回
                finish();
                break;
            case R.id.btn_submit://确定按钮
                // Trimming is used only for the blank check. The untrimmed text is what gets sent.
                if (et_content.getEditableText().toString().trim().length() == 0) {
                    ToastTools.toast8ShortTime(getString(R.string.advice_input_null));
                } else if (MyApplication.authentication()) {
                    try {
                        // An UnsupportedEncodingException from submitAdvice is only printed, so
                        // the user sees nothing.
                        httpConnect.submitAdvice(et_content.getEditableText().toString());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    SkipActivityUtil.toLoginActivity(2);
                }
                break;
            case R.id.btn_cancle://取消按钮
                et_content.clearFocus();
                et_content.setText("");
                break;
            case R.id.iv_submit_dialog_view_continue:
                // The text is cleared only for an authenticated user, and the dialog closes either
                // way.
                if (MyApplication.authentication()) {
                    et_content.setText("");
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                break;
            case R.id.iv_submit_dialog_view_list:
                // Works like the continue button, but also opens the feedback list before the
                // dialog closes.
                if (MyApplication.authentication()) {
                    et_content.setText("");
                }
                SkipActivityUtil.toAdviceReturnActivity();
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Handles the keyboard Done action with the same checks as the submit button. An
     * unauthenticated user gets a login dialog instead of the login screen. Returning false leaves
     * the event to the default handling.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // 先隐藏键盘
            closeSoftInput(et_content);
            if (et_content.getEditableText().toString().trim().length() == 0) {
                ToastTools.toast8ShortTime(getString(R.string.advice_input_null));
            } else if (MyApplication.authentication()) {
                try {
                    httpConnect.submitAdvice(et_content.getEditableText().toString());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                DialogTools.gotoLogin(MyApplication.mCurrentContext, false);
            }
        }
        return false;
    }

    private class submitCallback extends ComplexConnectImpl {
        @Override
        public void failure(Object... failure) {
            super.failure(failure);
            if (failure != null && failure.length > 1)
                ToastTools.toast8ShortTime(failure[1].toString());
        }

        @Override
        public void success(Object... success) {
            super.success(success);
            // The toast text is fixed here rather than taken from the server answer.
            ToastTools.toast8ShortTime("提交成功！");

            // The dialog is created on the first success and reused afterwards, always with the
            // same mView.
            if (mDialog != null) {
                mDialog.show();
            } else {
                mDialog = new Dialog(MyApplication.mCurrentContext, R.style.MyDialog);
                mDialog.setContentView(mView);
                mDialog.show();
            }
        }
    }

    private class MyTextWatcher implements TextWatcher {

        /**
         * Cursor start and end, read in afterTextChanged once the edit is done.
         */
        private int selectionStart;
        private int selectionEnd;
        /**
         * Full text after the change, as passed to onTextChanged. The emoji check scans all of it.
         */
        private CharSequence temp;
        /**
         * Cursor end before the change, which is where typed or pasted text begins.
         */
        private int tempEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            tempEnd = et_content.getSelectionEnd();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = et_content.getSelectionStart();
            selectionEnd = et_content.getSelectionEnd();
            // An emoji anywhere in the text removes the span from the old cursor end to the new
            // one, which is the text just inserted. For example, pasting 2 characters at cursor 5
            // runs delete(5, 7). The text is then set again, and the cursor goes to the start
            // position read before the delete.
            if (StringUtils.containsEmoji(temp.toString())) {
                ToastTools.toast8ShortTime(getString(R.string.advice_emenjoy));
                s.delete(tempEnd, selectionEnd);
                int tempSelection = selectionStart;
                et_content.setText(s);
                et_content.setSelection(tempSelection);
            }
            // At 200 characters or more, the text just before the cursor is cut back to 199
            // characters. For example, typing the 200th character with the cursor at 200 runs
            // delete(199, 200), and with the cursor at 11 delete(10, 11).
            if (et_content.getEditableText().toString().length() == 200
                    || et_content.getEditableText().toString().length() > 200) {
                // The length check runs after the emoji step, on text that may already be shorter.
                ToastTools.toast8ShortTime(getString(R.string.advice_most_length));
                s.delete(selectionEnd - (s.length() - 199), selectionEnd);
                int tempSelection = selectionStart;
                et_content.setText(s);
                et_content.setSelection(tempSelection);
            }
        }
    }
}
