/*
 * The detector's MultiProcessor calls create for each new barcode; every tracker shares the
 * overlay and listener.
 */
package com.welrelia.mfa.ui.camera;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Makes one tracker, with a graphic of its own, for each barcode the detector finds.
 */
public class QRCodeTrackerFactory implements MultiProcessor.Factory<Barcode> {

    private final GraphicOverlay<QRCodeGraphic> graphicOverlay;
    private final QRCodeGraphicTracker.BarcodeUpdateListener listener;

    public QRCodeTrackerFactory(GraphicOverlay<QRCodeGraphic> graphicOverlay,
                                QRCodeGraphicTracker.BarcodeUpdateListener listener) {
        this.graphicOverlay = graphicOverlay;
        this.listener = listener;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        // A fresh graphic each time, so each tracked barcode draws and is removed on its own.
        return new QRCodeGraphicTracker(graphicOverlay, new QRCodeGraphic(graphicOverlay), listener);
    }
}
