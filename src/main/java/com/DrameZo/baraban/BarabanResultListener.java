/*
 * Callbacks from the wheel: a spin's start with its angle, then the landed sector.
 */
package com.DrameZo.baraban;

public interface BarabanResultListener {
    public void EndRotate(BarabanResult result);
    public void StartRotateEvent(int velocity);
}
