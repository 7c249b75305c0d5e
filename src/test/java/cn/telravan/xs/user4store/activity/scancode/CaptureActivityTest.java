/*
 * Checks what CaptureActivity does with a decoded barcode, without a real camera. The scan helper
 * draws the code into a synthetic preview frame and sets the Robolectric camera's preview size to
 * match. It then opens the scanner as the main screen does and passes the frame straight to
 * onPreviewFrame. One test scans a book's EAN-13 and follows it to the goods details. The other
 * scans CODE_128 store codes: a known one leads to the store-switch dialog, and an unknown one
 * leads to a toast.
 */
package cn.telravan.xs.user4store.activity.scancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.TestServer;
import cn.telravan.xs.user4store.activity.MyActivity;
import cn.telravan.xs.user4store.activity.goods.GoodsDetailsActivity;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** Opens the scanner from the main screen (skipFlag 2) and hands it one camera frame showing the code. */
	@SuppressWarnings("deprecation")
	private static void scan(String text, BarcodeFormat format) throws Exception {
		// These dimensions must equal the preview size set below, since the scanner reads the
		// frame with the camera's parameters.
		int width = 640, height = 480;
		// The text is encoded at a requested 300 by 100, wide and short as a linear code is.
		BitMatrix code = new MultiFormatWriter().encode(text, format, 300, 100);
		// An NV21 frame, white; a phone held upright sees the barcode turned by 90 degrees in the sensor's frame.
		byte[] frame = new byte[width * height * 3 / 2];
		// Only the first width*height bytes, the luma plane, are drawn on. The chroma half just
		// stays filled.
		Arrays.fill(frame, (byte) 0xFF);
		// The code is laid on its side, so its height spans the frame's x and its width the
		// frame's y. For an exact 300 by 100 matrix, left is (640-100)/2 = 270 and top is
		// (480-300)/2 = 90.
		int left = (width - code.getHeight()) / 2, top = (height - code.getWidth()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					// Code pixel (x, y) becomes frame row top+x and column left+y. This transpose
					// is the 90-degree turn described above.
					frame[(top + x) * width + left + y] = 0;
				}
			}
		}
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(width, height);
		camera.setParameters(parameters);

		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class,
				new Intent().putExtra("skipFlag", 2)).setup().get();
		// Calling the preview callback directly skips the camera preview and hands over exactly
		// one frame.
		scanner.onPreviewFrame(frame, camera);
	}

	@Test
	public void aPreviewFrameShowingABooksBarcodeOpensThatBook() throws Exception {
		TestServer.start();
		SharedPrefenceUtils.save2String("user_ems", "storeId", "101");
		String isbn = "9787020002207";
		scan(isbn, BarcodeFormat.EAN_13);

		// Decoding and the server lookup both happen before the start, so this wait is longer than
		// the others.
		Intent details = AppDriver.nextStarted(GoodsDetailsActivity.class, 5000);
		assertEquals(isbn, details.getExtras().getString("goodsId"));
		assertEquals(0, details.getExtras().getInt("fromScan"));
		GoodsDetailsActivity book = Robolectric.buildActivity(GoodsDetailsActivity.class, details).setup().get();
		AppDriver.idle(1500);
		assertEquals("格林童话", ((TextView) book.findViewById(R.id.tv_good_details_title)).getText().toString());
	}

	@Test
	public void aStoresCodeOffersToChangeToThatStoreAndACodeNobodyKnowsSaysSo() throws Exception {
		// signInNewUser leaves the user signed in at store 101, so a code for store 102 leads to a
		// switch offer.
		AppDriver.signInNewUser(TestServer.start(), "101");
		scan("PS320102", BarcodeFormat.CODE_128);
		AppDriver.idle(3000);
		ShadowAlertDialog offer = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("是否切换到书店“新华书店鼓楼店”？", offer.getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the offer restarts the main screen, and the new store id is saved.
		AppDriver.nextStarted(MyActivity.class, 3000);
		assertEquals("102", SharedPrefenceUtils.get8String("user_ems", "storeId", ""));

		// Clearing the earlier dialog lets the null check below see only what the unknown code
		// produced.
		ShadowAlertDialog.reset();
		scan("PS999999", BarcodeFormat.CODE_128);
		AppDriver.idle(3000);
		assertEquals("本店没有该商品", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// An unknown code starts no screen at all.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
