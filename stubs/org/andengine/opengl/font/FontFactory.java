// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.opengl.font;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.TextureManager;

public class FontFactory {

    /** Fails when the font asset is missing. */
    public static Font createFromAsset(final FontManager pFontManager, final TextureManager pTextureManager,
                                       final int pTextureWidth, final int pTextureHeight, final AssetManager pAssetManager,
                                       final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
        try (InputStream in = pAssetManager.open(pAssetPath)) {
            return new Font();
        } catch (final IOException e) {
            throw new IllegalArgumentException("Font asset not found: " + pAssetPath, e);
        }
    }
}
