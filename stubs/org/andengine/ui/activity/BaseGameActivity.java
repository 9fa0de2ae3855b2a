// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.andengine.engine.Engine;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.IRendererListener;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;

/**
 * Creates the engine and the content view, then the game through the resource, scene and populate
 * callbacks, and runs the game (the engine's ticks) from the activity's resume to its pause.
 */
public abstract class BaseGameActivity extends Activity implements IGameInterface, IRendererListener {

    protected Engine mEngine;
    protected RenderSurfaceView mRenderSurfaceView;
    private boolean mGamePaused = true;
    private boolean mGameCreated = false;

    @Override
    protected void onCreate(final Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        this.mEngine = new Engine(this.onCreateEngineOptions());
        this.onSetContentView();
    }

    protected abstract void onSetContentView();

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mGamePaused) {
            this.onResumeGame();
        }
        // As with the GL surface, the game is created once, after the first resume.
        if (!this.mGameCreated) {
            this.mGameCreated = true;
            run(() -> this.onCreateResources(() -> run(() -> this.onCreateScene(pScene -> {
                this.mEngine.setScene(pScene);
                run(() -> this.onPopulateScene(pScene, () -> { }));
            }))));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!this.mGamePaused) {
            this.onPauseGame();
        }
    }

    @Override
    public void onResumeGame() {
        this.mEngine.start();
        this.mGamePaused = false;
    }

    @Override
    public void onPauseGame() {
        this.mGamePaused = true;
        this.mEngine.stop();
    }

    public Engine getEngine() {
        return this.mEngine;
    }

    public TextureManager getTextureManager() {
        return this.mEngine.getTextureManager();
    }

    public FontManager getFontManager() {
        return this.mEngine.getFontManager();
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return this.mEngine.getVertexBufferObjectManager();
    }

    private interface Step {
        void run() throws Exception;
    }

    private static void run(final Step pStep) {
        try {
            pStep.run();
        } catch (final RuntimeException e) {
            throw e;
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }
}
