// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;

public class BitmapTextureAtlas {

    public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight) {
    }

    public void load() {
    }
}
