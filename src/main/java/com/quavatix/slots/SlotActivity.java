/*
 * Full-screen activity with no title bar whose only content is a GameSurface opened on the menu
 * scene.
 */
package com.quavatix.slots;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

public class SlotActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must be called before setContentView, which is why the surface is
        // set last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GameSurface gameSurface = new GameSurface(this, new MenuScene(this));
        setContentView(gameSurface);
    }
}
