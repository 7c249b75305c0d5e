/*
 * Launches the system camera, gallery picker and crop screen for a square avatar, then turns the
 * crop result into a local file and a Base64 upload string. The camera and crop steps each insert
 * a fresh MediaStore image row through newImageUri and pass it as the output target. That row is
 * kept in the static fields so the result handler can still reach it after the other activity
 * returns. The expected order is openCameraImage or openLocalImage, then cropImage on the chosen
 * image, then getImage(urlString) and getImgStr on the returned path.
 */
package cn.telravan.xs.user4store.assisutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.dialogutils.ToastTools;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 头像图片：拍照(请求码5001)、相册(5002)、裁剪(5003)。拍照和裁剪写到系统媒体库新建的位置，
 * 相机和裁剪应用凭授权直接写入，不需要FileProvider；裁剪结果再复制到应用自己的缓存文件里使用
 */
public class ImageUtils {
	/** 拍照的输出位置 */
	public static Uri imageUriFromCamera;
	/** 裁剪的输出位置(Uri文本) */
	public static String urlString;

	public static void openCameraImage(Activity activity) {
		imageUriFromCamera = newImageUri(activity);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		activity.startActivityForResult(intent, 5001);
	}

	public static void openLocalImage(Activity activity) {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 5002);
	}

	/**
	 * 裁剪成正方形，结果以requestCode返回
	 */
	public static void cropImage(Activity activity, Uri uri, int requestCode) {
		Uri output = newImageUri(activity);
		urlString = output == null ? null : output.toString();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// With return-data false the cropped bitmap is not sent back inside the result Intent; it
		// is read from the output row instead.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		// 授权同时覆盖来源(data)和输出(ClipData)
		intent.setClipData(ClipData.newRawUri("", output));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			ToastTools.toast8ShortTime("没有可以裁剪图片的应用");
		}
	}

	private static Uri newImageUri(Activity activity) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * 把裁剪结果复制到应用缓存目录的head.jpg，返回它的路径；读不到时为null
	 */
	public static String getImage(String url) {
		try {
			// Every call overwrites the same head.jpg, so only the latest crop is kept.
			File file = new File(MyApplication.mContext.getCacheDir(), "head.jpg");
			FileUtils.copyFile(MyApplication.mContext.getContentResolver().openInputStream(Uri.parse(url)), file);
			return file.getPath();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 本地图片文件的Base64文本，即上传的头像；不是本地文件(如头像网址)时为null，不上传
	 */
	public static String getImgStr(String localPath) {
		File file = new File(localPath);
		// The buffer is sized from the file length and filled completely by readFully; a missing
		// file makes the stream constructor throw, which gives null.
		byte[] data = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(data);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
