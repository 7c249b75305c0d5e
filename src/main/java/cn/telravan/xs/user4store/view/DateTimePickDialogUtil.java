/*
 * Builds and shows a date picker dialog that starts from initDate and cannot go past the current
 * time. On confirm it writes the picked date and a derived age into the two given views. The
 * negative button only closes the dialog and leaves both views untouched.
 */
package cn.telravan.xs.user4store.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 出生日期选择对话框: 从原日期(yyyy-MM-dd, 无效时为今天)开始选, 确定后写入日期(yyyy-MM-dd)与年龄(今年减出生年 + "岁"),
 * 与 PersonInfoActivity 读回它们的方式一致
 */
public class DateTimePickDialogUtil {
	private final Activity activity;
	private final String initDate;

	public DateTimePickDialogUtil(Activity activity, String initDate) {
		this.activity = activity;
		this.initDate = initDate;
	}

	public AlertDialog dateTimePicKDialog(final TextView dateView, final EditText ageView) {
		View view = activity.getLayoutInflater().inflate(R.layout.part_datepickerselect_style, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(initDate));
		} catch (ParseException e) {
			// 没有原日期: 从今天开始选
		}
		// Calendar months are zero-based, as DatePicker.init expects, so no adjustment is needed
		// here. The +1 is added only when formatting.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		// Future dates cannot be picked, so the picked year never exceeds the current year and the
		// age is never negative.
		datePicker.setMaxDate(System.currentTimeMillis());
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.user_select_date)
				.setView(view)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int year = datePicker.getYear();
						// getMonth is zero-based, hence the +1. Year 1990, month 0, day 5 gives
						// 1990-01-05.
						dateView.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
						// Both operands are ints and + evaluates left to right. The subtraction
						// therefore happens before the string is appended, giving a number such as
						// 34 followed by the years text.
						ageView.setText(Calendar.getInstance().get(Calendar.YEAR) - year + activity.getString(R.string.user_years));
					}
				})
				.setNegativeButton(R.string.popup_cancel, null)
				.show();
	}
}
