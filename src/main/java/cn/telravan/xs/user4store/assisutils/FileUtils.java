/*
 * Measures, empties and fills files on disk: getAutoFileOrFilesSize formats the byte total from
 * the recursive getSize, clearImageAllDisk deletes a directory's contents depth first, and
 * copyFile drains a stream into a file. The methods share no state.
 */
package cn.telravan.xs.user4store.assisutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件工具：目录大小、清空缓存目录、复制流到文件
 */
public class FileUtils {

	/**
	 * 文件或目录（含子目录）的总大小，按大小写成B、KB、MB或GB；不存在时为"0B"
	 */
	public static String getAutoFileOrFilesSize(String path) {
		// Only file lengths are summed, so for example 1536 bytes in total give "1.50KB".
		long size = getSize(new File(path));
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}

	private static long getSize(File file) {
		// listFiles is null for plain files and for missing or unreadable paths, which then count
		// their own length; a directory's own length is never added.
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getSize(f);
		}
		return size;
	}

	/**
	 * 删除目录下的文件；deleteDirs为true时连同子目录一并删除。目录本身保留
	 */
	public static void clearImageAllDisk(String path, boolean deleteDirs) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (!f.isDirectory()) {
				f.delete();
			} else if (deleteDirs) {
				clearImageAllDisk(f.getPath(), true);
				// The recursive call empties the subdirectory first, since File.delete removes
				// only empty directories.
				f.delete();
			}
		}
	}

	/**
	 * 把流写进文件，写完关闭两端
	 */
	public static void copyFile(InputStream in, File dst) throws IOException {
		OutputStream out = new FileOutputStream(dst);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
