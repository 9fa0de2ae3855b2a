// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {

    public TextOptions(final HorizontalAlign pHorizontalAlign) {
    }
}
