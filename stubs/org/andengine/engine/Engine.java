// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Ticks on the main looper while started: each tick updates the update handlers, then the scene
 * with its entities and their modifiers, by the time passed since the last tick.
 */
public class Engine {

    private static final long TICK_MILLIS = 16;

    private final EngineOptions mEngineOptions;
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Scene mScene;
    private boolean mRunning = false;
    private long mLastTickMillis;

    /**
     * Runs on the main looper 16 ms after the previous run ends and passes the time since the last
     * tick, whereas AndEngine updates on its own update thread.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            final long now = SystemClock.uptimeMillis();
            Engine.this.onUpdate((now - Engine.this.mLastTickMillis) / 1000f);
            Engine.this.mLastTickMillis = now;
            Engine.this.mHandler.postDelayed(this, TICK_MILLIS);
        }
    };

    public Engine(final EngineOptions pEngineOptions) {
        this.mEngineOptions = pEngineOptions;
    }

    public synchronized void start() {
        if (!this.mRunning) {
            this.mRunning = true;
            this.mLastTickMillis = SystemClock.uptimeMillis();
            this.mHandler.postDelayed(this.mTick, TICK_MILLIS);
        }
    }

    public synchronized void stop() {
        this.mRunning = false;
        this.mHandler.removeCallbacks(this.mTick);
    }

    private void onUpdate(final float pSecondsElapsed) {
        for (final IUpdateHandler updateHandler : new ArrayList<>(this.mUpdateHandlers)) {
            updateHandler.onUpdate(pSecondsElapsed);
        }
        if (this.mScene != null) {
            this.mScene.onUpdate(pSecondsElapsed);
        }
    }

    /** Turns a touch on a surface of the given size into camera coordinates for the scene. */
    public boolean onTouchEvent(final MotionEvent pMotionEvent, final int pSurfaceWidth, final int pSurfaceHeight) {
        final Camera camera = this.mEngineOptions.getCamera();
        // Scales by surface size alone and ignores the camera's position, which AndEngine's camera
        // applies when it turns a surface touch into scene coordinates.
        final TouchEvent touchEvent = new TouchEvent(pMotionEvent.getActionMasked(),
                pMotionEvent.getX() * camera.getWidth() / pSurfaceWidth,
                pMotionEvent.getY() * camera.getHeight() / pSurfaceHeight);
        return this.mScene != null && this.mScene.onSceneTouchEvent(touchEvent);
    }

    public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
        this.mUpdateHandlers.add(pUpdateHandler);
    }

    public void setScene(final Scene pScene) {
        this.mScene = pScene;
    }

    public TextureManager getTextureManager() {
        return this.mTextureManager;
    }

    public FontManager getFontManager() {
        return this.mFontManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return this.mVertexBufferObjectManager;
    }
}
