/*
 * Stores and reads image files in a fixed directory under the app's data folder, each file named
 * by the key the caller passes. Bitmaps are written as PNG and decoded on read. Raw streams are
 * copied byte for byte and read back as a file stream, so animated data stays intact. Every put
 * first creates the directory if needed, then prints and swallows I/O errors, so a failed write
 * leaves no usable file and raises nothing.
 */
package cn.telravan.xs.user4store.myimageload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyDiskCache {

    public Bitmap get(String url) {
        // decodeFile returns null when the file is missing or cannot be decoded, which callers
        // treat as a cache miss.
        return BitmapFactory.decodeFile("/data/data/cn.telravan.xs.user4store/images/" + url);
    }

    public InputStream getGif(String url) {
        FileInputStream input = null;
        try {
            File file = new File("/data/data/cn.telravan.xs.user4store/images/" + url);
            // Returns null for a missing file; the caller owns the returned stream and must close
            // it.
            if (file.exists()) {
                input = new FileInputStream(file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return input;
    }

    public void put(String url, Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            File file = new File("/data/data/cn.telravan.xs.user4store/images/");
            if (!file.exists()) {
                file.mkdirs();
            }
            File file1 = new File("/data/data/cn.telravan.xs.user4store/images/" + url);
            fos = new FileOutputStream(file1);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void put(String url, InputStream ist) {
        FileOutputStream fos = null;
        try {
            File file = new File("/data/data/cn.telravan.xs.user4store/images/");
            if (!file.exists()) {
                file.mkdirs();
            }
            File file1 = new File("/data/data/cn.telravan.xs.user4store/images/" + url);
            fos = new FileOutputStream(file1);
            int len = 0;
            byte[] buffer = new byte[1024];
            while ((len = ist.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (ist != null) {
                try {
                    ist.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
