/*
 * Callback for a Button press, where returning true marks the touch as consumed.
 */
package com.quavatix.slots;

public interface ButtonPress {
    Boolean handlePress(Boolean pressed);
}
