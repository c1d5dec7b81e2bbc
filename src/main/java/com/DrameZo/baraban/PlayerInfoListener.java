/*
 * Callback a PlayerInfo uses to report its score after each change and when attached.
 */
package com.DrameZo.baraban;

public interface PlayerInfoListener {
    public void onScoreChanged(int Score);
}
