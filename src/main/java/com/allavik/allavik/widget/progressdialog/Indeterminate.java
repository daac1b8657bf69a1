/*
 * Declares a single callback that sets an animation speed as a float scale.
 */
package com.allavik.allavik.widget.progressdialog;

public interface Indeterminate {
    void setAnimationSpeed(float scale);
}
