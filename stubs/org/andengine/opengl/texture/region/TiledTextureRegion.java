// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.opengl.texture.region;

/** An image cut into equal tiles, read row by row. */
public class TiledTextureRegion extends TextureRegion {

    private final int mTileColumns;
    private final int mTileRows;

    public TiledTextureRegion(final float pWidth, final float pHeight, final int pTileColumns, final int pTileRows) {
        super(pWidth, pHeight);
        this.mTileColumns = pTileColumns;
        this.mTileRows = pTileRows;
    }

    public int getTileCount() {
        return this.mTileColumns * this.mTileRows;
    }

    public float getTileWidth() {
        return this.getWidth() / this.mTileColumns;
    }

    public float getTileHeight() {
        return this.getHeight() / this.mTileRows;
    }
}
