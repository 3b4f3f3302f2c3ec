/*
 * A scene adds its sprites to the given surface when GameSurface.LoadScene calls Load.
 */
package com.quavatix.slots;

public interface Scene {
    void Load(GameSurface surface);
}
