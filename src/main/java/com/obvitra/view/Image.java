/*
 * A view that stretches one picture over its whole bounds. The picture comes either from
 * ImageCache by asset name or from a supplied Bitmap, and the name wins when both are set.
 */
package com.obvitra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import com.obvitra.cache.ImageCache;

public class Image extends View {
	private String img;
	private Bitmap image;

	protected Rect dst = new Rect();
	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public Image(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		c.setDrawFilter(pfd);
		dst.left = 0;
		dst.top = 0;
		dst.right = super.getWidth();
		dst.bottom = super.getHeight();

        // The cache is asked on every draw, and a null result draws nothing even if a Bitmap was
        // given. Neither setter invalidates, so a change appears at the next redraw.
        if(img!=null){
        	Bitmap bitmap = ImageCache.load(img);
			if (bitmap != null) {
				c.drawBitmap(bitmap, null, dst, null);
			}
        }else if (image != null) {
			c.drawBitmap(image, null, dst, null);
		}
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setImage(Bitmap bitmap) {
		image = bitmap;
	}

}
