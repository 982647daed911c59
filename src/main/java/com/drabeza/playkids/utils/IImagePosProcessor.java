package com.drabeza.playkids.utils;

import android.graphics.Bitmap;

/**
 * A step applied to an image after it is loaded; returns the image to use.
 */
public interface IImagePosProcessor {
    Bitmap posProcessingImage(Bitmap bitmap);
}
