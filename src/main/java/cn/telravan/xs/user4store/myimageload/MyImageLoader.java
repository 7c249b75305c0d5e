/*
 * Loads images from URLs into ImageView or GifView widgets through a shared singleton. It serves
 * from the two-level cache when it can and otherwise downloads on a fixed thread pool. On a miss,
 * the target view is tagged with its URL, and the worker downloads, posts the view update to the
 * main thread and caches the result. The posted update first checks that the view's tag still
 * equals the URL, so a view reused for another image is not overwritten by a late download. Static
 * images go through bitmap decoding, and GIFs through a raw byte stream cached on disk.
 */
package cn.telravan.xs.user4store.myimageload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ant.liao.GifView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyImageLoader {

    private static MyImageLoader instance;
    private MyImageLoadListener listener;


    public void setListener(MyImageLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Double-checked locking: the unsynchronized null check avoids locking on every call, and the
     * second check inside the lock stops two threads that both saw null from creating two loaders.
     */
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

    /**
     * One worker per available processor, so at most that many downloads run at once; further
     * tasks wait in the pool's queue.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());//线程池
    private MyDoubleCache doubleCache = new MyDoubleCache();
    // Views are changed only on the main thread: the pool threads post their results here.
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    public void displayImage(final String imgUrl, final ImageView imageView) {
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
                    final Bitmap bitmap = downloadImage(imgUrl);
                    // If the download fails, nothing is shown or cached, so the view keeps
                    // whatever it had.
                    if (bitmap != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // If the view was tagged for another URL in the meantime, this
                                // stale bitmap is not shown, though it is still cached below.
                                if (imageView.getTag().equals(imgUrl)) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                        doubleCache.put(imgUrl, bitmap);
                    }
                }
            });
        }
    }

    /**
     * Picks the target by a null check: with no ImageView the GifView is used. imageSource is the
     * fallback resource shown when the download fails.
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
                    final Bitmap bitmap = downloadImage(imgUrl);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageView.getTag().equals(imgUrl)) {
                                // Unlike the public overload, a failed download shows the fallback
                                // resource instead of leaving the view as it was.
                                if (bitmap == null) {
                                    imageView.setImageResource(imageSource);
                                } else {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        }
                    });
                    if (bitmap != null) {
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

        InputStream insm = doubleCache.getGif(imgUrl);
        if (insm != null) {
            gifView.setGifImage(insm);
        } else {
            gifView.setTag(imgUrl);
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    InputStream ist = downloadInput(imgUrl);
                    // A stream is read once: the download is cached first and then shown from
                    // the cached file.
                    if (ist != null) {
                        doubleCache.putGif(imgUrl, ist);
                    }
                    // If the download failed, cached stays null and the posted update shows
                    // imageSource; otherwise the view reads from the freshly written file.
                    final InputStream cached = ist == null ? null : doubleCache.getGif(imgUrl);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (gifView.getTag().equals(imgUrl)) {
                                if (cached == null) {
                                    gifView.setGifImage(imageSource);
                                } else {
                                    gifView.setGifImage(cached);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    private Bitmap downloadImage(String imageUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(false);
            // A read that stalls for 5000 ms throws, and the catch below turns that into a null
            // result.
            conn.setReadTimeout(5000);
            // decodeStream returns null for data that is not a decodable image, so callers see the
            // same null as for a network error.
            bitmap = BitmapFactory.decodeStream(conn.getInputStream());
            conn.disconnect();
        } catch (MalformedURLException e) {  // IOException 的一个子类
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private InputStream downloadInput(String imageUrl) {
        InputStream inputStream = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setReadTimeout(5000);
            // Read whole before the connection is closed, so the returned stream stays readable.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks into memory, so the whole GIF is held in RAM before it is
            // cached.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            inputStream = new ByteArrayInputStream(out.toByteArray());
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Listener contract with load ids for completion, cancellation and failure; setListener stores
     * one.
     */
    interface MyImageLoadListener {
        void onLoadingComplete(int loadId, String imageUrl);

        void onLoadingCancelled(int loadId, String imageUri);

        void onLoadingFailed(int loadId, String imageUri);
    }
}
