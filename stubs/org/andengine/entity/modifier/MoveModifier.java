// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Moves the entity in a straight line between the two points; with no ease function, progress is
 * linear in elapsed time.
 */
public class MoveModifier extends DurationEntityModifier {

    private final float mFromX;
    private final float mToX;
    private final float mFromY;
    private final float mToY;

    public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY) {
        this(pDuration, pFromX, pToX, pFromY, pToY, null);
    }

    public MoveModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY,
                        final IEntityModifierListener pEntityModifierListener) {
        super(pDuration, pEntityModifierListener, null);
        this.mFromX = pFromX;
        this.mToX = pToX;
        this.mFromY = pFromY;
        this.mToY = pToY;
    }

    @Override
    protected void onSetValues(final IEntity pItem, final float pPercentage) {
        pItem.setPosition(value(this.mFromX, this.mToX, pPercentage), value(this.mFromY, this.mToY, pPercentage));
    }
}
