// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Holds at most its capacity of letters; whitespace and line breaks are not drawn and not counted. */
public class Text extends Entity {

    private final int mCharactersMaximum;
    private CharSequence mText;

    public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final int pCharactersMaximum,
                final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY);
        this.mCharactersMaximum = pCharactersMaximum;
        this.setText(pText);
    }

    public CharSequence getText() {
        return this.mText;
    }

    public void setText(final CharSequence pText) {
        int letters = 0;
        for (int i = 0; i < pText.length(); i++) {
            if (!Character.isWhitespace(pText.charAt(i))) {
                letters++;
            }
        }
        if (letters > this.mCharactersMaximum) {
            throw new IllegalStateException("Characters: maximum: '" + this.mCharactersMaximum + "' required: '" + letters + "'.");
        }
        this.mText = pText;
    }
}
