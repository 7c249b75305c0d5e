package cn.telravan.xs.user4store.activity.scancode;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.hardware.Camera;

import cn.telravan.xs.user4store.AppDriver;
import cn.telravan.xs.user4store.TestServer;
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

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@SuppressWarnings("deprecation")
	@Test
	public void aPreviewFrameShowingABooksBarcodeOpensThatBook() throws Exception {
		TestServer.start();
		SharedPrefenceUtils.save2String("user_ems", "storeId", "101");
		String isbn = "9787020002207";
		int width = 640, height = 480;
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
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(width, height);
		camera.setParameters(parameters);

		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class,
				new Intent().putExtra("skipFlag", 2)).setup().get();
		scanner.onPreviewFrame(frame, camera);

		Intent details = AppDriver.nextStarted(GoodsDetailsActivity.class, 5000);
		assertEquals(isbn, details.getExtras().getString("goodsId"));
		assertEquals(0, details.getExtras().getInt("fromScan"));
	}
}
