/*
 * Builds the Universal-Image-Loader setup: initImageLoager installs the global configuration with
 * a disk cache and default display options, and the two option builders give per-call display
 * settings for avatars and cover images. initImageLoager has to run once before
 * ImageLoader.getInstance() displays anything.
 */
package cn.telravan.xs.user4store.commonutils;

import cn.telravan.xs.user4store.MyApplication;
import cn.telravan.xs.user4store.R;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 图片加载(Universal-Image-Loader)的配置；磁盘缓存放在设置页清理的图片缓存目录
 */
public class ImageLoaderConfigUtils {

	public static void initImageLoager() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnFail(R.drawable.default_picture).showImageForEmptyUri(R.drawable.default_picture).build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(MyApplication.mContext)
				.diskCache(new UnlimitedDiskCache(new File(VariableConstants.IMAGE_CACHE), MyApplication.mContext.getCacheDir()))
				.defaultDisplayImageOptions(defaultOptions).build();
		ImageLoader.getInstance().init(configuration);
	}

	/** 头像：本地裁剪图会被覆盖，所以不做缓存 */
	public static DisplayImageOptions headImgOption() {
		return new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false)
				.showImageOnLoading(R.drawable.default_head).showImageOnFail(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head).build();
	}

	/** 选书结果的封面 */
	public static DisplayImageOptions ChoiceImgOption() {
		// These are the same settings as the defaults set in initImageLoager.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnFail(R.drawable.default_picture).showImageForEmptyUri(R.drawable.default_picture).build();
	}
}
