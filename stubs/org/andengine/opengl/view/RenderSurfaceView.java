// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;

/** A plain view in place of the GL surface: it hands its touches to the engine. */
public class RenderSurfaceView extends View {

    private Engine mEngine;

    public RenderSurfaceView(final Context pContext) {
        super(pContext);
    }

    public void setRenderer(final Engine pEngine, final IRendererListener pRendererListener) {
        this.mEngine = pEngine;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent pMotionEvent) {
        if (this.mEngine != null && this.getWidth() > 0 && this.getHeight() > 0) {
            this.mEngine.onTouchEvent(pMotionEvent, this.getWidth(), this.getHeight());
        }
        return true;
    }
}
