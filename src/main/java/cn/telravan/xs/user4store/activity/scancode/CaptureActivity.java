/*
 * Scanner screen. Camera preview frames go one at a time to a DecodeHandler on its own thread, and
 * the decoded text comes back to the main-thread handler, which looks the code up on the server.
 * The camera opens only once the surface exists and the activity is resumed, and it closes on
 * every pause. A missed decode, a failed lookup or a declined dialog requests another frame, so
 * scanning continues until a code is accepted. A book code opens its details, while a store code
 * is bound (after a confirm dialog when skipFlag is 2), saved to preferences and followed by the
 * main screen.
 */
package cn.telravan.xs.user4store.activity.scancode;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telravan.xs.user4store.R;
import cn.telravan.xs.user4store.activity.BaseActivity;
import cn.telravan.xs.user4store.assisutils.JsonExtensionUtils;
import cn.telravan.xs.user4store.assisutils.JsonHashMapUtils;
import cn.telravan.xs.user4store.commonutils.SkipActivityUtil;
import cn.telravan.xs.user4store.connect.ConnectParams;
import cn.telravan.xs.user4store.connect.HttpUtils;
import cn.telravan.xs.user4store.connect.UrlConstans;
import cn.telravan.xs.user4store.db.SharedPrefenceUtils;
import cn.telravan.xs.user4store.dialogutils.DialogTools;
import cn.telravan.xs.user4store.dialogutils.ToastTools;
import cn.telravan.xs.user4store.interfaces.BothDialogOK;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 扫一扫：相机预览帧交给DecodeHandler解码，条码号用getInfoByCodeNum&查询。
 * 以PS开头的是书店的码，绑定该书店后回首页；其他的是图书，进入图书详情(fromScan 0：goodsId为扫到的码)。
 * skipFlag：2 首页进入，换店前先询问；0 登录时原书店已下架，1 未绑定书店界面，直接绑定。
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView preview_view;
	private ImageView top_left;
	private TextView title;

	private Camera camera;
	/**
	 * True between surfaceCreated and surfaceDestroyed. onResume opens the camera only then,
	 * because a preview needs a surface.
	 */
	private boolean hasSurface;
	/**
	 * Read from the launch Intent, defaulting to 2. Any other value binds a store code without
	 * asking.
	 */
	private int skipFlag;

	private HandlerThread decodeThread;
	private DecodeHandler decodeHandler;

	/**
	 * Created on the main thread, so decode results and the delayed restarts are handled where UI
	 * and network calls can be made.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				// No new frame is requested here. Scanning stays paused until handleDecode either
				// accepts the code or calls scanAgain.
				handleDecode((String) msg.obj);
			} else if (msg.what == R.id.decode_failed || msg.what == R.id.restart_preview) {
				// Both a missed decode and a timed restart simply ask for the next frame.
				requestFrame();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_scan);
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
		top_left = (ImageView) findViewById(R.id.iv_top_left);
		title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.capture_scan_code));
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		skipFlag = getIntent().getIntExtra("skipFlag", 2);
		// The surface callbacks decide when the camera opens: see surfaceCreated and onResume.
		preview_view.getHolder().addCallback(this);

		// The decode thread keeps zxing work off the UI thread. It runs until onDestroy sends the
		// quit message.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new DecodeHandler(decodeThread.getLooper(), handler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the surface is not ready yet, surfaceCreated opens the camera when it arrives.
		// openCamera returns early if the other path has already opened it.
		if (hasSurface) {
			openCamera(preview_view.getHolder());
		}
	}

	@Override
	protected void onPause() {
		// The camera is released on every pause, and onResume reopens it.
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Quit is queued behind any frame already sent, so the decode looper stops after that
		// frame has been handled.
		Message.obtain(decodeHandler, R.id.quit).sendToTarget();
		// Drops decode results and delayed restarts already waiting on the main thread.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Covers the first launch, where onResume ran before the surface existed.
		hasSurface = true;
		openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared here. Closing the camera is left to onPause.
		hasSurface = false;
	}

	private void openCamera(SurfaceHolder holder) {
		// Guards against both opening paths running for the same surface.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview for portrait use. The frame data stays in sensor
			// orientation, which is why DecodeHandler also tries a rotated copy.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Starts the one-frame-at-a-time cycle.
			requestFrame();
		} catch (Exception e) {
			// On any failure, such as the camera being busy or absent, whatever was opened is
			// released and a toast is shown. No frame is requested, so scanning does not start.
			closeCamera();
			ToastTools.toast8ShortTime(getString(R.string.capture_scan_open));
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared first so no frame is delivered during stopPreview.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 要下一帧：每帧解码结束后才要，解码线程不会积压 */
	private void requestFrame() {
		if (camera != null) {
			// A one-shot callback fires for a single frame and then unregisters. A new request is
			// therefore needed after each decode result.
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The size is read for each frame and becomes arg1 (width) and arg2 (height) for the
		// decoder.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The frame bytes go to the decode thread's queue, and the main thread returns at once.
		decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
	}

	/** 查询扫到的码；查不到或出错时提示并继续扫 */
	private void handleDecode(final String code) {
		HttpUtils.post(this, UrlConstans.getBaseURL(UrlConstans.ACTION_INFO_BY_CODENUM), ConnectParams.getInfoByCodeNumParams(code), new JsonExtensionUtils() {
			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				// The list of matches. It is used only for a code starting with PS.
				ArrayList<JsonHashMapUtils> data = (ArrayList<JsonHashMapUtils>) map.get("data");
				// The checks run in order. A server failure comes first. Then any code not
				// starting with PS is treated as a book, without looking at data. A PS code needs
				// at least one match, and the first match is used; for example, a PS code with
				// success and two entries binds entry 0.
				if (!map.getBoolean("success")) {
					scanAgain(map.getString("tips", getString(R.string.capture_scan_error)));
				} else if (!code.startsWith("PS")) {
					SkipActivityUtil.toGoodsDetailsActivity(code, 0);
					finish();
				} else if (data != null && data.size() > 0) {
					changeStore(data.get(0));
				} else {
					scanAgain(getString(R.string.capture_scan_error));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				scanAgain("连接服务器超时，请重试");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				scanAgain("连接服务器超时，请重试");
			}
		});
	}

	private void scanAgain(String tips) {
		ToastTools.toast8ShortTime(tips);
		// Scanning stays paused for 1500 ms while the toast shows, then the handler requests a new
		// frame.
		handler.sendEmptyMessageDelayed(R.id.restart_preview, 1500);
	}

	private void changeStore(final JsonHashMapUtils store) {
		// The code is compared with the saved storeId, which defaults to an empty string when none
		// is saved. Scanning the store already bound only shows a tip and resumes scanning.
		if (store.getString("storeId").equals(SharedPrefenceUtils.get8String("user_ems", "storeId", ""))) {
			scanAgain(getString(R.string.book_shipping_binded));
		} else if (skipFlag == 2) {
			// Started from the main screen, so the user must confirm the switch. Declining resumes
			// scanning at once, without the delay.
			DialogTools.bothDialog(this, getString(R.string.warm_prompt), getString(R.string.capture_change_store, store.getString("storeName")), getString(R.string.yes), getString(R.string.no), new BothDialogOK() {
				@Override
				public void ensure() {
					bindStore(store);
				}

				@Override
				public void cancel() {
					handler.sendEmptyMessage(R.id.restart_preview);
				}
			});
		} else {
			bindStore(store);
		}
	}

	private void bindStore(final JsonHashMapUtils store) {
		// The server binds the store by storeId alone. The store's other fields are saved locally
		// only after the reply counts as a success.
		HttpUtils.post(this, UrlConstans.getBaseURL("bindingShop&"), ConnectParams.bindShoppingbyId(store.getString("storeId")), new JsonExtensionUtils() {
			@Override
			public void onSuccess(JsonHashMapUtils map) {
				super.onSuccess(map);
				// A failed reply whose message begins with the prefix tested here is also treated
				// as success, so the store is still saved locally and the main screen opens.
				if (map.getBoolean("success") || map.getString("message", "").startsWith("已经绑定")) {
					saveStore(store);
					SkipActivityUtil.toMainActivity();
				} else {
					// An empty tip is shown when the server gives none, and scanning resumes after
					// the delay.
					scanAgain(map.getString("tips", ""));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				scanAgain("连接服务器超时，请重试");
			}
		});
	}

	private void saveStore(JsonHashMapUtils store) {
		// Writes each field the app uses for the current store into the user_ems preferences. Note
		// that areaCodeCity is stored under the key areaCode.
		SharedPrefenceUtils.save2String("user_ems", "shopId", store.getString("shopId"));
		SharedPrefenceUtils.save2String("user_ems", "storeId", store.getString("storeId"));
		SharedPrefenceUtils.save2String("user_ems", "storeName", store.getString("storeName"));
		SharedPrefenceUtils.save2String("user_ems", "area", store.getString("area"));
		SharedPrefenceUtils.save2String("user_ems", "areaCode", store.getString("areaCodeCity"));
		SharedPrefenceUtils.save2String("user_ems", "areaCodeCounty", store.getString("areaCodeCounty"));
		// The same county code is stored a second time under areaCodeCountyAgo.
		SharedPrefenceUtils.save2String("user_ems", "areaCodeCountyAgo", store.getString("areaCodeCounty"));
		SharedPrefenceUtils.save2String("user_ems", "areaDescCounty", store.getString("areaDescCounty"));
		// 换了书店，学校与年级要重选
		SharedPrefenceUtils.save2String("user_ems", "schoolName", "");
		SharedPrefenceUtils.save2String("user_ems", "gradeName", "");
	}
}
