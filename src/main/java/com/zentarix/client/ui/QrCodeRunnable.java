/*
 * Renders text as a square QR code bitmap, sized by the controller, and shows it in the given
 * ImageView. Because it sets the view's image, it has to run on the thread that owns the view.
 */
package com.zentarix.client.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.zentarix.client.util.QrCodeEncoder;

final class QrCodeRunnable implements Runnable {

    /**
     * Контроллер.
     */
    private final WizardStep3Controller controller;

    /**
     * Текст.
     */
    private final String text;

    /**
     * В/и.
     */
    private final ImageView imageView;

    /**
     * Конструктор.
     * @param aController Контроллер.
     * @param aText Текст.
     * @param aImageView В/и.
     */
    QrCodeRunnable(
            final WizardStep3Controller aController,
            final String aText,
            final ImageView aImageView) {
        this.controller = aController;
        this.text = aText;
        this.imageView = aImageView;
    }

    @Override
    public void run() {
        // The size is read when run executes, not when the runnable is built, so it reflects the
        // controller at that moment.
        final int qrCodeDimension = this.controller.getMaxQrCodeSize();
        final QrCodeEncoder qrCodeEncoder = new QrCodeEncoder(this.text, "TEXT_TYPE",
                BarcodeFormat.QR_CODE.toString(), qrCodeDimension);

        try {
            final Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
            this.imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On an encoding failure the error is logged, and the ImageView keeps whatever image
            // it had before.
            this.controller.log.error("error creating Qr code: " + e);
            e.printStackTrace();
        }
    }
}
