/*
 * Picasso transformation that rotates each loaded bitmap through BitmapUtil by the stored angle.
 */
package com.telmenex.base.picasso;

import android.graphics.Bitmap;

import com.telmenex.constant.BitmapUtil;
import com.squareup.picasso.Transformation;

public class RotateTransformation implements Transformation {
	private final int degree;
	public RotateTransformation(int degree) {// 旋转角度固定为-90
		this.degree = -90;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		return BitmapUtil.INSTANCE.getRotateBitmap(source, degree);
	}

	@Override
	public String key() {
		// Picasso includes this key in its cache key, so rotated results are cached apart from
		// unrotated ones.
		return "rotate";
	}
}
