/*
 * Barcode decoder that runs on the looper it is given. It turns camera frames into text with zxing
 * and posts the outcome to resultHandler, answering each decode message with exactly one succeeded
 * or failed message. That one-to-one reply is what lets CaptureActivity request the next frame
 * only after the current one is done.
 */
package cn.telravan.xs.user4store.activity.scancode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.telravan.xs.user4store.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 解码线程：R.id.decode 的消息带一帧相机预览(obj为YUV数据，arg1宽，arg2高)，
 * 解出的文字以 R.id.decode_succeeded 发回界面的Handler，解不出发 R.id.decode_failed；R.id.quit 结束线程
 */
public class DecodeHandler extends Handler {

	private final Handler resultHandler;
	/**
	 * One reader is reused for every frame. All calls come from this handler's single looper
	 * thread, and the reader is reset after each attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	public DecodeHandler(Looper looper, Handler resultHandler) {
		super(looper);
		this.resultHandler = resultHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == R.id.decode) {
			String text = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
			if (text != null) {
				Message.obtain(resultHandler, R.id.decode_succeeded, text).sendToTarget();
			} else {
				Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
			}
		} else if (msg.what == R.id.quit) {
			// Stops the looper after this message, so later messages are never handled.
			getLooper().quit();
		}
	}

	/** 先按相机原方向解码；竖屏拿手机时条形码在帧中是竖的，再把亮度平面转90度试一次 */
	private String decode(byte[] data, int width, int height) {
		// Only the luminance plane, the first width*height bytes, is read, over the whole frame
		// and without mirroring.
		Result result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
		if (result == null) {
			// The scratch buffer is allocated only when the first attempt misses.
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Rotates the plane 90 degrees clockwise: pixel (x, y) moves to row x, column
					// height-1-y of an image height pixels wide. For example, with width 4 and
					// height 2, pixel (0,0) lands at index 1 and pixel (3,1) at index 6.
					rotated[x * height + height - 1 - y] = data[y * width + x];
				}
			}
			// Width and height are swapped to describe the rotated buffer.
			result = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
		}
		return result == null ? null : result.getText();
	}

	private Result decode(LuminanceSource source) {
		try {
			// Any ReaderException, including finding no code, becomes null, which the caller
			// treats as a miss.
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			// Runs after every attempt, whether it succeeded or not, so each frame starts from a
			// fresh reader state.
			reader.reset();
		}
	}
}
