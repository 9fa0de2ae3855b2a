// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.entity.scene.background;

public class Background {

    public Background(final float pRed, final float pGreen, final float pBlue) {
    }
}
