// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Runs its modifiers one after another, handing each the time the one before did not use. */
public class SequenceEntityModifier implements IEntityModifier {

    private final IEntityModifier[] mEntityModifiers;
    private int mCurrentIndex = 0;

    public SequenceEntityModifier(final IEntityModifier... pEntityModifiers) {
        this.mEntityModifiers = pEntityModifiers;
    }

    @Override
    public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
        float secondsUsed = 0;
        while (this.mCurrentIndex < this.mEntityModifiers.length) {
            secondsUsed += this.mEntityModifiers[this.mCurrentIndex].onUpdate(pSecondsElapsed - secondsUsed, pItem);
            if (!this.mEntityModifiers[this.mCurrentIndex].isFinished()) {
                break;
            }
            this.mCurrentIndex++;
        }
        return secondsUsed;
    }

    @Override
    public boolean isFinished() {
        return this.mCurrentIndex >= this.mEntityModifiers.length;
    }
}
