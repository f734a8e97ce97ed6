package com.zentarix.client.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a text as a square barcode bitmap (black on white) with zxing.
 */
public final class QrCodeEncoder {

    private final String contents;
    private final String format;
    private final int dimension;

    /**
     * @param contents the text to encode
     * @param type the content type; only text is encoded
     * @param format a zxing BarcodeFormat name, e.g. "QR_CODE"
     * @param dimension side of the bitmap in pixels
     */
    public QrCodeEncoder(final String contents, final String type, final String format, final int dimension) {
        this.contents = contents;
        this.format = format;
        this.dimension = dimension;
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        final Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 2);
        // Plain Latin-1 text is encoded without a character-set segment.
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
                break;
            }
        }
        final BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.valueOf(format),
                dimension, dimension, hints);
        final int width = matrix.getWidth();
        final int height = matrix.getHeight();
        final int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
