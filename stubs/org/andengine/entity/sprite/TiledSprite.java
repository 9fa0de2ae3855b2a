// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Keeps the region's tile count and a current tile index that starts at 0. The short constructor
 * sizes the sprite to one tile of the region.
 */
public class TiledSprite extends Sprite {

    private final int mTileCount;
    private int mCurrentTileIndex = 0;

    public TiledSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion,
                       final VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion,
                pVertexBufferObjectManager);
    }

    public TiledSprite(final float pX, final float pY, final float pWidth, final float pHeight,
                       final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
        this.mTileCount = pTiledTextureRegion.getTileCount();
    }

    public int getCurrentTileIndex() {
        return this.mCurrentTileIndex;
    }

    public void setCurrentTileIndex(final int pCurrentTileIndex) {
        this.mCurrentTileIndex = pCurrentTileIndex;
    }

    public int getTileCount() {
        return this.mTileCount;
    }
}
