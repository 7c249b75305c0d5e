/*
 * Draws its drawable as a circle that fills the view in centerCrop fashion, with an optional ring
 * around it. onDraw gets a bitmap from getBitmap and builds a shader whose matrix scales and
 * centres that bitmap. It then paints the image circle inset by the border width and strokes the
 * ring on top.
 */
package cn.telravan.xs.user4store.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.telravan.xs.user4store.R;

/**
 * 圆形图片(评论者头像): 图片按 centerCrop 铺满并裁成圆形, 外加一圈边框(xml 属性 border_width, border_color)
 */
public class CircleImageView extends ImageView {
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();
	/**
	 * The border thickness in pixels, or 0 when the attribute is absent. It is both the stroke
	 * width and the inset of the image circle.
	 */
	private final int mBorderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap();
		if (bitmap == null) {
			return;
		}
		int w = getWidth(), h = getHeight();
		// The larger ratio makes the bitmap cover the view both ways. For a 200x100 bitmap in a
		// 100x100 view the ratios are 0.5 and 1, so the scale is 1. The translate below is then
		// (100 - 200) / 2 = -50, which splits the overhang evenly.
		float scale = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mBitmapPaint.setShader(shader);
		float radius = Math.min(w, h) / 2f;
		canvas.drawCircle(w / 2f, h / 2f, radius - mBorderWidth, mBitmapPaint);
		if (mBorderWidth > 0) {
			// A stroke is centred on its path, so radius minus half the width keeps the ring
			// inside the view and lets it meet the edge of the image circle.
			canvas.drawCircle(w / 2f, h / 2f, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	/** 当前图片的位图; 不是位图的图片(占位图)按控件大小画成位图 */
	private Bitmap getBitmap() {
		Drawable drawable = getDrawable();
		// Returning null makes onDraw draw nothing when no image is set, or before layout while
		// the size is still zero.
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable that is not a bitmap is rendered at view size into a new bitmap on every
		// draw.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, getWidth(), getHeight());
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}
}
