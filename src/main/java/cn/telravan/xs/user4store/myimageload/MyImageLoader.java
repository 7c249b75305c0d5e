package cn.telravan.xs.user4store.myimageload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ant.liao.GifView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton that shows remote images in views. It checks the double cache first and downloads on a
 * thread pool sized to the CPU count.
 */
public class MyImageLoader {

    private static MyImageLoader instance;
    private MyImageLoadListener listener;


    public void setListener(MyImageLoadListener listener) {
        this.listener = listener;
    }

    public static MyImageLoader getInstance() {
        if (instance == null) {
            synchronized (MyImageLoader.class) {
                if (instance == null) {
                    instance = new MyImageLoader();
                }
            }
        }
        return instance;
    }

    private ExecutorService executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());//线程池
    private MyDoubleCache doubleCache = new MyDoubleCache();


    public void displayImage(final String imgUrl, final ImageView imageView) {
        if (doubleCache == null) {
            doubleCache = new MyDoubleCache();
        }
        Bitmap bitmap = doubleCache.get(imgUrl);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // Tags the view with the URL. If a recycled view is retagged before the download ends,
            // it does not get this image.
            imageView.setTag(imgUrl);
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = downloadImage(imgUrl);
                    if (bitmap != null) {
                        // Sets the image only if the view still wants this URL; the cache is
                        // filled either way.
                        if (imageView.getTag().equals(imgUrl)) {
                            imageView.setImageBitmap(bitmap);
                        }
                        doubleCache.put(imgUrl, bitmap);
                    }
                }
            });
        }
    }

    /**
     * A null ImageView selects the GifView path. imageSource is the resource shown when the
     * download returns nothing.
     */
    public void displayImage(String imgUrl, ImageView imageView, GifView gifView, int imageSource){
        if(imageView==null){
             displayImage(imgUrl,gifView,imageSource);
        }else{
             displayImage(imgUrl,imageView,imageSource);
        }
    }

    private void displayImage(final String imgUrl, final ImageView imageView, final int imageSource) {
        if (doubleCache == null) {
            doubleCache = new MyDoubleCache();
        }

        Bitmap bitmap = doubleCache.get(imgUrl);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setTag(imgUrl);
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = downloadImage(imgUrl);
                    // The download failed or could not be decoded, so the fallback resource is
                    // shown instead.
                    if (bitmap == null) {
                        if (imageView.getTag().equals(imgUrl)) {
                            imageView.setImageResource(imageSource);
                        }
                    } else {
                        if (imageView.getTag().equals(imgUrl)) {
                            imageView.setImageBitmap(bitmap);
                        }
                        doubleCache.put(imgUrl, bitmap);
                    }
                }
            });
        }
    }

    private void displayImage(final String imgUrl, final GifView gifView, final int imageSource){
        if (doubleCache == null) {
            doubleCache = new MyDoubleCache();
        }

        // A cached GIF comes back as a file stream, so no network request is made.
        InputStream insm = doubleCache.getGif(imgUrl);
        if (insm != null) {
            gifView.setGifImage(insm);
        } else {
            gifView.setTag(imgUrl);
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    InputStream ist = downloadInput(imgUrl);
                    if (ist == null) {
                        if (gifView.getTag().equals(imgUrl)) {
                            gifView.setGifImage(imageSource);
                        }
                    } else {
                        if (gifView.getTag().equals(imgUrl)) {
                            gifView.setGifImage(ist);
                        }
                        doubleCache.putGif(imgUrl, ist);
                    }
                }
            });
        }
    }

    /**
     * Returns null on any I/O error or when the response cannot be decoded as an image.
     */
    private Bitmap downloadImage(String imageUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // If a read stalls for 5000 ms, it throws and the method returns null.
            conn.setReadTimeout(5000);
            bitmap = BitmapFactory.decodeStream(conn.getInputStream());
            conn.disconnect();
        } catch (MalformedURLException e) {  // IOException 的一个子类
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns null on any exception.
     */
    private InputStream downloadInput(String imageUrl) {
        InputStream inputStream = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setReadTimeout(5000);
            inputStream = conn.getInputStream();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Load-event hooks; the loader holds one, set through setListener.
     */
    interface MyImageLoadListener {
        void onLoadingComplete(int loadId, String imageUrl);

        void onLoadingCancelled(int loadId, String imageUri);

        void onLoadingFailed(int loadId, String imageUri);
    }
}
