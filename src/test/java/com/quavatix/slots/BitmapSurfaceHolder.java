package com.quavatix.slots;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays the system's part for a surface: every frame is drawn into one bitmap, and frames are counted.
 */
public class BitmapSurfaceHolder extends ShadowSurfaceView.FakeSurfaceHolder {
    public final Bitmap bitmap;
    public final Canvas canvas;
    public volatile int frames;

    public BitmapSurfaceHolder(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    @Override
    public Canvas lockCanvas() {
        return canvas;
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        frames++;
    }
}
