/*
 * Shows a bottom popup with three linked wheels for picking a province, city and county, and
 * reports the picked names and codes through PopupClick. show takes the codes to preselect, builds
 * a new PopupWindow around the view inflated once in the constructor, fills the province wheel
 * through initData or initFixedCityData, and dims the activity after a delay. Each level fills the
 * next: updateCity loads cities for a province code and updateCounty loads counties for the city
 * wheel's current item, caching DBhelper results in cityMap and countyMap. onChanged repeats this
 * cascade when a wheel moves.
 */
package cn.telravan.xs.user4store.wheel.popwin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.wheel.OnWheelChangedListener;
import cn.telravan.xs.user4store.wheel.WheelView;
import cn.telravan.xs.user4store.wheel.adapters.ArrayWheelAdapter;
import cn.telravan.xs.user4store.wheel.db.DBhelper;
import cn.telravan.xs.user4store.wheel.entity.Area;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddressPopwindow implements View.OnClickListener,
		OnWheelChangedListener {

	private PopupClick popupClick;
	private TextView tv_popup_cancel;
	private TextView tv_popup_confirm;
	private View view;
	private Activity context;
	private WheelView province_view;
	private WheelView city_view;
	private WheelView county_view;
	private ArrayList<Area> provinceList = new ArrayList<Area>();
	/**
	 * Cities keyed by province code; a missing or empty cached list is fetched again from DBhelper
	 * on the next lookup.
	 */
	private Map<String, ArrayList<Area>> cityMap = new HashMap<String, ArrayList<Area>>();
	/**
	 * Counties keyed by city code, filled like cityMap; onChanged reads it with cityCode, so it
	 * must hold the current city's list.
	 */
	private Map<String, ArrayList<Area>> countyMap = new HashMap<String, ArrayList<Area>>();

	private String proviceName;
	private String proviceCode;
	private String cityName;
	private String cityCode;
	private String countyName;
	private String countyCode;
	private String editProviceCode, editCityCode, editCountyCode;
	/**
	 * True while the saved codes from show should be selected in place of first entries;
	 * updateCounty clears it when the county level is reached, so edit selection applies to one
	 * pass.
	 */
	private boolean isUpdate;// 编辑修改
	private PopupWindow window;
	private DBhelper dBhelper;
	private Handler handler;
	private int isDingDan = 0;

	/**
	 * Set only in the constructor and cleared in updateCounty, so PopupClick.initData fires at
	 * most once per instance, on the first pass that finds cities.
	 */
	private boolean isInit = false;

	/**
	 * The layout is inflated once here and reused by every PopupWindow that show creates, so wheel
	 * adapters and listeners persist across shows.
	 */
	public AddressPopwindow(Activity context) {
		if (dBhelper == null)
			dBhelper = new DBhelper(context);
		this.context = context;
		handler = new Handler();
		isInit = true;
		view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_address, null);
		initView(view);
	}

	public void setPopupClick(PopupClick popupClick) {
		this.popupClick = popupClick;
	}

	/**
	 * The isDingDan parameter picks the loading path: 0 or 3 loads all provinces via initData, any
	 * other value, e.g. 1, narrows the list to the edited province via initFixedCityData. A null
	 * or empty provinceCode means a new address with first entries selected.
	 */
	public void show(String provinceCode, String cityCode, String countyCode,
			int isDingDan) {
		this.editProviceCode = provinceCode;
		this.editCityCode = cityCode;
		this.editCountyCode = countyCode;
		if (editProviceCode == null || editProviceCode.equals(""))
			isUpdate = false;
		else
			isUpdate = true;
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.mypopwindow_anim_style);// 动画效果
		// The activity must contain the btn_new_address_save view, which anchors the popup at the
		// bottom of its window.
		window.showAtLocation(
				(View) context.findViewById(R.id.btn_new_address_save),
				Gravity.BOTTOM, 0, 0);
		// Dismissal cancels a pending dim posted below and restores full opacity, whether a button
		// or an outside touch closed the window.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				handler.removeCallbacksAndMessages(null);
				backgroundAlpha(1f);
			}
		});
		if (isDingDan != 0 && isDingDan != 3) {
			initFixedCityData();
		} else
			initData();
		// The background is dimmed after a 550 ms delay; dismissing the popup drops a dimming not yet
		// done and restores alpha to 1.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				backgroundAlpha(0.5f);
			}
		}, 550);

	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Alpha applies to the whole activity window: 0.5 dims it behind the popup and 1 restores
		// it.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		context.getWindow().setAttributes(lp);
	}

	private void initView(View view) {
		tv_popup_cancel = (TextView) view.findViewById(R.id.tv_popup_cancel);
		tv_popup_confirm = (TextView) view.findViewById(R.id.tv_popup_confirm);
		province_view = (WheelView) view.findViewById(R.id.id_province);
		city_view = (WheelView) view.findViewById(R.id.id_city);
		county_view = (WheelView) view.findViewById(R.id.id_area);

		tv_popup_cancel.setOnClickListener(this);
		tv_popup_confirm.setOnClickListener(this);
		// This object handles changes from all three wheels; onChanged tells them apart by
		// identity.
		province_view.addChangingListener(this);
		city_view.addChangingListener(this);
		county_view.addChangingListener(this);
	}

	private void initData() {
		// Provinces are loaded once per instance; a reload also clears both caches so cached lists
		// match the province list.
		if (provinceList.size() == 0) {
			cityMap.clear();
			countyMap.clear();
			provinceList = dBhelper.getProvince();
		}
		if (isUpdate) {// 默认编辑之后的获得城区
			// If no province code matches editProviceCode, the name, code and wheel adapter keep
			// their earlier values.
			for (int i = 0; i < provinceList.size(); i++) {
				if (provinceList.get(i).getCode().equals(editProviceCode)) {
					proviceName = provinceList.get(i).getName();
					proviceCode = provinceList.get(i).getCode();
					province_view.setViewAdapter(new ArrayWheelAdapter<Area>(
							context, provinceList));
					province_view.setCurrentItem(i);
					break;
				}
			}
		} else {
			// Without a saved province the first entry is selected, so the list must not be empty
			// here.
			proviceName = provinceList.get(0).getName();
			proviceCode = provinceList.get(0).getCode();
			province_view.setViewAdapter(new ArrayWheelAdapter<Area>(context,
					provinceList));
			province_view.setCurrentItem(0);
		}
		// For the three province names listed, city and county wheels get empty adapters, names
		// become empty strings and codes null, and no lower level loads.
		if (proviceName.equals("台湾省") || proviceName.equals("香港")
				|| proviceName.equals("澳门"))

		{
			city_view.setViewAdapter(new ArrayWheelAdapter<Area>(context, null));
			county_view
					.setViewAdapter(new ArrayWheelAdapter<Area>(context, null));
			cityName = "";
			cityCode = null;
			countyName = "";
			countyCode = null;
		} else
			updateCity(proviceCode);
	}

	/**
	 * 编辑地址初始化数据
	 */
	private void initFixedCityData() {
		// The province list here comes from getProvince2city for the saved province code; a null
		// result leaves every wheel and field unchanged.
		provinceList = dBhelper.getProvince2city(editProviceCode);
		if (provinceList != null) {

			proviceName = provinceList.get(0).getName();
			proviceCode = provinceList.get(0).getCode();
			province_view.setViewAdapter(new ArrayWheelAdapter<Area>(context,
					provinceList));
			province_view.setCurrentItem(0);

			if (proviceName.equals("台湾省") || proviceName.equals("香港")
					|| proviceName.equals("澳门"))

			{
				city_view.setViewAdapter(new ArrayWheelAdapter<Area>(context,
						null));
				county_view.setViewAdapter(new ArrayWheelAdapter<Area>(context,
						null));
				cityName = "";
				cityCode = null;
				countyName = "";
				countyCode = null;
			} else
				updateFixedCity();

		}

	}

	private void updateCity(String proviceCode) {
		// The province code passed in keys the cache entry that updateCounty and onChanged read
		// back.
		ArrayList<Area> areas = cityMap.get(proviceCode);// 根据省份得到城市
		if (areas == null || areas.size() == 0) {
			areas = dBhelper.getCity(proviceCode);
			cityMap.put(proviceCode, areas);
		}
		if (isUpdate) {
			// The literal undefined counts as no saved city, like null or empty, and the first
			// city is chosen; a saved code with no match leaves the city wheel unchanged.
			if (editCityCode != null && !editCityCode.equals("")
					&& !editCityCode.equals("undefined")) {
				for (int i = 0; i < areas.size(); i++) {
					if (areas.get(i).getCode().equals(editCityCode)) {
						cityName = areas.get(i).getName();
						cityCode = areas.get(i).getCode();
						city_view.setViewAdapter(new ArrayWheelAdapter<Area>(
								context, areas));
						city_view.setCurrentItem(i);
						break;
					}
				}
			} else {
				if (areas.size() > 0) {
					cityName = areas.get(0).getName();
					cityCode = areas.get(0).getCode();
					city_view.setViewAdapter(new ArrayWheelAdapter<Area>(
							context, areas));
					city_view.setCurrentItem(0);
				} else {

					city_view
							.setViewAdapter(new ArrayWheelAdapter<Area>(
									context, areas));
				}

			}
		} else {
			if (areas.size() > 0) {
				cityName = areas.get(0).getName();
				cityCode = areas.get(0).getCode();
				city_view.setViewAdapter(new ArrayWheelAdapter<Area>(context,
						areas));
				city_view.setCurrentItem(0);
			} else {

				city_view.setViewAdapter(new ArrayWheelAdapter<Area>(context,
						areas));

			}
		}
		// Counties load for the city wheel's current item, so the city adapter and position set
		// above must come first.
		updateCounty(proviceCode);
	}

	private void updateFixedCity() {
		ArrayList<Area> areas = cityMap.get(proviceCode);// 根据省份得到城市
		if (areas == null || areas.size() == 0) {
			// Cities for the fixed path come from getProvince2city with the saved city code,
			// stored under the province code so updateCounty finds them; the first entry is
			// selected, so the result must be non-empty.
			areas = dBhelper.getProvince2city(editCityCode);
			cityMap.put(proviceCode, areas);
		}
		cityName = areas.get(0).getName();
		cityCode = areas.get(0).getCode();
		city_view.setViewAdapter(new ArrayWheelAdapter<Area>(context, areas));
		city_view.setCurrentItem(0);
		updateCounty(proviceCode);
	}

	private void updateCounty(String proviceCode) {
		// The city wheel's current index picks the city in the cached list, e.g. index 2 takes the
		// third city's code as the countyMap key.
		int current = city_view.getCurrentItem();
		ArrayList<Area> areasCity = cityMap.get(proviceCode);// 根据省份得到城市
		// With no cities nothing below runs, so county fields keep their old values and the
		// initData callback is not made.
		if (areasCity != null && areasCity.size() > 0) {
			String pcodeCounty = areasCity.get(current).getCode();
			ArrayList<Area> areasCounty = countyMap.get(pcodeCounty);// 根据城市得到区
			if (areasCounty == null || areasCounty.size() == 0) {
				areasCounty = dBhelper.getCounty(pcodeCounty);
				countyMap.put(pcodeCounty, areasCounty);
			}
			if (isUpdate) {
				// Cleared before matching, so later wheel moves cascade normally and select first
				// entries.
				isUpdate = false;
				if (editCountyCode != null && !editCountyCode.equals("")
						&& !editCountyCode.equals("undefined")) {
					// A comma-separated saved value matches only its first code, e.g. a,b selects
					// the county whose code is a; a lone code is compared whole.
					String[] countyCodes = editCountyCode.split(",");
					if (countyCodes.length == 1) {
						for (int i = 0; i < areasCounty.size(); i++) {
							if (areasCounty.get(i).getCode()
									.equals(editCountyCode)) {
								countyName = areasCounty.get(i).getName();
								countyCode = areasCounty.get(i).getCode();
								county_view
										.setViewAdapter(new ArrayWheelAdapter<Area>(
												context, areasCounty));
								county_view.setCurrentItem(i);
								break;

							}
						}
					} else {
						for (int i = 0; i < areasCounty.size(); i++) {
							if (areasCounty.get(i).getCode()
									.equals(countyCodes[0])) {
								countyName = areasCounty.get(i).getName();
								countyCode = areasCounty.get(i).getCode();
								county_view
										.setViewAdapter(new ArrayWheelAdapter<Area>(
												context, areasCounty));
								county_view.setCurrentItem(i);
								break;
							}
						}
					}

				} else {
					if (areasCounty.size() > 0) {
						countyName = areasCounty.get(0).getName();
						countyCode = areasCounty.get(0).getCode();
						county_view.setViewAdapter(new ArrayWheelAdapter<Area>(
								context, areasCounty));
						county_view.setCurrentItem(0);
					} else {

						county_view
								.setViewAdapter(new ArrayWheelAdapter<Area>(
										context, areasCounty));

					}
				}
			} else {
				if (areasCounty.size() > 0) {
					countyName = areasCounty.get(0).getName();
					countyCode = areasCounty.get(0).getCode();
					county_view.setViewAdapter(new ArrayWheelAdapter<Area>(
							context, areasCounty));
					county_view.setCurrentItem(0);
				} else {
					// An empty county list sets name and code to empty strings, unlike the null
					// codes used for the three listed provinces.
					countyName = "";
					countyCode = "";
					county_view.setViewAdapter(new ArrayWheelAdapter<Area>(
							context, areasCounty));

				}
			}
			if (isInit) {
				isInit = false;
				// The first resolved selection is reported only if setPopupClick ran before the
				// first show.
				if (popupClick != null) {
					popupClick.initData(proviceName, proviceCode, cityName,
							cityCode, countyName, countyCode);
				}
			}
		}

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == province_view) {
			// newValue indexes the current province list, which initFixedCityData may have
			// replaced with its narrowed list.
			proviceName = provinceList.get(newValue).getName();
			proviceCode = provinceList.get(newValue).getCode();
			if (proviceName.equals("台湾省") || proviceName.equals("香港")
					|| proviceName.equals("澳门"))

			{
				city_view.setViewAdapter(new ArrayWheelAdapter<Area>(context,
						null));
				county_view.setViewAdapter(new ArrayWheelAdapter<Area>(context,
						null));
				cityName = "";
				cityCode = null;
				countyName = "";
				countyCode = null;
			} else {
				// Clearing isUpdate makes updateCity select the first city and county of the new
				// province. It stays set for the edited address's own province, selected by
				// initData, which then selects the saved city and county.
				isUpdate = isUpdate && proviceCode.equals(editProviceCode);
				if (!isUpdate)
					updateCity(proviceCode);
			}
		} else if (wheel == city_view) {
			// Lookups use the cache entry for the current province code; while isUpdate stays set,
			// a city move does not reload counties.
			cityName = cityMap.get(proviceCode).get(newValue).getName();
			cityCode = cityMap.get(proviceCode).get(newValue).getCode();
			if (!isUpdate)
				updateCounty(proviceCode);
		} else if (wheel == county_view) {
			// Keyed by cityCode, so this needs the county list for the current city already cached
			// by updateCounty.
			countyName = countyMap.get(cityCode).get(newValue).getName();
			countyCode = countyMap.get(cityCode).get(newValue).getCode();
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons act only when a PopupClick is set; dismissing triggers the dismiss
		// listener, which restores the background.
		switch (v.getId()) {
		case R.id.tv_popup_cancel:
			if (popupClick != null) {
				window.dismiss();
				popupClick.onCancel();
			}
			break;
		case R.id.tv_popup_confirm:
			if (popupClick != null) {
				window.dismiss();
				popupClick.onConfirm(proviceName, proviceCode, cityName,
						cityCode, countyName, countyCode);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives selections: initData once with the first resolved values, onConfirm with the
	 * current values, onCancel with none; city and county codes may be null or empty when those
	 * levels have no entries.
	 */
	public interface PopupClick {
		public void initData(String proviceName, String proviceCode,
				String cityName, String cityCode, String countyName,
				String countyCode);

		public void onConfirm(String proviceName, String proviceCode,
				String cityName, String cityCode, String countyName,
				String countyCode);

		public void onCancel();

	}
}
