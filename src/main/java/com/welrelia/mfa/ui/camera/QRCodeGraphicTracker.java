package com.welrelia.mfa.ui.camera;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Follows one barcode while the detector sees it: tells the listener when it is first detected,
 * and keeps its graphic on the overlay while it is tracked. Called on the detector's thread.
 */
public class QRCodeGraphicTracker extends Tracker<Barcode> {

    public interface BarcodeUpdateListener {
        void onBarcodeDetected(Barcode barcode);
    }

    private final GraphicOverlay<QRCodeGraphic> overlay;
    private final QRCodeGraphic graphic;
    private final BarcodeUpdateListener listener;

    public QRCodeGraphicTracker(GraphicOverlay<QRCodeGraphic> overlay, QRCodeGraphic graphic,
                                BarcodeUpdateListener listener) {
        this.overlay = overlay;
        this.graphic = graphic;
        this.listener = listener;
    }

    @Override
    public void onNewItem(int id, Barcode item) {
        listener.onBarcodeDetected(item);
    }

    @Override
    public void onUpdate(Detector.Detections<Barcode> detections, Barcode item) {
        overlay.add(graphic);
        graphic.updateItem(item);
    }

    @Override
    public void onMissing(Detector.Detections<Barcode> detections) {
        overlay.remove(graphic);
    }

    @Override
    public void onDone() {
        overlay.remove(graphic);
    }
}
