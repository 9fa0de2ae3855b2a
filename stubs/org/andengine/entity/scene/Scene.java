// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {

    private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<>();

    public Scene() {
        super(0, 0);
    }

    public void setBackground(final Background pBackground) {
    }

    public void registerTouchArea(final ITouchArea pTouchArea) {
        this.mTouchAreas.add(pTouchArea);
    }

    /** Hands the touch to the areas that contain it, last registered first, until one takes it. */
    public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        for (int i = this.mTouchAreas.size() - 1; i >= 0; i--) {
            final ITouchArea touchArea = this.mTouchAreas.get(i);
            if (touchArea.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
                final float[] local = touchArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
                if (touchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
                    return true;
                }
            }
        }
        return false;
    }
}
