/*
 * Copies the file at url into VariableConstants.saveFileName on its own thread and reports to the
 * handler given at construction. The caller starts the thread and may call cancel from any other
 * thread. The copy loop checks the volatile flag before each read. Any failure, including a
 * non-200 response, deletes the partial file, and the error is reported only if no cancel came
 * first.
 */
package cn.telravan.xs.user4store.thread;

import android.os.Handler;

import cn.telravan.xs.user4store.commonutils.VariableConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包到VariableConstants.saveFileName。向handler发送：
 * 4 下载进度(obj为Integer百分比)，5 下载完成，6 下载失败；取消后不再发送
 */
public class APKDownloadThread extends Thread {
	private String url;
	private Handler handler;
	private volatile boolean cancelled = false;

	public APKDownloadThread(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	/** 停止下载，删除下载了一半的文件；不发送消息 */
	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		File file = new File(VariableConstants.saveFileName);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(VariableConstants.TIMEOUT);
			conn.setReadTimeout(VariableConstants.TIMEOUT);
			// Only 200 counts as success. Any other code becomes an exception, so the catch block
			// deletes the file and sends the error message.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// This is -1 when the server sends no length. In that case the loop sends no progress
			// and only the final 100 goes out.
			long length = conn.getContentLength();
			new File(VariableConstants.savePath).mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			int progress = 0;
			try {
				byte[] buffer = new byte[8192];
				long count = 0;
				int len;
				while (!cancelled && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					count += len;
					// A message goes out only when the whole percent changes. With length 1000000,
					// the first 8192 bytes give 0 and send nothing, and 16384 bytes give 1 and
					// send one message. count is a long, so count * 100 cannot overflow on large
					// files.
					if (length > 0 && count * 100 / length != progress) {
						progress = (int) (count * 100 / length);
						handler.obtainMessage(VariableConstants.DOWNLOADING, progress).sendToTarget();
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (cancelled) {
				file.delete();
				return;
			}
			// This ensures 100 is reported once, including when the length was unknown.
			if (progress != 100) {
				handler.obtainMessage(VariableConstants.DOWNLOADING, 100).sendToTarget();
			}
			handler.sendEmptyMessage(VariableConstants.DOWNLOADED);
		} catch (Exception e) {
			file.delete();
			if (!cancelled) {
				handler.sendEmptyMessage(VariableConstants.DOWNLOAD_ERROR);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
