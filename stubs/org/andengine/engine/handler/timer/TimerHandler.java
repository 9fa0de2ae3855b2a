// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

/** Calls back once its time has passed, and again every period while auto-reset is set. */
public class TimerHandler implements IUpdateHandler {

    private final float mTimerSeconds;
    private final ITimerCallback mTimerCallback;
    private float mTimerSecondsElapsed = 0;
    private boolean mAutoReset = false;
    private boolean mDone = false;

    public TimerHandler(final float pTimerSeconds, final ITimerCallback pTimerCallback) {
        this.mTimerSeconds = pTimerSeconds;
        this.mTimerCallback = pTimerCallback;
    }

    public void setAutoReset(final boolean pAutoReset) {
        this.mAutoReset = pAutoReset;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        this.mTimerSecondsElapsed += pSecondsElapsed;
        while (!this.mDone && this.mTimerSecondsElapsed >= this.mTimerSeconds) {
            this.mTimerSecondsElapsed -= this.mTimerSeconds;
            this.mTimerCallback.onTimePassed(this);
            this.mDone = !this.mAutoReset;
        }
    }
}
