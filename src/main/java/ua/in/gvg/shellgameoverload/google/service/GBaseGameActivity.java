package ua.in.gvg.shellgameoverload.google.service;

import org.andengine.ui.activity.BaseGameActivity;

/**
 * The game's base activity: an engine activity that keeps a GameHelper for Play Games. When the
 * activity starts, the helper connects silently, so a player who signed in earlier stays signed in.
 */
public abstract class GBaseGameActivity extends BaseGameActivity {

    private final GameHelper mHelper = new GameHelper();

    public GameHelper getGameHelper() {
        return mHelper;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHelper.onStart();
    }
}
