// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/** Regions take the size of their asset image; a missing or unreadable asset fails. */
public class BitmapTextureAtlasTextureRegionFactory {

    /**
     * Unlike AndEngine's factory, which places the image in the atlas at the given texture
     * coordinates, this stub ignores the atlas and both coordinates and only reads the image's
     * size.
     */
    public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
                                                final String pAssetPath, final int pTextureX, final int pTextureY) {
        final BitmapFactory.Options options = decodeBounds(pContext, pAssetPath);
        return new TextureRegion(options.outWidth, options.outHeight);
    }

    public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
                                                          final String pAssetPath, final int pTextureX, final int pTextureY,
                                                          final int pTileColumns, final int pTileRows) {
        final BitmapFactory.Options options = decodeBounds(pContext, pAssetPath);
        return new TiledTextureRegion(options.outWidth, options.outHeight, pTileColumns, pTileRows);
    }

    private static BitmapFactory.Options decodeBounds(final Context pContext, final String pAssetPath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = pContext.getAssets().open(pAssetPath)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (final IOException e) {
            throw new IllegalArgumentException("Texture asset not found: " + pAssetPath, e);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IllegalArgumentException("Texture asset is no image: " + pAssetPath);
        }
        return options;
    }
}
