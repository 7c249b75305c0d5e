package cn.telravan.xs.user4store.activity.scancode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.telravan.xs.user4store.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scanner's decode path: a camera preview frame that shows a book's barcode comes back to the screen as its number. */
@RunWith(RobolectricTestRunner.class)
public class DecodeHandlerTest {

	@Test
	public void aPreviewFrameWithABarcodeComesBackAsItsNumber() throws Exception {
		int width = 640, height = 480;
		String isbn = "9787020002207";
		BitMatrix code = new MultiFormatWriter().encode(isbn, BarcodeFormat.EAN_13, 300, 100);
		// An NV21 frame, white; a phone held upright sees the barcode turned by 90 degrees in the sensor's frame.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 0xFF);
		int left = (width - code.getHeight()) / 2, top = (height - code.getWidth()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					frame[(top + x) * width + left + y] = 0;
				}
			}
		}

		final List<Object[]> toScreen = new ArrayList<Object[]>();
		Handler screen = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				toScreen.add(new Object[] {msg.what, msg.obj});
			}
		};
		HandlerThread thread = new HandlerThread("decode");
		thread.start();
		new DecodeHandler(thread.getLooper(), screen).obtainMessage(R.id.decode, width, height, frame).sendToTarget();
		shadowOf(thread.getLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
		thread.quit();

		assertEquals(1, toScreen.size());
		assertEquals(R.id.decode_succeeded, toScreen.get(0)[0]);
		assertEquals(isbn, toScreen.get(0)[1]);
	}
}
