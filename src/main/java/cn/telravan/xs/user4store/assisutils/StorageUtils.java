/*
 * Returns the external storage root as given by Environment.getExternalStorageDirectory.
 */
package cn.telravan.xs.user4store.assisutils;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储
 */
public class StorageUtils {

	/** 外部存储的根目录 */
	public static File getStorageFile() {
		return Environment.getExternalStorageDirectory();
	}
}
