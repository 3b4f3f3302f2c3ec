/*
 * Builds the menu from a full-surface background and five buttons on the 0–100 grid. Four buttons
 * fill the left and right columns, and a volume toggle sits at the bottom center. Every handler
 * returns false, so no button consumes a touch and each touch goes on to the sprites after it.
 */
package com.quavatix.slots;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.quavatix.R;

final class MenuScene implements Scene {
    private Context context;

    MenuScene (Context context) {
        this.context = context;
    }

    @Override
    public void Load(GameSurface surface) {
        // Added first so it draws beneath the buttons. It spans the whole surface, and its Touch
        // returns false.
        surface.AddSprite(new Sprite(BitmapFactory.decodeResource(context.getResources(), R.drawable.screen), new Rect(0,0,100,100)));
        // The same bitmap is used for up and down, so a press shows no change. Rect takes left,
        // top, right, bottom, so (0,0,20,50) is the top half of the left column.
        surface.AddSprite(new Button(BitmapFactory.decodeResource(context.getResources(), R.drawable.farm_button), BitmapFactory.decodeResource(context.getResources(), R.drawable.farm_button), new Rect(0,0,20,50), false, new ButtonPress() {
            @Override
            public Boolean handlePress(Boolean pressed) {
                return false;
            }
        }));
        // Bottom half of the left column.
        surface.AddSprite(new Button(BitmapFactory.decodeResource(context.getResources(), R.drawable.candy_button), BitmapFactory.decodeResource(context.getResources(), R.drawable.candy_button), new Rect(0,50,20,100), false, new ButtonPress() {
            @Override
            public Boolean handlePress(Boolean pressed) {
                return false;
            }
        }));
        // Top half of the right column.
        surface.AddSprite(new Button(BitmapFactory.decodeResource(context.getResources(), R.drawable.dinosaur_button), BitmapFactory.decodeResource(context.getResources(), R.drawable.dinosaur_button), new Rect(80,0,100,50), false, new ButtonPress() {
            @Override
            public Boolean handlePress(Boolean pressed) {
                return false;
            }
        }));
        // Bottom half of the right column.
        surface.AddSprite(new Button(BitmapFactory.decodeResource(context.getResources(), R.drawable.fashion_button), BitmapFactory.decodeResource(context.getResources(), R.drawable.fashion_button), new Rect(80,50,100,100), false, new ButtonPress() {
            @Override
            public Boolean handlePress(Boolean pressed) {
                return false;
            }
        }));
        // Toggle with separate images that covers x 45–55 and y 80–100. Pressed starts false, so
        // volume_on shows first and the first down switches to volume_off.
        surface.AddSprite(new Button(BitmapFactory.decodeResource(context.getResources(), R.drawable.volume_on), BitmapFactory.decodeResource(context.getResources(), R.drawable.volume_off), new Rect(45,80,55,100), true, new ButtonPress() {
            @Override
            public Boolean handlePress(Boolean pressed) {
                return false;
            }
        }));
    }
}
