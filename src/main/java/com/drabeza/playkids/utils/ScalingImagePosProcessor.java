/*
 * Resizes a bitmap to the width and height given to the constructor; a negative value means that
 * side is computed from the other one, keeping the aspect ratio.
 */
package com.drabeza.playkids.utils;

import android.graphics.Bitmap;

public class ScalingImagePosProcessor implements IImagePosProcessor{
    private int w;
    private int h;
    public ScalingImagePosProcessor(int w,int h) {
        this.w=w;
        this.h=h;
    }

    @Override
    public Bitmap posProcessingImage(Bitmap bitmap) {
        int finalW=w;
        int finalH=h;
        if (finalW < 0 || finalH < 0) { // should scale keeping ratio
            if (finalW < 0) {
                // For example, h=200 on a 400x300 bitmap gives 400 * (200/300f) = 266.67, which is
                // truncated to 266.
                finalW = (int) (bitmap.getWidth() * ((float) finalH / bitmap.getHeight()));
            }
            if (finalH < 0) {
                finalH = (int) (bitmap.getHeight() * ((float) finalW / bitmap.getWidth()));
            }
        }
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, finalW, finalH, true);

        // The source may be returned as is when the sizes match, so it is recycled only if a new
        // bitmap came back and Utils.hasHoneycomb() is false.
        if (!bitmap.equals(newBitmap)){ // scaling is done
            if (!Utils.hasHoneycomb()) bitmap.recycle();
        }

        return newBitmap;
    }
}
