// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Once animated, shows each tile in turn for the frame duration, round and round. */
public class AnimatedSprite extends TiledSprite {

    private float mFrameSeconds = 0;
    private float mSecondsInFrame = 0;

    public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight,
                          final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public void animate(final long pFrameDurationEach) {
        this.mFrameSeconds = pFrameDurationEach / 1000f;
        this.mSecondsInFrame = 0;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        super.onUpdate(pSecondsElapsed);
        if (this.mFrameSeconds > 0) {
            this.mSecondsInFrame += pSecondsElapsed;
            while (this.mSecondsInFrame >= this.mFrameSeconds) {
                this.mSecondsInFrame -= this.mFrameSeconds;
                this.setCurrentTileIndex((this.getCurrentTileIndex() + 1) % this.getTileCount());
            }
        }
    }
}
