package cn.telravan.xs.user4store.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Saving the profile rests on it: the birthday and the age are written the way PersonInfoActivity reads them back. */
@RunWith(RobolectricTestRunner.class)
public class DateTimePickDialogUtilTest {

	@Test
	public void confirmWritesTheDateAndTheAgeWithItsUnit() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView birth = new TextView(activity);
		EditText age = new EditText(activity);

		AlertDialog dialog = new DateTimePickDialogUtil(activity, "2000-03-05").dateTimePicKDialog(birth, age);
		DatePicker picker = (DatePicker) dialog.findViewById(R.id.date_picker);
		assertEquals(2000, picker.getYear());
		picker.updateDate(2010, 0, 9);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("2010-01-09", birth.getText().toString());
		String ageText = age.getText().toString();
		assertEquals(activity.getString(R.string.user_years), ageText.substring(ageText.length() - 1));
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 2010, (int) Integer.valueOf(ageText.substring(0, ageText.length() - 1)));
	}
}
