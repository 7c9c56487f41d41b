/*
 * Produces a blurred copy of a bitmap and leaves the source untouched. On API levels above Jelly
 * Bean it uses the RenderScript intrinsic blur. Otherwise it falls back to a stack blur in Java.
 * That blur makes a horizontal pass into separate red, green and blue arrays, then a vertical pass
 * over those arrays that writes back into the pixel buffer. Both passes keep a ring of div = 2r +
 * 1 samples and running sums, so each output pixel costs a fixed amount of work whatever the
 * radius.
 */
package com.evvinex.hanon.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

/**
 * Fast Blur for Android
 */
public class BitmapBlur {

    private final static String TAG = "Blur";

    /**
     * blur a color bitmap with radius 25
     */
    public static Bitmap blurBitmap(Context context, Bitmap image) {
        // Uses 25, the largest radius the RenderScript intrinsic blur accepts.
        return blurBitmap(context, image, 25);
    }

    /**
     * blur a color bitmap; returns null if the radius is below 1 on the stack blur path
     */
    @SuppressLint("NewApi")
    public static Bitmap blurBitmap(Context context, Bitmap imageBmp,
                                    int radiusParam) {
        Bitmap blurredBmp;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // The copy is made mutable so the result can be written into it, while the
            // RenderScript input is built from the original.
            blurredBmp = imageBmp.copy(imageBmp.getConfig(), true);
            final RenderScript rs = RenderScript.create(context);
            final Allocation input = Allocation.createFromBitmap(rs, imageBmp,
                    Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            final Allocation output = Allocation.createTyped(rs,
                    input.getType());
            // U8_4 treats each pixel as four unsigned bytes, one per channel.
            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs,
                    Element.U8_4(rs));
            script.setRadius(radiusParam);
            script.setInput(input);
            script.forEach(output);
            output.copyTo(blurredBmp);
            // Native RenderScript resources are released explicitly once the output has been
            // copied into the bitmap.
            script.destroy();
            input.destroy();
            output.destroy();
            rs.destroy();
            return blurredBmp;
        }
        int w = imageBmp.getWidth();
        int h = imageBmp.getHeight();
        int[] pix;
        blurredBmp = imageBmp.copy(imageBmp.getConfig(), true);
        int r = radiusParam;
        if (r < 1) {
            return null;
        }

        // pix holds every pixel as a packed ARGB int, row by row, w entries per row.
        pix = new int[w * h];
        Log.e("pix", w + " " + h + " " + pix.length);
        blurredBmp.getPixels(pix, 0, w, 0, 0, w, h);

        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // div is the window length: the centre sample plus r samples on each side.
        int div = r + r + 1;

        int rSum, gSum, bSum, x, y, i, p, yp, yi, yw;
        // vMIN caches the index of the sample entering the window; it is sized for the longer side
        // because the horizontal pass fills it per column and the vertical pass reuses it per row.
        int[] vMIN = new int[Math.max(w, h)];

        // dv is the total of the triangular weights r + 1 - |i| over the window: r = 2 gives div
        // 5, weights 1,2,3,2,1 and dv = 3 * 3 = 9.
        int dv = (div + 1) >> 1;
        dv *= dv;
        int[] stackEntry;
        int stackpointer;
        int stackstart;
        int[] sir;
        int rbs;
        int routsum, goutsum, boutsum;
        int rinsum, ginsum, binsum;

        // temp maps a weighted sum to its average. The largest sum is 255 * dv, so 256 * dv
        // entries cover every value, and temp[s] = s / dv replaces a division per channel per
        // pixel.
        int[] temp = new int[256 * dv];
        for (i = 0; i < 256 * dv; i++) {
            temp[i] = (i / dv);
        }

        // pr is the ring of div RGB samples; stackstart marks the slot holding the window's
        // centre.
        int[][] pr = new int[div][3];
        // r1, g1 and b1 hold the horizontally blurred channels for the vertical pass to read.
        int[] r1 = new int[wh];
        int[] g1 = new int[wh];
        int[] b1 = new int[wh];
        yw = yi = 0;

        int radiusPlusOne = r + 1;

        // horizontal blur
        for (y = 0; y < h; y++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rSum = gSum = bSum = 0;
            // Seeds the window for x = 0. Positions left of the edge repeat the first pixel, and
            // min with wm keeps rows narrower than the radius in range; outsum gets the centre and
            // left half, insum the right half.
            for (i = -r; i <= r; i++) {
                p = pix[yi + Math.min(wm, Math.max(i, 0))];
                stackpointer = i + r;
                sir = pr[stackpointer];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                // With r = 2 the weight is 3 at i = 0 and 1 at i = ±2.
                rbs = radiusPlusOne - Math.abs(i);
                rSum += sir[0] * rbs;
                gSum += sir[1] * rbs;
                bSum += sir[2] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            stackstart = r;
            for (x = 0; x < w; x++) {

                r1[yi] = temp[rSum];
                g1[yi] = temp[gSum];
                b1[yi] = temp[bSum];

                // One step right: subtracting the left half's total lowers each of those weights
                // by one, the leaving sample is removed from outsum, and its slot is overwritten
                // by the pixel at x + r + 1 clamped to the last column. That pixel joins insum,
                // insum is folded into the sum, and the new centre sample moves from insum to
                // outsum.
                rSum -= routsum;
                gSum -= goutsum;
                bSum -= boutsum;

                // (stackstart - r + div) % div is the oldest slot; adding div keeps the index
                // non-negative before the modulo.
                stackEntry = pr[(stackstart - r + div) % div];
                routsum -= stackEntry[0];
                goutsum -= stackEntry[1];
                boutsum -= stackEntry[2];

                // Entering-column indices depend only on x, so they are computed on the first row
                // and reused for every later row.
                if (y == 0) {
                    vMIN[x] = Math.min(x + r + 1, wm);
                }
                p = pix[yw + vMIN[x]];

                stackEntry[0] = (p & 0xff0000) >> 16;
                stackEntry[1] = (p & 0x00ff00) >> 8;
                stackEntry[2] = (p & 0x0000ff);

                rinsum += stackEntry[0];
                ginsum += stackEntry[1];
                binsum += stackEntry[2];

                rSum += rinsum;
                gSum += ginsum;
                bSum += binsum;

                stackstart = (stackstart + 1) % div;
                stackEntry = pr[(stackstart) % div];

                routsum += stackEntry[0];
                goutsum += stackEntry[1];
                boutsum += stackEntry[2];

                rinsum -= stackEntry[0];
                ginsum -= stackEntry[1];
                binsum -= stackEntry[2];

                yi++;
            }
            yw += w;
        }
        // vertical blur
        for (x = 0; x < w; x++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rSum = gSum = bSum = 0;
            // yp starts r rows above the image; max(0, yp) repeats the top row for those
            // positions.
            yp = -r * w;
            for (i = -r; i <= r; i++) {
                yi = Math.max(0, yp) + x;

                sir = pr[i + r];

                sir[0] = r1[yi];
                sir[1] = g1[yi];
                sir[2] = b1[yi];

                rbs = radiusPlusOne - Math.abs(i);

                rSum += r1[yi] * rbs;
                gSum += g1[yi] * rbs;
                bSum += b1[yi] * rbs;

                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }

                // Stops advancing at the last row, so images shorter than the window reuse the
                // bottom row.
                if (i < hm) {
                    yp += w;
                }
            }
            yi = x;
            stackstart = r;
            for (y = 0; y < h; y++) {
                // Keeps the source alpha byte and replaces only red, green and blue with the
                // averaged values.
                pix[yi] = (0xff000000 & pix[yi]) | (temp[rSum] << 16)
                        | (temp[gSum] << 8) | temp[bSum];

                rSum -= routsum;
                gSum -= goutsum;
                bSum -= boutsum;

                stackEntry = pr[((stackstart - r + div) % div)];

                routsum -= stackEntry[0];
                goutsum -= stackEntry[1];
                boutsum -= stackEntry[2];

                if (x == 0) {
                    // Here vMIN holds the row offset (row index times w) of the entering row,
                    // clamped to the last row, computed in the first column and reused for the
                    // rest.
                    vMIN[y] = Math.min(y + radiusPlusOne, hm) * w;
                }
                p = x + vMIN[y];

                stackEntry[0] = r1[p];
                stackEntry[1] = g1[p];
                stackEntry[2] = b1[p];

                rinsum += stackEntry[0];
                ginsum += stackEntry[1];
                binsum += stackEntry[2];

                rSum += rinsum;
                gSum += ginsum;
                bSum += binsum;

                stackstart = (stackstart + 1) % div;
                stackEntry = pr[stackstart];

                routsum += stackEntry[0];
                goutsum += stackEntry[1];
                boutsum += stackEntry[2];

                rinsum -= stackEntry[0];
                ginsum -= stackEntry[1];
                binsum -= stackEntry[2];

                yi += w;
            }
        }
        Log.e("pix", w + " " + h + " " + pix.length);
        // Writes the blurred pixels into the mutable copy that is returned.
        blurredBmp.setPixels(pix, 0, w, 0, 0, w, h);
        return blurredBmp;
    }
}
