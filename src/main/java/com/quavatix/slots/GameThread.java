/*
 * Frame loop for a GameSurface. Each pass locks the canvas, updates and draws the surface, posts
 * the canvas, then sleeps to keep the rate near 60 frames per second. setRunning(false) ends the
 * loop after the current frame.
 */
package com.quavatix.slots;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class GameThread extends Thread {
    private GameSurface gameSurface;
    private SurfaceHolder surfaceHolder;
    /**
     * Volatile so that a stop set from the UI thread is seen by this loop.
     */
    private volatile Boolean running;

    public GameThread(GameSurface gameSurface, SurfaceHolder surfaceHolder) {
        this.gameSurface = gameSurface;
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    public void run() {
        Canvas canvas;
        long lastTime = System.nanoTime();
        while (running) {
            canvas = null;
            long now = System.nanoTime();
            // Converts nanoseconds to milliseconds, so 20,000,000 ns elapsed gives 20.
            long delta = (now - lastTime)/1000000;
            lastTime = System.nanoTime();
            try {
                canvas = this.surfaceHolder.lockCanvas();
                // If lockCanvas returns null, synchronizing on it throws, and the catch skips that
                // frame.
                synchronized (canvas) {
                    this.gameSurface.Update(delta);
                    this.gameSurface.draw(canvas);
                }
            } catch (Exception e) {
                // A failed frame is skipped.
            } finally {
                if (canvas != null) {
                    this.surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
            // Delta spans the previous pass including its sleep. A delta of 6 sleeps 10 ms, and a
            // delta of 16 or more does not sleep.
            if (delta < 16) {
                try {
                    Thread.sleep(16-delta);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
