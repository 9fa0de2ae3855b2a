// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.entity;

public interface IEntity {

    float getX();

    float getY();

    void setPosition(float pX, float pY);

    void setScale(float pScaleX, float pScaleY);

    void onUpdate(float pSecondsElapsed);
}
