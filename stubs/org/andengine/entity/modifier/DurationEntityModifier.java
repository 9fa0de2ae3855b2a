// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Runs for its duration: calls the listener's started on its first update, sets values by the
 * eased share of time passed, and ends exactly on its end values before calling finished.
 */
public abstract class DurationEntityModifier implements IEntityModifier {

    private final float mDuration;
    private final IEntityModifierListener mEntityModifierListener;
    private final IEaseFunction mEaseFunction;
    private float mSecondsElapsed = 0;
    private boolean mStarted = false;
    private boolean mFinished = false;

    protected DurationEntityModifier(final float pDuration, final IEntityModifierListener pEntityModifierListener,
                                     final IEaseFunction pEaseFunction) {
        this.mDuration = pDuration;
        this.mEntityModifierListener = pEntityModifierListener;
        this.mEaseFunction = pEaseFunction;
    }

    @Override
    public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
        if (this.mFinished) {
            return 0;
        }
        if (!this.mStarted) {
            this.mStarted = true;
            if (this.mEntityModifierListener != null) {
                this.mEntityModifierListener.onModifierStarted(this, pItem);
            }
        }
        final float secondsRemaining = this.mDuration - this.mSecondsElapsed;
        if (pSecondsElapsed < secondsRemaining) {
            this.mSecondsElapsed += pSecondsElapsed;
            this.onSetValues(pItem, this.mEaseFunction == null ? this.mSecondsElapsed / this.mDuration
                    : this.mEaseFunction.getPercentage(this.mSecondsElapsed, this.mDuration));
            return pSecondsElapsed;
        }
        this.mSecondsElapsed = this.mDuration;
        this.mFinished = true;
        this.onSetValues(pItem, 1);
        if (this.mEntityModifierListener != null) {
            this.mEntityModifierListener.onModifierFinished(this, pItem);
        }
        return secondsRemaining;
    }

    @Override
    public boolean isFinished() {
        return this.mFinished;
    }

    protected abstract void onSetValues(IEntity pItem, float pPercentage);

    protected static float value(final float pFrom, final float pTo, final float pPercentage) {
        return pFrom * (1 - pPercentage) + pTo * pPercentage;
    }
}
