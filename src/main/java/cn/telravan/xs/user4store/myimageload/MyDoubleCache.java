/*
 * Two-level cache keyed by the MD5 string of the URL: a memory cache sits in front of a disk cache
 * for bitmaps, and GIF streams use the disk only.
 */
package cn.telravan.xs.user4store.myimageload;

import android.graphics.Bitmap;

import cn.telravan.xs.user4store.assisutils.MD5Utils;

import java.io.InputStream;

public class MyDoubleCache {

    MyImageCache imageCache = new MyImageCache();
    MyDiskCache diskCache = new MyDiskCache();


    public Bitmap get(String url) {
        String imgUrl = MD5Utils.getMD5Str(url.getBytes());
        Bitmap bitmap = imageCache.get(imgUrl);
        if (bitmap == null) {
            // A disk hit is copied into memory so the next lookup of the same URL skips the file
            // read.
            bitmap = diskCache.get(imgUrl);
            if (bitmap != null) {
                imageCache.put(imgUrl, bitmap);
            }
        }
        return bitmap;
    }

    public void put(String url, Bitmap bmp) {
        String imgUrl = MD5Utils.getMD5Str(url.getBytes());
        imageCache.put(imgUrl, bmp);
        diskCache.put(imgUrl, bmp);
    }


    public InputStream getGif(String url) {
        // gifs are stored under the hashed url, see putGif
        String imgUrl = MD5Utils.getMD5Str(url.getBytes());
        return diskCache.getGif(imgUrl);
    }


    public void putGif(String url, InputStream ist) {
        // Stored only on disk, so every GIF lookup reads a file.
        String imgUrl = MD5Utils.getMD5Str(url.getBytes());
        diskCache.put(imgUrl, ist);
    }

}
