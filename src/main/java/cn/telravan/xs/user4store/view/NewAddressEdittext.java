/*
 * An EditText whose setMaxLeng installs a length filter that can also show a toast when input is
 * cut.
 */
package cn.telravan.xs.user4store.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 收货地址的输入框: setMaxLeng 限定最多可输入的字数, 超出的部分不被接受
 */
public class NewAddressEdittext extends EditText {

	public NewAddressEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param maxLength 最多字数
	 * @param tip       超出时是否提示"最多输入 maxLength 个字"
	 */
	public void setMaxLeng(final int maxLength, final boolean tip) {
		// setFilters replaces any filters set before, such as ones from XML.
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength) {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// LengthFilter returns null to accept the input unchanged, or a shorter or empty
				// text when it cuts it. A non-null result therefore means something was dropped,
				// and the tip is shown.
				CharSequence kept = super.filter(source, start, end, dest, dstart, dend);
				if (kept != null && tip) {
					Toast.makeText(getContext(), "最多输入" + maxLength + "个字", Toast.LENGTH_SHORT).show();
				}
				return kept;
			}
		}});
	}
}
