// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.entity;

import java.util.ArrayList;

import org.andengine.entity.modifier.IEntityModifier;

/** Position (top-left), scale about a scale centre, colour and alpha, children and modifiers. */
public class Entity implements IEntity {

    protected float mX;
    protected float mY;
    protected float mScaleX = 1;
    protected float mScaleY = 1;
    protected float mScaleCenterX = 0;
    protected float mScaleCenterY = 0;
    /**
     * Colour and alpha are only stored and read back here, since this stub draws nothing, whereas
     * AndEngine renders the entity with them.
     */
    private float mRed = 1;
    private float mGreen = 1;
    private float mBlue = 1;
    private float mAlpha = 1;
    private final ArrayList<IEntity> mChildren = new ArrayList<>();
    private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<>();

    public Entity(final float pX, final float pY) {
        this.mX = pX;
        this.mY = pY;
    }

    @Override
    public float getX() {
        return this.mX;
    }

    @Override
    public float getY() {
        return this.mY;
    }

    @Override
    public void setPosition(final float pX, final float pY) {
        this.mX = pX;
        this.mY = pY;
    }

    public float getScaleX() {
        return this.mScaleX;
    }

    public void setScale(final float pScale) {
        this.setScale(pScale, pScale);
    }

    @Override
    public void setScale(final float pScaleX, final float pScaleY) {
        this.mScaleX = pScaleX;
        this.mScaleY = pScaleY;
    }

    public void setScaleY(final float pScaleY) {
        this.mScaleY = pScaleY;
    }

    public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
        this.mScaleCenterX = pScaleCenterX;
        this.mScaleCenterY = pScaleCenterY;
    }

    public float getAlpha() {
        return this.mAlpha;
    }

    public void setAlpha(final float pAlpha) {
        this.mAlpha = pAlpha;
    }

    public void setColor(final float pRed, final float pGreen, final float pBlue) {
        this.mRed = pRed;
        this.mGreen = pGreen;
        this.mBlue = pBlue;
    }

    /**
     * Adds the child without any check, so it gets no parent and can be attached twice, whereas
     * AndEngine throws if the entity already has a parent.
     */
    public void attachChild(final IEntity pEntity) {
        this.mChildren.add(pEntity);
    }

    public void registerEntityModifier(final IEntityModifier pEntityModifier) {
        this.mEntityModifiers.add(pEntityModifier);
    }

    public void clearEntityModifiers() {
        this.mEntityModifiers.clear();
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        // Listeners may clear or register modifiers while this runs, so a copy is walked.
        for (final IEntityModifier entityModifier : new ArrayList<>(this.mEntityModifiers)) {
            if (this.mEntityModifiers.contains(entityModifier)) {
                entityModifier.onUpdate(pSecondsElapsed, this);
                if (entityModifier.isFinished()) {
                    this.mEntityModifiers.remove(entityModifier);
                }
            }
        }
        for (final IEntity child : new ArrayList<>(this.mChildren)) {
            child.onUpdate(pSecondsElapsed);
        }
    }
}
