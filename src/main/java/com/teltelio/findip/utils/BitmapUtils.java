/*
 * Copies the first bitmap into a mutable ARGB_8888 bitmap and draws the second bitmap centred on
 * that copy, then returns the copy.
 */
package com.teltelio.findip.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapUtils {
    /**
     * Merge two bitmaps in center mode.
     *
     * @param layer1 The first image.
     * @param layer2 The second image.
     * @return A copy of the first image with the second drawn at its center.
     */
    public static Bitmap mergeCenter(Bitmap layer1, Bitmap layer2) {
        int totalWidth = layer1.getWidth();
        int totalHeight = layer1.getHeight();
        int lockWidth = layer2.getWidth();
        int lockHeight = layer2.getHeight();
        // Integer division truncates. For example, with layer1 at 101x80 and layer2 at 31x20,
        // startX = 50 - 15 = 35 and startY = 40 - 10 = 30. A layer2 larger than layer1 gives
        // negative offsets, and the canvas clips its edges.
        int startX = totalWidth / 2 - lockWidth / 2;
        int startY = totalHeight / 2 - lockHeight / 2;

        Bitmap workingBitmap = Bitmap.createBitmap(layer1);
        // Canvas can only draw into a mutable bitmap, so drawing goes into this copy and layer1's
        // pixels are left as they were.
        Bitmap mutableBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawBitmap(layer2, startX, startY, new Paint());

        return mutableBitmap;
    }

}
