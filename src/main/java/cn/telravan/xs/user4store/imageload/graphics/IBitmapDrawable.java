/*
 * Contract for objects that can hand out a backing Bitmap.
 */
package cn.telravan.xs.user4store.imageload.graphics;

import android.graphics.Bitmap;

public interface IBitmapDrawable {

    public Bitmap getBitmap();
}
