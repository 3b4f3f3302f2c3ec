/*
 * SurfaceView that keeps a scene's sprites in drawing order, runs a GameThread while its surface
 * exists and routes touches to the sprites. A Scene fills the list through AddSprite when
 * LoadScene runs, and the thread then calls Update and draw each frame. Update and draw run on the
 * game thread and onTouchEvent runs on the UI thread, and both iterate the same list.
 */
package com.quavatix.slots;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class GameSurface extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Later sprites draw on top, and touches are tried in list order, first to last.
     */
    private List<Sprite> SurfaceObjects;
    private GameThread gameThread;
    public GameSurface(Context context, Scene scene) {
        super(context);
        setFocusable(true);
        getHolder().addCallback(this);
        SurfaceObjects = new ArrayList<>();
        LoadScene(scene);
    }

    public GameSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        getHolder().addCallback(this);
    }

    public GameSurface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        getHolder().addCallback(this);
    }

    public GameSurface(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setFocusable(true);
        getHolder().addCallback(this);
    }

    public void LoadScene(Scene scene) {
        // Clearing first makes a new scene replace the sprites already shown rather than add to
        // them.
        SurfaceObjects.clear();
        scene.Load(this) ;
    }

    public void AddSprite(Sprite sprite) {
        SurfaceObjects.add(sprite);
    }

    /**
     * Delta is the milliseconds since the previous frame, passed to every sprite.
     */
    public void Update(Long delta) {
        for (Sprite obj: SurfaceObjects) {
            obj.Update(delta);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        for (Sprite obj: SurfaceObjects) {
            obj.Draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and up reach sprites; moves are ignored. The first sprite returning true ends
        // the search. The point is scaled to the sprites' 0–100 scale of the surface, and a down is
        // always taken, so that its up follows.
        event.setLocation(event.getX() * 100f / getWidth(), event.getY() * 100f / getHeight());
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            for (Sprite obj : SurfaceObjects) {
                if (obj.Touch(event)) return true;
            }
        }
        return event.getAction() == MotionEvent.ACTION_DOWN;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is made each time the surface is created, because a finished Thread cannot
        // be restarted.
        gameThread = new GameThread(this, holder);
        gameThread.setRunning(true);
        gameThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Blocks until the game thread exits, so no frame uses the surface after it is destroyed.
        // An interrupt retries the join.
        boolean retry = true;
        while (retry) {
            try {
                gameThread.setRunning(false);
                gameThread.join();
                retry = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
