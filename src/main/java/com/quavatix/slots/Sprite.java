/*
 * Image drawn into a rectangle given in a 0–100 scale of the canvas, which Draw converts to pixels
 * each frame. Update and Touch do nothing here, and subclasses such as Button override them.
 */
package com.quavatix.slots;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

public class Sprite {

    private Bitmap Image;
    /**
     * Held by reference, so the edge setters change the Rect the caller passed in.
     */
    private Rect Bounds;

    Sprite(Bitmap image, Rect bounds) {
        Image = image;
        Bounds = bounds;
    }

    void Draw(Canvas canvas) {
        Float hScale = canvas.getWidth()/100f;
        Float vScale = canvas.getHeight()/100f;
        // On a 1000×500 canvas, bounds (80,50,100,100) map to pixels (800,250,1000,500).
        Rect bounds = new Rect((int)(Left() * hScale), (int)(Top() *vScale), (int)(Right() *hScale), (int)(Bottom() *vScale));
        // The whole bitmap is stretched into the target, so the drawn shape follows the bounds
        // rather than the image's aspect ratio.
        canvas.drawBitmap(Image, getSourceRect(), bounds,null);
    }

    Boolean Touch(MotionEvent event) {
        return false;
    }

    void Update(Long delta){

    }

    private Rect getSourceRect() {
        return new Rect(0,0, Image.getWidth(), Image.getHeight());
    }

    /**
     * The source rect is rebuilt from the current image on each draw, so a bitmap of another size
     * still fills the bounds.
     */
    void SetBitmap(Bitmap bitmap) {
        Image = bitmap;
    }

    Integer Left(){
        return Bounds.left;
    }

    Integer Left(Integer left){
        Bounds.left = left;
        return left;
    }

    Integer Top(){
        return Bounds.top;
    }

    Integer Top(Integer top){
        Bounds.top = top;
        return top;
    }

    Integer Right(){
        return Bounds.right;
    }

    Integer Right(Integer right){
        Bounds.right = right;
        return right;
    }

    Integer Bottom(){
        return Bounds.bottom;
    }

    Integer Bottom(Integer bottom){
        Bounds.bottom = bottom;
        return bottom;
    }
}
