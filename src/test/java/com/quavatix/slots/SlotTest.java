/*
 * Checks the slot menu's GameSurface by drawing it into bitmaps and dispatching MotionEvents, with
 * native graphics so pixel colours are real. An expected colour is the centre pixel of the decoded
 * drawable, compared with the screen pixel at the place that sprite should occupy. Places are
 * given in units of 0 to 100 across each axis of the surface. JUnit makes a new instance per test,
 * so each test gets its own SlotActivity and menu surface. Tests that need known sprites build
 * their own GameSurface from a Scene lambda, which adds sprites in the order touches reach them.
 */
package com.quavatix.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.quavatix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlotTest {
    private final Activity activity = Robolectric.buildActivity(SlotActivity.class).setup().get();
    private final GameSurface menu = (GameSurface) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

    /** Draws the surface onto a 1000x1000 canvas, so each 0-100 unit is 10 pixels. */
    private static Bitmap draw(GameSurface surface) {
        // On 1000x1000, unit u maps to pixel 10u; for example (10, 25) becomes (100, 250).
        Bitmap bitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        surface.draw(new Canvas(bitmap));
        return bitmap;
    }

    private int centreColour(int drawable) {
        Bitmap image = BitmapFactory.decodeResource(activity.getResources(), drawable);
        // The centre pixel is taken because it stays inside the sprite after scaling to its rect.
        return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
    }

    private static void touch(GameSurface surface, int action, float x, float y) {
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void menuDrawsEachSpriteInItsRect() {
        Bitmap screen = draw(menu);

        // The background's centre is (50, 50), the four game buttons sit at (10, 25), (10, 75),
        // (90, 25) and (90, 75), and the volume toggle at (50, 90).
        assertEquals(centreColour(R.drawable.screen), screen.getPixel(500, 500));
        assertEquals(centreColour(R.drawable.farm_button), screen.getPixel(100, 250));
        assertEquals(centreColour(R.drawable.candy_button), screen.getPixel(100, 750));
        assertEquals(centreColour(R.drawable.dinosaur_button), screen.getPixel(900, 250));
        assertEquals(centreColour(R.drawable.fashion_button), screen.getPixel(900, 750));
        assertEquals(centreColour(R.drawable.volume_on), screen.getPixel(500, 900));
    }

    @Test
    public void tapOnVolumeToggleFlipsIt() {
        // Half the width and 0.9 of the height land on the volume toggle at (50, 90) units,
        // whatever size the surface was given.
        float x = menu.getWidth() * 0.5f, y = menu.getHeight() * 0.9f;
        touch(menu, MotionEvent.ACTION_DOWN, x, y);
        touch(menu, MotionEvent.ACTION_UP, x, y);
        // One tap turns the toggle to volume_off, and a second tap turns it back to volume_on.
        assertEquals(centreColour(R.drawable.volume_off), draw(menu).getPixel(500, 900));

        touch(menu, MotionEvent.ACTION_DOWN, x, y);
        touch(menu, MotionEvent.ACTION_UP, x, y);
        assertEquals(centreColour(R.drawable.volume_on), draw(menu).getPixel(500, 900));
    }

    @Test
    public void touchesReachSpritesInOrderUntilOneTakesThem() {
        Bitmap image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        List<String> calls = new ArrayList<>();
        // Four sprites share one rect: a plain sprite, a toggle returning false, a momentary
        // button returning List.add's true, and a third button.
        GameSurface surface = new GameSurface(activity, s -> {
            s.AddSprite(new Sprite(image, new Rect(0, 0, 10, 10)));
            s.AddSprite(new Button(image, image, new Rect(0, 0, 10, 10), true, p -> {
                calls.add("toggle " + p);
                return false;
            }));
            s.AddSprite(new Button(image, image, new Rect(0, 0, 10, 10), false, p -> calls.add("momentary " + p)));
            s.AddSprite(new Button(image, image, new Rect(0, 0, 10, 10), false, p -> calls.add("hidden " + p)));
        });
        // At 200x400 pixels, 10 units spans 20 pixels across and 40 down.
        surface.layout(0, 0, 200, 400);

        touch(surface, MotionEvent.ACTION_DOWN, 20, 40);
        touch(surface, MotionEvent.ACTION_MOVE, 10, 20);
        touch(surface, MotionEvent.ACTION_UP, 10, 20);
        touch(surface, MotionEvent.ACTION_DOWN, 22, 20);
        // Trace: the down reaches the toggle (true), which returns false, so the touch goes on to
        // the momentary button (true), which takes it; the third button never hears it. The move
        // adds nothing, the up gives momentary false, and x=22 lies beyond the 20-pixel rect.
        assertEquals(Arrays.asList("toggle true", "momentary true", "momentary false"), calls);
    }

    @Test
    public void renderThreadDrawsWhileSurfaceExists() throws Exception {
        BitmapSurfaceHolder holder = new BitmapSurfaceHolder(200, 200);
        menu.surfaceCreated(holder);
        // Waits up to 10 seconds for at least three frames.
        for (long end = System.currentTimeMillis() + 10000; holder.frames < 3 && System.currentTimeMillis() < end; ) Thread.sleep(16);
        menu.surfaceDestroyed(holder);
        int frames = holder.frames;
        // After 100 ms with no new frames, the drawing thread is known to have stopped on
        // surfaceDestroyed.
        Thread.sleep(100);

        assertTrue(frames >= 3);
        assertEquals(frames, holder.frames);
        // (100, 100) is the centre of the 200x200 bitmap, where the background is drawn.
        assertEquals(centreColour(R.drawable.screen), holder.bitmap.getPixel(100, 100));
    }

    @Test
    public void loadSceneReplacesSprites() {
        int[] presses = {0};
        Scene scene = s -> s.AddSprite(new Button(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), null,
                new Rect(0, 0, 10, 10), false, p -> {
                    presses[0]++;
                    return false;
                }));
        GameSurface surface = new GameSurface(activity, scene);
        // Loading the same scene again must replace its sprites rather than add more, so one tap
        // presses only one button.
        surface.LoadScene(scene);
        surface.layout(0, 0, 100, 100);

        touch(surface, MotionEvent.ACTION_DOWN, 5, 5);
        // One press, not two, shows that the sprites from the constructor's scene were dropped.
        assertEquals(1, presses[0]);
    }
}
