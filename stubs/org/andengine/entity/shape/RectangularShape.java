// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;

/** A width and height; scaled about the scale centre, which starts at the middle. */
public abstract class RectangularShape extends Entity implements ITouchArea {

    protected final float mWidth;
    protected final float mHeight;

    protected RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
        super(pX, pY);
        this.mWidth = pWidth;
        this.mHeight = pHeight;
        this.setScaleCenter(pWidth / 2, pHeight / 2);
    }

    public float getWidth() {
        return this.mWidth;
    }

    public float getHeight() {
        return this.mHeight;
    }

    @Override
    public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
        // Undoes only this shape's own position and scale, whereas AndEngine inverts the whole
        // scene transformation, including parents and rotation.
        return new float[] {
                (pX - this.mX - this.mScaleCenterX) / this.mScaleX + this.mScaleCenterX,
                (pY - this.mY - this.mScaleCenterY) / this.mScaleY + this.mScaleCenterY};
    }

    @Override
    public boolean contains(final float pX, final float pY) {
        final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
        return local[0] >= 0 && local[0] <= this.mWidth && local[1] >= 0 && local[1] <= this.mHeight;
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        return false;
    }
}
