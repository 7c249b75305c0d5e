/*
 * Lets the user fill in a new shipping address or change an existing one, and sends it to the
 * server through HttpConnect. onCreate binds the views first, then initValue reads a mode number
 * and a MineAddressInfo from the launching intent's extras, picks add or update and pre-fills the
 * form. The region picker's callbacks write province, city and county into the same addressInfo
 * that verification later completes from the text fields and submits. The server reply arrives in
 * complexCon, which closes the loading dialog and, on success, finishes with RESULT_OK.
 */
package cn.telravan.xs.user4store.activity.address;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.assisutils.StringUtils;
import cn.telravan.xs.user4store.bean.MineAddressInfo;
import cn.telravan.xs.user4store.connect.HttpConnect;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.LoadingTools;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.impl.ComplexConnectImpl;
import cn.telravan.xs.user4store.view.NewAddressEdittext;
import cn.telravan.xs.user4store.wheel.popwin.AddressPopwindow;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener,
        AddressPopwindow.PopupClick {
    private AddressPopwindow popwindow;
    private HttpConnect httpConnect;

    private ImageView iv_top_left;
    private TextView title;
    private NewAddressEdittext et_new_address_consignee, et_new_address_mobile,
            et_new_address_address;
    private TextView et_new_address_region;
    /**
     * Passed to addOrUpdateShoppingAddrParamsResult to choose update over add; set to true only in
     * modes 3 and 4.
     */
    private boolean isUpdate = false;
    private Dialog dialog;
    private Button btn_new_address_save;
    private ImageView iv_new_address_default;
    /**
     * Mirrors the selected state of iv_new_address_default; verification turns it into 1 or 0 for
     * setIsDefault.
     */
    private boolean isDefalut = false;
    /**
     * The object that is submitted on save: a fresh instance in mode 0, otherwise the one passed
     * in the extras, with its fields overwritten by the form and the picker.
     */
    private MineAddressInfo addressInfo;
    // 选择地址code跳转
    private int isDingDan = 0;
    private InputMethodManager imm;
    /**
     * Read only in mode 4, where it supplies the area codes the region picker opens at instead of
     * addressInfo's codes.
     */
    private MineAddressInfo pickerAddressInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);
        // init must run before initValue, which writes into the views that init binds.
        init();
        initValue();
    }

    private void init() {
        iv_top_left = (ImageView) findViewById(R.id.iv_top_left);
        title = (TextView) findViewById(R.id.title);
        et_new_address_consignee = (NewAddressEdittext) findViewById(R.id.et_new_address_consignee);
        et_new_address_consignee.setMaxLeng(8, true);
        et_new_address_mobile = (NewAddressEdittext) findViewById(R.id.et_new_address_mobile);
        et_new_address_address = (NewAddressEdittext) findViewById(R.id.et_new_address_address);
        et_new_address_address.setMaxLeng(50, true);
        et_new_address_region = (TextView) findViewById(R.id.et_new_address_region);
        iv_new_address_default = (ImageView) findViewById(R.id.iv_new_address_default);
        btn_new_address_save = (Button) findViewById(R.id.btn_new_address_save);

        iv_top_left.setOnClickListener(this);
        et_new_address_region.setOnClickListener(this);
        iv_new_address_default.setOnClickListener(this);
        btn_new_address_save.setOnClickListener(this);
    }

    /**
     * Modes come from MINEADDRESS_DD_KEY: 0 starts a blank address marked default; 1 and 2 start a
     * new address that reuses the passed region and default flag; 3 edits the passed address; 4
     * does the same as 3 and also loads pickerAddressInfo.
     */
    private void initValue() {
        imm = ((InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE));
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // In mode 0 this value is discarded and replaced by a new empty MineAddressInfo.
        addressInfo = (MineAddressInfo) bundle
                .getSerializable(MineAddressActivity.MINEADDRESS_KEY);
        isDingDan = bundle.getInt(MineAddressActivity.MINEADDRESS_DD_KEY);
        switch (isDingDan) {
            case 0:
                title.setText(getString(R.string.newaddress));
                isUpdate = false;
                addressInfo = new MineAddressInfo();
                addressInfo.setIsDefault(1);
                isDefalut = true;
                iv_new_address_default.setSelected(isDefalut);
                break;
            case 1:
                title.setText(getString(R.string.newaddress));
                isUpdate = false;
                isDefalut = addressInfo.getIsDefault() == 1 ? true : false;
                iv_new_address_default.setSelected(isDefalut);
                // The county description and code may hold several comma-separated entries, and
                // only the first is kept, so "A,B" becomes "A". This keeps the region text and the
                // code passed to the picker down to a single county.
                if (addressInfo.getAreaDescCounty().indexOf(",") != -1) {
                    String[] countyNames = addressInfo.getAreaDescCounty().split(",");
                    addressInfo.setAreaDescCounty(countyNames[0]);
                }
                if (addressInfo.getAreaCodeCounty().indexOf(",") != -1) {
                    String[] countyCodes = addressInfo.getAreaCodeCounty().split(",");
                    addressInfo.setAreaCodeCounty(countyCodes[0]);
                }
                et_new_address_region.setText(addressInfo.getAreaDescProvince()
                        + " " + addressInfo.getAreaDescCity() + " "
                        + addressInfo.getAreaDescCounty());
                break;
            case 2:
                title.setText(getString(R.string.newaddress));
                isUpdate = false;
                isDefalut = addressInfo.getIsDefault() == 1 ? true : false;
                iv_new_address_default.setSelected(isDefalut);
                if (addressInfo.getAreaDescCounty().indexOf(",") != -1) {
                    String[] countyNames = addressInfo.getAreaDescCounty().split(",");
                    addressInfo.setAreaDescCounty(countyNames[0]);
                }
                if (addressInfo.getAreaCodeCounty().indexOf(",") != -1) {
                    String[] countyCodes = addressInfo.getAreaCodeCounty().split(",");
                    addressInfo.setAreaCodeCounty(countyCodes[0]);
                }
                et_new_address_region.setText(addressInfo.getAreaDescProvince()
                        + " " + addressInfo.getAreaDescCity() + " "
                        + addressInfo.getAreaDescCounty());
                break;
            // Has no break, so execution falls through into case 3 after reading the picker info.
            case 4:
                pickerAddressInfo = (MineAddressInfo) bundle
                        .getSerializable(MineAddressActivity.MINEADDRESS_KEY_TO);
            case 3:
                title.setText(getString(R.string.update_address_title));
                isUpdate = true;
                updateViewInit();
                break;

            default:
                break;
        }

        // complexCon is a field initializer, so it is already set when the connection is built
        // here.
        httpConnect = new HttpConnect(complexCon);
        // The popup's confirm and initData callbacks both go to addressData through setPopupClick.
        popwindow = new AddressPopwindow(this);
        popwindow.setPopupClick(this);
    }

    /**
     * 编辑地址界面(initUI)
     */
    private void updateViewInit() {
        et_new_address_consignee.setText(addressInfo.getReceiverName());
        et_new_address_mobile.setText(addressInfo.getTelNo());
        if (addressInfo.getAreaDescCounty().indexOf(",") != -1) {
            String[] countyNames = addressInfo.getAreaDescCounty().split(",");
            addressInfo.setAreaDescCounty(countyNames[0]);
        }
        if (addressInfo.getAreaCodeCounty().indexOf(",") != -1) {
            String[] countyCodes = addressInfo.getAreaCodeCounty().split(",");
            addressInfo.setAreaCodeCounty(countyCodes[0]);
        }
        et_new_address_region.setText(addressInfo.getAreaDescProvince() + " "
                + addressInfo.getAreaDescCity() + " "
                + addressInfo.getAreaDescCounty());
        et_new_address_address.setText(addressInfo.getAddress());
        if (addressInfo.getIsDefault() == 1) {
            isDefalut = true;
        } else {
            isDefalut = false;
        }
        iv_new_address_default.setSelected(isDefalut);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.et_new_address_region:
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // The popup is always created in initValue, so the else branch, which opens it at
                // the current area codes and passes the mode, is the path normally taken.
                if (popwindow == null) {
                    popwindow = new AddressPopwindow(this);
                } else {
                    if (isDingDan == 4) {
                        popwindow.show(pickerAddressInfo.getAreaCodeProvince(),
                                pickerAddressInfo.getAreaCodeCity(),
                                pickerAddressInfo.getAreaCodeCounty(), isDingDan);
                    } else {
                        popwindow.show(addressInfo.getAreaCodeProvince(),
                                addressInfo.getAreaCodeCity(),
                                addressInfo.getAreaCodeCounty(), isDingDan);
                    }
                }
                break;
            case R.id.iv_new_address_default:
                // Toggles the default flag. Nothing is sent until save, where the flag becomes 1
                // or 0.
                isDefalut = !isDefalut;
                iv_new_address_default.setSelected(isDefalut);
                break;
            case R.id.btn_new_address_save:// 保存
                verification();
                break;
        }
    }

    /**
     * Checks run in a fixed order: name, phone, region and detail must be non-empty after
     * trimming, and then the phone format is checked. Only the first failure is shown, so an empty
     * name with a malformed phone produces just the name toast. Only when every check passes are
     * the fields written into addressInfo and the request sent.
     */
    private void verification() {
        String name = et_new_address_consignee.getText().toString().trim();
        String phone = et_new_address_mobile.getText().toString().trim();
        String region = et_new_address_region.getText().toString().trim();
        String address = et_new_address_address.getText().toString().trim();
        if (name.equals("")) {
            ToastTools.toast8ShortTime("收货人不能为空");
        } else if (phone.equals("")) {
            ToastTools.toast8ShortTime("手机号码不能为空");
        } else if (region.equals("")) {
            ToastTools.toast8ShortTime("所在地区不能为空");
        } else if (address.equals("")) {
            ToastTools.toast8ShortTime("详细地址不能为空");
        } else if (!StringUtils.isPhoneNumber(phone)) {
            ToastTools.toast8ShortTime("手机号格式不正确");
        } else {
            addressInfo.setReceiverName(name);
            addressInfo.setTelNo(phone);
            addressInfo.setIsDefault(isDefalut ? 1 : 0);
            addressInfo.setAddress(address);
            // The login name comes from the "user_ems" preferences under "loginName", and it is an
            // empty string when it is absent.
            addressInfo.setLoginName(SharedPrefenceUtils.get8String(
                    "user_ems",
                    "loginName", ""));
            addressInfo
                    .setAddressType(1);
            // The dialog is assigned only here, and both complexCon callbacks dismiss it.
            dialog = LoadingTools.showProcessDialog();
            httpConnect.addOrUpdateShoppingAddrParamsResult(addressInfo,
                    isUpdate);
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm(String proviceName, String proviceCode,
                          String cityName, String cityCode, String countyName, String countyCode) {
        addressData(proviceName, proviceCode, cityName, cityCode, countyName, countyCode);
    }

    /**
     * Handled the same as onConfirm, so the popup's initial selection also overwrites the region.
     */
    @Override
    public void initData(String proviceName, String proviceCode,
                         String cityName, String cityCode, String countyName, String countyCode) {
        addressData(proviceName, proviceCode, cityName, cityCode, countyName, countyCode);
    }

    /**
     * 选择地区
     *
     * @param proviceName
     * @param proviceCode
     * @param cityName
     * @param cityCode
     * @param countyName
     * @param countyCode
     */
    private void addressData(String proviceName, String proviceCode,
                             String cityName, String cityCode, String countyName, String countyCode) {
        // Overwrites every region name and code and refreshes the region text. That text is what
        // verification checks for emptiness.
        addressInfo.setAreaDescProvince(proviceName);
        addressInfo.setAreaCodeProvince(proviceCode);
        addressInfo.setAreaDescCity(cityName);
        addressInfo.setAreaCodeCity(cityCode);
        addressInfo.setAreaDescCounty(countyName);
        addressInfo.setAreaCodeCounty(countyCode);
        et_new_address_region.setText(addressInfo.getAreaDescProvince() + " "
                + addressInfo.getAreaDescCity() + " "
                + addressInfo.getAreaDescCounty());
    }

    /**
     * success[0] and failure[0] carry a tag naming the request. success[1] carries the new address
     * id after an add, and failure[1] carries the message text.
     */
    ComplexConnectImpl complexCon = new ComplexConnectImpl() {

        @Override
        public void success(Object... success) {
            dialog.dismiss();
            if (success[0].equals("addShoppingParams")) {
                // In mode 2 the caller gets the new address id under "chooseAddrId", parsed as an
                // int from success[1]. Other modes return RESULT_OK with no data.
                if (isDingDan == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("chooseAddrId", Integer.parseInt(success[1].toString()));
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_OK);
                }
                // Inside the callback a bare finish() is the callback's own finish(Object...).
                EditAddressActivity.this.finish();
            } else if (success[0].equals("UpdateShoppingParams")) {
                setResult(RESULT_OK);
                EditAddressActivity.this.finish();
            }
        }

        @Override
        public void failure(Object... failure) {
            dialog.dismiss();
            if (failure[0].equals("addShoppingParams")) {
            } else if (failure[0].equals("UpdateShoppingParams")) {
            }
            // The failure message is shown whatever the tag is, because both tag branches are
            // empty.
            ToastTools.toast8ShortTime(failure[1].toString());
        }
    };

}
