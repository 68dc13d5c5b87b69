/*
 * Uploads a Bitmap as a new 2D GL texture with linear filtering and returns its handle, leaving
 * that texture bound.
 */
package com.solnedex.arbrowser.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

final class TextureHelper {

	/**
	 * Loads the bitmap into a new GL texture; needs a current GL context.
	 * @return the texture handle
	 */
	public static int loadTextureFromBitmap(Context context, Bitmap bitmap) {
		final int[] textureHandle = new int[1];
		GLES20.glGenTextures(1, textureHandle, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		// Uploads level 0 only, using the bitmap's own format. No mipmaps are built, which fits
		// the LINEAR minification filter.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		return textureHandle[0];
	}
}
