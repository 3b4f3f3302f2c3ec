/*
 * Sprite that swaps between an up and a down bitmap and passes touches inside its bounds to a
 * ButtonPress handler. A touch acts either as a momentary press or as a toggle that flips on each
 * down.
 */
package com.quavatix.slots;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

public class Button extends Sprite {
    private ButtonPress PressHandler;
    private Bitmap Up;
    private Bitmap Down;
    private Boolean Pressed = false;
    private Boolean Toggle;

    Button(Bitmap up, Bitmap down, Rect bounds, Boolean toggle, ButtonPress handler) {
        super(up, bounds);
        Up =up;
        Down =down;
        PressHandler = handler;
        Toggle = toggle;
    }

    @Override
    public void Draw(Canvas canvas) {
        SetBitmap(Pressed ? Down : Up);
        super.Draw(canvas);
    }

    @Override
    public Boolean Touch(MotionEvent event){
        Integer x = (int)event.getX();
        Integer y = (int)event.getY();
        // Edges are inclusive and in the 0–100 surface scale, because GameSurface rescales the
        // event before calling Touch.
        if (x < Left() || y < Top()) return false;
        if (x > Right() || y > Bottom()) return false;
        if (PressHandler == null) return false;
        // Toggle mode ignores ups, and each down flips Pressed and passes the new state to the
        // handler.
        if (Toggle) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return PressHandler.handlePress(Pressed = !Pressed);
            }
            else {
                return false;
            }
        }
        // Momentary mode sets Pressed to true on a down and false on any other action. The
        // handler's return decides whether the surface stops trying further sprites.
        return PressHandler.handlePress(Pressed = (event.getAction() == MotionEvent.ACTION_DOWN));
    }
}
