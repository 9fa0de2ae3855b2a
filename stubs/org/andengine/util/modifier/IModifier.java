// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.util.modifier;

public interface IModifier<T> {

    /** Returns the seconds that this update used. */
    float onUpdate(float pSecondsElapsed, T pItem);

    boolean isFinished();

    interface IModifierListener<T> {
        void onModifierStarted(IModifier<T> pModifier, T pItem);

        void onModifierFinished(IModifier<T> pModifier, T pItem);
    }
}
