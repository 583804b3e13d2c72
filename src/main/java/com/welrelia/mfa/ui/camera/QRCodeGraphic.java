/*
 * The box is taken in preview coordinates and mapped through the overlay's translateX and
 * translateY, so it follows the overlay's scale and front-camera mirroring.
 */
package com.welrelia.mfa.ui.camera;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.welrelia.mfa.MFAConstants;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Draws a box around one detected barcode.
 */
public class QRCodeGraphic extends GraphicOverlay.Graphic {

    private static final float STROKE_WIDTH_DP = 4.0f;

    private final Paint boxPaint = new Paint();
    /**
     * Written by updateItem on the detector's thread and read by draw on the UI thread.
     */
    private volatile Barcode barcode;

    public QRCodeGraphic(GraphicOverlay<?> overlay) {
        super(overlay);
        boxPaint.setColor(MFAConstants.COLOR_FULL_CIRCLE);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(STROKE_WIDTH_DP * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Takes the barcode's latest position and redraws.
     */
    public void updateItem(Barcode barcode) {
        this.barcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Read once, so a concurrent update cannot change the box mid-draw.
        Barcode shown = barcode;
        if (shown == null) {
            return;
        }

        Rect box = shown.getBoundingBox();
        // Mirroring for the front camera swaps left and right, hence min and max below.
        float left = translateX(box.left);
        float right = translateX(box.right);
        canvas.drawRect(Math.min(left, right), translateY(box.top),
                Math.max(left, right), translateY(box.bottom), boxPaint);
    }
}
