/*
 * Runs one screen of a four-shell cup game on AndEngine. The player presses START, a ball type is
 * picked from a fixed cycle, the shells close over the ball and are shuffled, and the player then
 * taps the shell that should hold it. Control passes from the START touch handler to chooseBall,
 * then to startLevel, then to a repeating 0.3 s timer. That timer calls moveShells each time an
 * animation callback raises mCanMove, until finishLevel opens the shells to touch. A shell tap
 * runs openShells, whose last animation calls scoreCount to change level and score, save both in
 * shared preferences and report them to Google Play Games. Nearly all state lives in fields shared
 * by these methods and their modifier listeners, and mTouchBlock gates every touch handler between
 * the phases.
 */
package ua.in.gvg.shellgameoverload;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.Random;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;
import org.andengine.util.modifier.ease.EaseElasticOut;

import ua.in.gvg.shellgameoverload.google.service.GBaseGameActivity;

/**
 * AndEngine calls the overridden setup methods in a fixed order: onCreateEngineOptions,
 * onCreateResources, onCreateScene, then onPopulateScene. Each of the last three must end by
 * calling its callback, or the next step never starts.
 */
public class advancedModeClass extends GBaseGameActivity {

    /**
     * These are scene units, not device pixels. Every position in this class is measured in this
     * 960x540 space, and the engine scales that space to the display.
     */
    private static final int CAMERA_WIDTH = 960, CAMERA_HEIGHT = 540;

    /**
     * Read once in onCreateResources for the music and sound switches and the stored level and
     * score. scoreCount writes the level and score back at the end of every round, so they carry
     * over to the next launch.
     */
    private SharedPreferences getPrefs;
    /**
     * Obtained fresh from getPrefs for each save in scoreCount, and used only there.
     */
    private SharedPreferences.Editor setPrefs;

    /**
     * Stays at the origin and covers the whole 960x540 scene; nothing in this class moves or zooms
     * it.
     */
    private ZoomCamera mCamera;

    private Scene scene;
    private Font mFont, mFont2;
    /**
     * mTextWin and mTextMakeChoice are hidden by moving them far off screen (x of -710, -3180 or
     * -3380) rather than by changing their visibility. Showing one again means giving it an
     * on-screen position.
     */
    private Text mTextLevel, mTextWin, mTextMakeChoice;
    /**
     * A single 1024x256 atlas from which every texture region below is cut, so one load call
     * uploads all the game images together.
     */
    private BitmapTextureAtlas mTexture;

    private GoogleApiClient mGoogleApiClient;

    private TextureRegion mBlankTexture, mStartTextureRegion, mExitTextureRegion, mShellTextureRegion,
            mOpenShellTextureRegion, mBallTextureRegion;
    private TiledTextureRegion mArrowTextureRegion, mStandardBallTextureRegion, mX2BallTextureRegion,
            mXRayBallTextureRegion, mBombBallTextureRegion, mCrazyBallTextureRegion;

    /**
     * Semi-transparent black band drawn behind the round message and the START and EXIT buttons.
     * It is moved off screen while a round is played and brought back by scoreCount.
     */
    private Rectangle mTextRect;
    private Sprite mStartSprite, mExitSprite, mBallSprite;
    /**
     * Indexed by shell slot 0 to 3. mShellSprite holds the closed shells, which are the touch
     * targets; mOpenShellSprite holds the lifted shells shown in their place. The open and close
     * steps in startLevel and openShells park one sprite of each pair at -300, -300 while the
     * other is shown.
     */
    private Sprite[] mShellSprite, mOpenShellSprite;
    /**
     * mBombSprite takes the place of mBallSprite in rounds of type 4 and follows the shells
     * instead of it. The other animated sprites form the row of type icons at the bottom, and
     * mArrowSprite points at the current one.
     */
    private AnimatedSprite mBombSprite, mStandardBallSprite, mX2BallSprite,
            mXRayBallSprite, mBombBallSprite, mCrazyBallSprite, mArrowSprite;

    /**
     * mTouchBlock makes every touch handler ignore input while true. mCanMove hands control from a
     * finished animation to the timer in onCreateScene, which clears it and starts the next move.
     * mGrabReaction asks that timer to sample the reaction time once. mXRayTouch makes the next
     * shell tap mark a shell instead of opening them all.
     */
    private boolean mTouchBlock = false, music = false, sound = false, mCanMove = false,
            mGrabReaction = false, mXRayTouch = false;
    /**
     * Duration in seconds of each MoveModifier or ScaleModifier step in a shell move. startLevel
     * sets it from the level, and it gets shorter as the level rises.
     */
    private float mSpeed;
    /**
     * shellIndex is one loop counter shared by several methods and callbacks, so each loop resets
     * it first. mShell1 and mShell2 are the shells in the current move, mBallInShell the index
     * holding the ball (starting at 1, matching the ball's first position) and mSelectedShell the
     * tapped one. mWhatBall is the round type 0 to 4, and mNextRoundBall drives its cycle.
     * timePassed is the reaction time in tenths of a second, capped at 40.
     */
    private int shellIndex = 0, mShell1, mShell2, mSelectedShell, mBallInShell = 1, mMoveCount = 0, mLevel = 1,
            pRecord = 0, mMaxMoveCount = 20, mNextRoundBall = 0, timePassed = 0, mWhatBall = 0;
    private Random random;
    /**
     * Uptime in milliseconds when the shells became tappable; timePassed is measured from it.
     */
    private long startTime = 0;
    /**
     * interstitial is created and first loaded in onCreate. adView exists only once
     * onSetContentView has run, which is why the pause, resume and destroy paths check it for
     * null.
     */
    private InterstitialAd interstitial;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts loading the full-screen ad at creation, so it has time to finish before
        // scoreCount first asks displayInterstitial to show it.
        super.onCreate(savedInstanceState);
        // Create an ad.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Create ad request.
        final AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
    }

    @Override
    public EngineOptions onCreateEngineOptions() {
        // Keeps the screen awake during play and drops the title bar, before the engine builds its
        // view from these options.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCamera = new ZoomCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // RatioResolutionPolicy is given the display's own width and height, so its aspect ratio
        // is the screen's. The 960x540 camera is therefore stretched to fill the screen rather
        // than letterboxed. The sensor landscape mode lets either long edge of the device be at
        // the bottom.
        return new EngineOptions(true, ScreenOrientation.LANDSCAPE_SENSOR,
                new RatioResolutionPolicy(metrics.widthPixels, metrics.heightPixels), mCamera);
    }

    /**
     * Loads every texture, font and stored setting that onCreateScene needs, then reports
     * completion through the callback.
     */
    @Override
    public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
        // Each region below sits at its own offset in this one atlas. A new image needs free space
        // here, or it would overwrite pixels of an existing region.
        mTexture = new BitmapTextureAtlas(getTextureManager(), 1024, 256);

        mBlankTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
                mTexture, this, "gfx/blank1024256.png", 0, 0);
        mStartTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
                mTexture, this, "gfx/start.png", 2, 2);
        mExitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
                mTexture, this, "gfx/exit.png", 184, 2);
        mShellTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
                mTexture, this, "gfx/shell.png", 366, 2);
        mOpenShellTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
                mTexture, this, "gfx/openshell.png", 548, 2);
        mBallTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
                mTexture, this, "gfx/ball.png", 738, 2);
        // Tiled regions are split into 2 columns and 1 row. The two frames are what the
        // AnimatedSprite.animate calls in onCreateScene alternate between.
        mArrowTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
                mTexture, this, "gfx/arrow.png", 790, 2, 2, 1);
        mStandardBallTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
                mTexture, this, "gfx/standardball.png", 910, 2, 2, 1);
        mX2BallTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
                mTexture, this, "gfx/x2ball.png", 2, 138, 2, 1);
        mXRayBallTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
                mTexture, this, "gfx/xrayball.png", 104, 138, 2, 1);
        mBombBallTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
                mTexture, this, "gfx/ballbomb.png", 206, 138, 2, 1);
        mCrazyBallTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
                mTexture, this, "gfx/crazyball.png", 308, 138, 2, 1);

        // Uploads the atlas once, after all regions have been placed in it.
        mTexture.load();

        random = new Random();

        getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // If the settings were never saved, music defaults to off and sound to on.
        music = getPrefs.getBoolean("checkboxM", false);
        sound = getPrefs.getBoolean("checkboxS", true);

        // Level and score saved by the last scoreCount under these keys. A first run starts at
        // level 1 with 0 points.
        mLevel = getPrefs.getInt("la", 1);
        // Seeds the type cycle from the stored level. chooseBall increments before use, so the
        // first round's type is (mLevel % 5 + 1) % 5. For level 7, mNextRoundBall starts at 2 and
        // the first round uses type 3.
        mNextRoundBall = mLevel%5;
        pRecord = getPrefs.getInt("ra", 0);

        // Two sizes of the same font: 32 for the level and prompt lines and 64 for the central
        // message. Each gets its own texture, sized for its glyphs.
        mFont = FontFactory.createFromAsset(getFontManager(), getTextureManager(), 128, 128,
                getAssets(), "font/BrushType.ttf", 32, true, Color.WHITE);
        mFont2 = FontFactory.createFromAsset(getFontManager(), getTextureManager(), 512, 256,
                getAssets(), "font/BrushType.ttf", 64, true, Color.WHITE);
        mFont.load();
        mFont2.load();

        // Must be the last call here, because it lets the engine move on to onCreateScene.
        pOnCreateResourcesCallback.onCreateResourcesFinished();
    }

    /**
     * Builds every entity and touch handler once, registers the round timer and hands the scene to
     * the engine. Most entities start off screen, and later methods move them into view.
     */
    @Override
    public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
        scene = new Scene();
        scene.setBackground(new Background(0, 0, 0));

        // Matches the camera width and is 300 units tall. It sits under the message and buttons
        // whenever onPopulateScene or scoreCount moves it to y 120.
        mTextRect = new Rectangle(0, 0, CAMERA_WIDTH, 300, mEngine.getVertexBufferObjectManager());
        mTextRect.setColor(0,0,0);

        // Text reserves room for at most this many characters. 10 fits "LEVEL: " plus three
        // digits, which covers levels up to 200, the highest scoreCount keeps.
        mTextLevel = new Text(5, 500, mFont, "LEVEL: 1", 10,
                new TextOptions(HorizontalAlign.LEFT), mEngine.getVertexBufferObjectManager());

        // 16 is the length of "MAKE YOUR CHOICE", the longest string this text receives; "GET
        // READY" and "CHOOSE 1 SHELL" are shorter.
        mTextMakeChoice = new Text(210, 500, mFont, "MAKE YOUR CHOICE", 16,
                new TextOptions(HorizontalAlign.LEFT), mEngine.getVertexBufferObjectManager());

        // Starts off screen at x -710, and onPopulateScene gives it its first on-screen position.
        // Room for 52 characters covers the longest of its messages.
        mTextWin = new Text(-710, 180, mFont2, "CONGRATULATION - YOU WON.\n PRESS START TO CONTINUE.",
                52, new TextOptions(HorizontalAlign.CENTER), mEngine.getVertexBufferObjectManager());

        // Sits over the first icon, which is at x 685. chooseBall moves it 55 units right per
        // type, the spacing of the icon row.
        mArrowSprite = new AnimatedSprite(696, 447, 27, 20, mArrowTextureRegion,
                mEngine.getVertexBufferObjectManager());
        mArrowSprite.animate(150);

        // The icons are laid out left to right at x 685, 740, 795, 850 and 905, which is mWhatBall
        // order 0 to 4 as the arrow formula in chooseBall shows: mStandardBallSprite,
        // mX2BallSprite, mXRayBallSprite, mCrazyBallSprite, mBombBallSprite. The argument to
        // animate is milliseconds per frame.
        mStandardBallSprite = new AnimatedSprite(
                685, 469, 50, 71, mStandardBallTextureRegion,
                mEngine.getVertexBufferObjectManager());
        mStandardBallSprite.animate(450);

        mX2BallSprite = new AnimatedSprite(740, 469, 50, 71,
                mX2BallTextureRegion, mEngine.getVertexBufferObjectManager());
        mX2BallSprite.animate(300);

        mXRayBallSprite = new AnimatedSprite(795, 469, 50, 71,
                mXRayBallTextureRegion, mEngine.getVertexBufferObjectManager());
        mXRayBallSprite.animate(350);

        mBombBallSprite = new AnimatedSprite(905, 460, 50, 71,
                mBombBallTextureRegion, mEngine.getVertexBufferObjectManager());
        mBombBallSprite.animate(150);

        mCrazyBallSprite = new AnimatedSprite(850, 469, 50, 71,
                mCrazyBallTextureRegion, mEngine.getVertexBufferObjectManager());
        mCrazyBallSprite.animate(250);

        // Uses the same texture as the last icon but is the one that plays in the game. It waits
        // off screen at x -905 until chooseBall swaps it in for the ball.
        mBombSprite = new AnimatedSprite(-905, 460, 50, 71,
                mBombBallTextureRegion, mEngine.getVertexBufferObjectManager());
        mBombSprite.animate(150);

        // Four slots each. The closed shells are created just below, and the open ones in the loop
        // after the ball.
        mShellSprite = new Sprite[4];
        mOpenShellSprite = new Sprite[4];

        // Starts off screen at y -200, as do the exit button, the shells and the ball;
        // onPopulateScene and startLevel place them.
        mStartSprite = new Sprite(300,-200, 180, 134, mStartTextureRegion,
                mEngine.getVertexBufferObjectManager()){
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // ACTION_DOWN only gives feedback: a 10% enlargement and, if enabled, a sound. The
                // round starts on ACTION_UP, which sets mTouchBlock first, so taps on any sprite
                // are ignored until finishLevel, scoreCount or the type-2 path in chooseBall
                // clears it again.
                if (!mTouchBlock) {
                    switch(pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            mStartSprite.setScale(1.1f);
                            if(sound)sounds.playPush();
                            break;
                        case TouchEvent.ACTION_UP:
                            mStartSprite.setScale(1);
                            mTouchBlock = true;
                            chooseBall();
                            break;
                    }
                }
                // Returning true marks the event as handled even while blocked, so the scene stops
                // offering it to other touch areas.
                return true;
            }
        };
        mExitSprite = new Sprite(300,-200, 180, 134, mExitTextureRegion,
                mEngine.getVertexBufferObjectManager()){
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch(pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            mExitSprite.setScale(1.1f);
                            if(sound)sounds.playPush();
                            break;
                        case TouchEvent.ACTION_UP:
                            mExitSprite.setScale(1);
                            mTouchBlock = true;
                            // Ends the activity, which goes through the usual Android teardown,
                            // where onPauseGame stops the music and onDestroy releases the banner.
                            finish();
                            break;
                    }
                }
                return true;
            }
        };

        mShellSprite[0] = new Sprite(300,-200, 180, 134, mShellTextureRegion,
                mEngine.getVertexBufferObjectManager()){
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch(pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            if(sound)sounds.playPush();
                            break;
                        case TouchEvent.ACTION_UP:
                            mTouchBlock = true;
                            // Type-2 round: the first tap only marks this shell at half opacity so
                            // it can be followed through the shuffle. After a 1 s delay it raises
                            // mCanMove, which the timer turns into the first move. mTouchBlock
                            // stays set, so no further tap counts until finishLevel.
                            if (mXRayTouch) {
                                mXRayTouch = false;
                                mTextMakeChoice.setText("GET READY");
                                mShellSprite[0].setAlpha(0.5f);
                                mShellSprite[0].clearEntityModifiers();
                                mShellSprite[0].registerEntityModifier(
                                        new DelayModifier(1, new IEntityModifier.IEntityModifierListener() {
                                            @Override
                                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                            }

                                            @Override
                                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                // Parks the prompt off screen again and restores its
                                                // usual wording, ready for finishLevel to show it.
                                                mTextMakeChoice.setPosition(-3380, 500);
                                                mTextMakeChoice.setText("MAKE YOUR CHOICE");
                                                mCanMove = true;
                                            }
                                        }));
                            } else openShells(0);
                            break;
                    }
                }
                return true;
            }
        };
        // Same handler as slot 0, with index 1. A change to one of the four copies affects only
        // that slot unless it is repeated in the others.
        mShellSprite[1] = new Sprite(300,-200, 180, 134, mShellTextureRegion,
                mEngine.getVertexBufferObjectManager()){
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch(pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            if(sound)sounds.playPush();
                            break;
                        case TouchEvent.ACTION_UP:
                            mTouchBlock = true;
                            if (mXRayTouch) {
                                mXRayTouch = false;
                                mTextMakeChoice.setText("GET READY");
                                mShellSprite[1].setAlpha(0.5f);
                                mShellSprite[1].clearEntityModifiers();
                                mShellSprite[1].registerEntityModifier(
                                        new DelayModifier(1, new IEntityModifier.IEntityModifierListener() {
                                            @Override
                                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                            }

                                            @Override
                                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                mTextMakeChoice.setPosition(-3380, 500);
                                                mTextMakeChoice.setText("MAKE YOUR CHOICE");
                                                mCanMove = true;
                                            }
                                        }));
                            } else openShells(1);
                            break;
                    }
                }
                return true;
            }
        };
        // Same handler as slot 0, with index 2.
        mShellSprite[2] = new Sprite(300,-200, 180, 134, mShellTextureRegion,
                mEngine.getVertexBufferObjectManager()){
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch(pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            if(sound)sounds.playPush();
                            break;
                        case TouchEvent.ACTION_UP:
                            mTouchBlock = true;
                            if (mXRayTouch) {
                                mXRayTouch = false;
                                mTextMakeChoice.setText("GET READY");
                                mShellSprite[2].setAlpha(0.5f);
                                mShellSprite[2].clearEntityModifiers();
                                mShellSprite[2].registerEntityModifier(
                                        new DelayModifier(1, new IEntityModifier.IEntityModifierListener() {
                                            @Override
                                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                            }

                                            @Override
                                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                mTextMakeChoice.setPosition(-3380, 500);
                                                mTextMakeChoice.setText("MAKE YOUR CHOICE");
                                                mCanMove = true;
                                            }
                                        }));
                            } else openShells(2);
                            break;
                    }
                }
                return true;
            }
        };
        // Same handler as slot 0, with index 3.
        mShellSprite[3] = new Sprite(300,-200, 180, 134, mShellTextureRegion,
                mEngine.getVertexBufferObjectManager()){
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch(pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            if(sound)sounds.playPush();
                            break;
                        case TouchEvent.ACTION_UP:
                            mTouchBlock = true;
                            if (mXRayTouch) {
                                mXRayTouch = false;
                                mTextMakeChoice.setText("GET READY");
                                mShellSprite[3].setAlpha(0.5f);
                                mShellSprite[3].clearEntityModifiers();
                                mShellSprite[3].registerEntityModifier(
                                        new DelayModifier(1, new IEntityModifier.IEntityModifierListener() {
                                            @Override
                                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                            }

                                            @Override
                                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                mTextMakeChoice.setPosition(-3380, 500);
                                                mTextMakeChoice.setText("MAKE YOUR CHOICE");
                                                mCanMove = true;
                                            }
                                        }));
                            } else openShells(3);
                            break;
                    }
                }
                return true;
            }
        };

        // The ball has the same 50x71 size as the icons and has no touch handler.
        mBallSprite = new Sprite(300,-200, 50, 71, mBallTextureRegion,
                mEngine.getVertexBufferObjectManager());

        // Attachment order is drawing order. The icons come first, then the ball and bomb, then
        // the shells so a closed shell covers the ball, and finally the band, texts and buttons
        // above everything.
        scene.attachChild(mArrowSprite);
        scene.attachChild(mStandardBallSprite);
        scene.attachChild(mX2BallSprite);
        scene.attachChild(mXRayBallSprite);
        scene.attachChild(mBombBallSprite);
        scene.attachChild(mCrazyBallSprite);

        scene.attachChild(mBallSprite);
        scene.attachChild(mBombSprite);

        // Creates the open sprites, slightly larger than the closed ones (188x156 against
        // 180x134). Only closed shells are registered as touch areas, so an open shell cannot be
        // tapped. shellIndex ends at 4 here, and later loops reset it.
        while(shellIndex < 4) {
            mOpenShellSprite[shellIndex] = new Sprite(300, -200, 188, 156, mOpenShellTextureRegion,
                    mEngine.getVertexBufferObjectManager());
            scene.attachChild(mShellSprite[shellIndex]);
            scene.attachChild(mOpenShellSprite[shellIndex]);
            scene.registerTouchArea(mShellSprite[shellIndex]);
            shellIndex++;
        }

        scene.attachChild(mTextRect);
        scene.attachChild(mTextLevel);
        scene.attachChild(mTextMakeChoice);
        scene.attachChild(mTextWin);
        scene.attachChild(mStartSprite);
        scene.attachChild(mExitSprite);
        scene.registerTouchArea(mStartSprite);
        scene.registerTouchArea(mExitSprite);

        // Runs every 0.3 s on the engine's update thread and drives the round. Shell moves are
        // chained through mCanMove, each finished move raising the flag and the next tick starting
        // the next move, instead of one modifier starting another directly.
        getEngine().registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                // Auto-reset makes the handler fire again 0.3 s after each tick.
                pTimerHandler.setAutoReset(true);
                if(mGrabReaction) {
                    // Reaction time in tenths of a second since startTime, sampled on the first
                    // tick after a tap, so it can include up to 0.3 s after the tap. A tap 2.4 s
                    // in, sampled 0.1 s later, gives 25. The cap of 40 keeps the bonus 40 -
                    // timePassed in scoreCount at zero or above.
                    timePassed = (int)((SystemClock.uptimeMillis() - startTime)/100);
                    if(timePassed > 40) timePassed = 40;
                    mGrabReaction = false;
                }
                if(mCanMove) {
                    mCanMove = false;
                    // Counting before the check means that with mMaxMoveCount at 20, counts 1 to
                    // 19 each start a move and the 20th signal calls finishLevel, so a round has
                    // 19 moves. The first signal comes from startLevel or from the type-2 marking
                    // tap.
                    mMoveCount++;
                    if(mMoveCount < mMaxMoveCount) moveShells();
                    else {
                        // Set just before the shells become tappable, so timePassed measures only
                        // the player's wait.
                        startTime = SystemClock.uptimeMillis();
                        finishLevel();
                        mMoveCount = 0;
                    }
                }
            }
        }));

        // Hands the finished scene to the engine; onPopulateScene runs next.
        pOnCreateSceneCallback.onCreateSceneFinished(scene);
    }

    /**
     * Sets up the first screen: the level label, the waiting message, the open shells at their
     * slots with the ball, and START and EXIT over the band.
     */
    @Override
    public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
        // Music plays only if the stored setting enables it.
        if(music) sounds.playBackMusic();

        mTextLevel.setText("LEVEL: " + mLevel);
        mTextMakeChoice.setPosition(-3380, 500);

        mTextWin.setText("PRESS START WHEN READY.");
        mTextWin.setPosition(180, 180);

        // Slot x positions 44, 272, 500 and 728, each 228 units apart. startLevel places each
        // closed shell at its open shell's x, and swaps in moveShells only hand these x values
        // between shells.
        mOpenShellSprite[0].setPosition(44, 60);
        mOpenShellSprite[1].setPosition(272, 60);
        mOpenShellSprite[2].setPosition(500, 60);
        mOpenShellSprite[3].setPosition(728, 60);

        // Exactly 40 + 210 and within a unit of 69 + 272. These are the offsets moveShells adds to
        // a shell's position, applied to slot 1 at closed-shell height, which matches mBallInShell
        // starting at 1.
        mBallSprite.setPosition(342, 250);
        mTextRect.setPosition(0, 120);
        mTextRect.setAlpha(0.7f);

        mStartSprite.setPosition(200, 270);
        mExitSprite.setPosition(580, 270);

        // Reopens touch so START and EXIT respond.
        mTouchBlock = false;

        pOnPopulateSceneCallback.onPopulateSceneFinished();
    }

    /**
     * Closes all four shells over the ball and sets this round's speed and move count. It is
     * called from chooseBall once the type is chosen.
     */
    private void startLevel() {
        // Seconds per move step, falling by about 0.001 per level. Level 1 gives 6965 / 19900 =
        // 0.35, times 2/3 about 0.233 s. Level 200 gives 995 / 19900 = 0.05, times 2/3 about 0.033
        // s.
        mSpeed = (6995 - mLevel*30)/19900f;
        mSpeed = mSpeed*2/3;
        // mLevel/10 is integer division, so Math.round receives a whole number. Level 35 gives 3
        // and a limit of 23, which the timer turns into 22 moves.
        mMaxMoveCount = Math.round(mLevel/10) + 20;

        shellIndex=0;
        while(shellIndex<=3){
            // Clears leftovers from the previous opening. The scale centres make an open shell
            // shrink toward its bottom edge (y 156 of its 156 height) and a closed shell squash
            // toward its top edge.
            mOpenShellSprite[shellIndex].clearEntityModifiers();
            mShellSprite[shellIndex].clearEntityModifiers();
            mOpenShellSprite[shellIndex].setScaleCenter(0, 156);
            mShellSprite[shellIndex].setScaleCenter(0, 0);
            shellIndex++;
        }
        // Closing sequence for each slot: the open shell flattens to 30% height in 0.2 s. Then the
        // closed shell appears at the same x and drops from y 160 to 210 in 0.15 s while squashed
        // to 40% height, regaining full height as it lands. The open shell is parked at -300, -300
        // when the drop starts.
        mOpenShellSprite[0].registerEntityModifier(new ScaleModifier(0.2f, 1, 1, 1, 0.3f,
                new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pScaleModifier, IEntity pEntity) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pScaleModifier, IEntity pEntity) {
                        mShellSprite[0].registerEntityModifier(new MoveModifier(0.15f,
                                mOpenShellSprite[0].getX(), mOpenShellSprite[0].getX(), 160, 210,
                                new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                        mOpenShellSprite[0].setScaleY(1);
                                        mOpenShellSprite[0].setPosition(-300, -300);
                                        mShellSprite[0].setScaleY(0.4f);
                                    }
                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                        mShellSprite[0].setScaleY(1);
                                    }
                                }));
                    }
                }));
        mOpenShellSprite[1].registerEntityModifier(new ScaleModifier(0.2f, 1, 1, 1, 0.3f,
                new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pScaleModifier, IEntity pEntity) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pScaleModifier, IEntity pEntity) {
                        mShellSprite[1].registerEntityModifier(new MoveModifier(0.15f,
                                mOpenShellSprite[1].getX(), mOpenShellSprite[1].getX(), 160, 210,
                                new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                        mOpenShellSprite[1].setScaleY(1);
                                        mOpenShellSprite[1].setPosition(-300, -300);
                                        mShellSprite[1].setScaleY(0.4f);
                                    }
                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                        mShellSprite[1].setScaleY(1);
                                    }
                                }));
                    }
                }));
        mOpenShellSprite[2].registerEntityModifier(new ScaleModifier(0.2f, 1, 1, 1, 0.3f,
                new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pScaleModifier, IEntity pEntity) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pScaleModifier, IEntity pEntity) {
                        mShellSprite[2].registerEntityModifier(new MoveModifier(0.15f,
                                mOpenShellSprite[2].getX(), mOpenShellSprite[2].getX(), 160, 210,
                                new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                        mOpenShellSprite[2].setScaleY(1);
                                        mOpenShellSprite[2].setPosition(-300, -300);
                                        mShellSprite[2].setScaleY(0.4f);
                                    }
                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                        mShellSprite[2].setScaleY(1);
                                        // Only slot 2's landing starts the shuffle, by raising
                                        // mCanMove. All slots use the same timings, so the others
                                        // land together with it. In type-2 rounds the shuffle
                                        // waits for the marking tap instead.
                                        if (mWhatBall != 2) mCanMove = true;
                                    }
                                }));
                    }
                }));
        mOpenShellSprite[3].registerEntityModifier(new ScaleModifier(0.2f, 1, 1, 1, 0.3f,
                new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pScaleModifier, IEntity pEntity) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pScaleModifier, IEntity pEntity) {
                        mShellSprite[3].registerEntityModifier(new MoveModifier(0.15f,
                                mOpenShellSprite[3].getX(), mOpenShellSprite[3].getX(), 160, 210,
                                new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                        mOpenShellSprite[3].setScaleY(1);
                                        mOpenShellSprite[3].setPosition(-300, -300);
                                        mShellSprite[3].setScaleY(0.4f);
                                    }
                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                        mShellSprite[3].setScaleY(1);
                                    }
                                }));
                    }
                }));
    }

    /**
     * Performs one move of the shuffle between two random shells and keeps mBallInShell pointing
     * at the shell that will hold the ball when the animations end.
     */
    private void moveShells() {
        // Picks shells by sprite index, not by slot; the sprites trade slots as they swap.
        mShell1 = random.nextInt(4);
        mShell2 = random.nextInt(4);

        float toY1 = 71, toY2 = 349;

        if(mShell1==mShell2) while(mShell1==mShell2) mShell2 = random.nextInt(3);

        // Chooses between two kinds of move with even odds. In a swap, the two shells travel
        // around each other and trade x positions. In a slide (the else branch), they stay in
        // place and only the ball may pass between them.
        if (!random.nextBoolean()) {
            // toY1 and toY2 are the heights each shell travels at, one above the row (71) and one
            // below it (349), so the paths do not cross. This coin flip decides which shell takes
            // the upper one.
            if(random.nextInt(2) == 0) {
                toY1 = 349;
                toY2 = 71;
            }

            // Clearing first drops any unfinished modifiers. The MoveModifiers below read the
            // sprites' current positions once, at construction.
            mShellSprite[mShell1].clearEntityModifiers();
            mShellSprite[mShell2].clearEntityModifiers();

            mBallSprite.clearEntityModifiers();
            mBombSprite.clearEntityModifiers();

            // Three legs of mSpeed each. The shell goes out to toY1 while stepping 50 units toward
            // the other shell, then across to 50 units short of the other shell's x, then back to
            // row height at that x. Example: shell1 at 44 and shell2 at 500 gives x 44 to 94, 94
            // to 450, then 450 to 500, ending at shell2's old x and at shell1's own y.
            mShellSprite[mShell1].registerEntityModifier(new SequenceEntityModifier(
                    new MoveModifier(mSpeed, mShellSprite[mShell1].getX(), mShellSprite[mShell1].getX() +
                            (mShellSprite[mShell2].getX() < mShellSprite[mShell1].getX() ? -50 : 50),
                            mShellSprite[mShell1].getY(), toY1),
                    new MoveModifier(mSpeed, mShellSprite[mShell1].getX() + (mShellSprite[mShell2].getX()
                            < mShellSprite[mShell1].getX() ? -50 : 50),
                            (mShellSprite[mShell2].getX() < mShellSprite[mShell1].getX()
                            ? mShellSprite[mShell2].getX() + 50 : mShellSprite[mShell2].getX()-50), toY1, toY1),
                    new MoveModifier(mSpeed, (mShellSprite[mShell2].getX() <
                            mShellSprite[mShell1].getX() ? mShellSprite[mShell2].getX() + 50
                            : mShellSprite[mShell2].getX() - 50),
                            mShellSprite[mShell2].getX(), toY1, mShellSprite[mShell1].getY())));

            // Mirror of the path above for the second shell. Only this sequence carries a
            // listener: it plays the move sound when its last leg starts and raises mCanMove when
            // that leg ends, so the timer can start the next move.
            mShellSprite[mShell2].registerEntityModifier(new SequenceEntityModifier(
                    new MoveModifier(mSpeed, mShellSprite[mShell2].getX(), mShellSprite[mShell2].getX() +
                            (mShellSprite[mShell1].getX() < mShellSprite[mShell2].getX() ? -50 : 50),
                            mShellSprite[mShell2].getY(), toY2),
                    new MoveModifier(mSpeed, mShellSprite[mShell2].getX() + (mShellSprite[mShell1].getX()
                            < mShellSprite[mShell2].getX() ? -50 : 50),
                            (mShellSprite[mShell1].getX() < mShellSprite[mShell2].getX()
                            ? mShellSprite[mShell1].getX() + 50 : mShellSprite[mShell1].getX()-50), toY2, toY2),
                    new MoveModifier(mSpeed, (mShellSprite[mShell1].getX() <
                            mShellSprite[mShell2].getX() ? mShellSprite[mShell1].getX() + 50 : mShellSprite[mShell1].getX() - 50),
                            mShellSprite[mShell1].getX(), toY2, mShellSprite[mShell2].getY(),
                            new IEntityModifier.IEntityModifierListener() {
                                @Override
                                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                    if(sound)sounds.playMove();
                                }

                                @Override
                                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                    mCanMove = true;
                                }
                            })));

            // The ball travels with its shell sprite, so mBallInShell only changes when the ball jumps to another shell
            switch(mWhatBall){
                case 4:
                    if(mBallInShell == mShell1) {

                        // The bomb follows its shell's three legs, offset by 69 and 40 so it stays
                        // inside the shell.
                        mBombSprite.registerEntityModifier(new SequenceEntityModifier(
                                new MoveModifier(mSpeed, 69 + mShellSprite[mShell1].getX(),
                                        69 + mShellSprite[mShell1].getX() + (mShellSprite[mShell2].getX()
                                                < mShellSprite[mShell1].getX() ? -50 : 50),
                                        40 + mShellSprite[mShell1].getY(), 40 + toY1),
                                new MoveModifier(mSpeed, 69 + mShellSprite[mShell1].getX() + (mShellSprite[mShell2].getX()
                                        < mShellSprite[mShell1].getX() ? -50 : 50), 69 + (mShellSprite[mShell2].getX() <
                                        mShellSprite[mShell1].getX() ? mShellSprite[mShell2].getX() + 50 : mShellSprite[mShell2].getX()-50),
                                        40 + toY1, 40 + toY1),
                                new MoveModifier(mSpeed, 69 + (mShellSprite[mShell2].getX() < mShellSprite[mShell1].getX() ?
                                        mShellSprite[mShell2].getX() + 50 : mShellSprite[mShell2].getX() - 50),
                                        69 + mShellSprite[mShell2].getX(), 40 + toY1, 40 + mShellSprite[mShell1].getY())));
                    }
                    else if(mBallInShell == mShell2) {
                        mBombSprite.registerEntityModifier(new SequenceEntityModifier(
                                new MoveModifier(mSpeed, 69 + mShellSprite[mShell2].getX(),
                                        69 + mShellSprite[mShell2].getX() + (mShellSprite[mShell1].getX()
                                                < mShellSprite[mShell2].getX() ? -50 : 50),
                                        40 + mShellSprite[mShell2].getY(), 40 + toY2),
                                new MoveModifier(mSpeed, 69 + mShellSprite[mShell2].getX() + (mShellSprite[mShell1].getX()
                                        < mShellSprite[mShell2].getX() ? -50 : 50), 69 + (mShellSprite[mShell1].getX() <
                                        mShellSprite[mShell2].getX() ? mShellSprite[mShell1].getX() + 50 : mShellSprite[mShell1].getX()-50),
                                        40 + toY2, 40 + toY2),
                                new MoveModifier(mSpeed, 69 + (mShellSprite[mShell1].getX() < mShellSprite[mShell2].getX() ?
                                        mShellSprite[mShell1].getX() + 50 : mShellSprite[mShell1].getX() - 50),
                                        69 + mShellSprite[mShell1].getX(), 40 + toY2, 40 + mShellSprite[mShell2].getY())));
                    }
                    break;
                case 3:
                    // Pick a shell that takes no part in this swap
                    shellIndex = 0;
                    // Only two of the four indices are excluded, so a free shell is always found
                    // by shellIndex = 2.
                    while(shellIndex == mShell1 || shellIndex == mShell2) {
                        shellIndex++;
                        if(shellIndex > 3) shellIndex = 0;
                    }
                    // The first leg follows the shell out. A second leg, twice as long, then
                    // carries the ball straight to the shell outside the swap, whose index becomes
                    // mBallInShell. Example: ball in shell 0 during a move of shells 0 and 1 gives
                    // shellIndex 2, and the ball lands at 69 + x and 40 + y of shell 2.
                    if(mBallInShell == mShell1) {
                        mBallSprite.registerEntityModifier(new SequenceEntityModifier(
                                new MoveModifier(mSpeed, 69 + mShellSprite[mShell1].getX(),
                                        69 + mShellSprite[mShell1].getX() + (mShellSprite[mShell2].getX()
                                                < mShellSprite[mShell1].getX() ? -50 : 50),
                                        40 + mShellSprite[mShell1].getY(), 40 + toY1),
                                new MoveModifier(mSpeed*2, 69 + mShellSprite[mShell1].getX() + (mShellSprite[mShell2].getX()
                                        < mShellSprite[mShell1].getX() ? -50 : 50),
                                        69 + mShellSprite[shellIndex].getX(),
                                        40 + toY1, 40 + mShellSprite[shellIndex].getY())));

                        mBallInShell = shellIndex;
                    }
                    else if(mBallInShell == mShell2) {
                        mBallSprite.registerEntityModifier(new SequenceEntityModifier(
                                new MoveModifier(mSpeed, 69 + mShellSprite[mShell2].getX(),
                                        69 + mShellSprite[mShell2].getX() + (mShellSprite[mShell1].getX()
                                                < mShellSprite[mShell2].getX() ? -50 : 50),
                                        40 + mShellSprite[mShell2].getY(), 40 + toY2),
                                new MoveModifier(mSpeed*2, 69 + mShellSprite[mShell2].getX() + (mShellSprite[mShell1].getX()
                                        < mShellSprite[mShell2].getX() ? -50 : 50),
                                        69 + mShellSprite[shellIndex].getX(),
                                        40 + toY2, 40 + mShellSprite[shellIndex].getY())));

                        mBallInShell = shellIndex;
                    }
                    break;
                // Types 0, 1 and 2: the ball rides along its shell's path, offset by 69 and 40.
                default:
                    if(mBallInShell == mShell1) {
                        mBallSprite.registerEntityModifier(new SequenceEntityModifier(
                                new MoveModifier(mSpeed, 69 + mShellSprite[mShell1].getX(),
                                        69 + mShellSprite[mShell1].getX() + (mShellSprite[mShell2].getX()
                                                < mShellSprite[mShell1].getX() ? -50 : 50),
                                        40 + mShellSprite[mShell1].getY(), 40 + toY1),
                                new MoveModifier(mSpeed, 69 + mShellSprite[mShell1].getX() + (mShellSprite[mShell2].getX()
                                        < mShellSprite[mShell1].getX() ? -50 : 50), 69 + (mShellSprite[mShell2].getX() <
                                        mShellSprite[mShell1].getX() ? mShellSprite[mShell2].getX() + 50 : mShellSprite[mShell2].getX()-50),
                                        40 + toY1, 40 + toY1),
                                new MoveModifier(mSpeed, 69 + (mShellSprite[mShell2].getX() < mShellSprite[mShell1].getX() ?
                                        mShellSprite[mShell2].getX() + 50 : mShellSprite[mShell2].getX() - 50),
                                        69 + mShellSprite[mShell2].getX(), 40 + toY1, 40 + mShellSprite[mShell1].getY())));
                    }
                    else if(mBallInShell == mShell2) {
                        mBallSprite.registerEntityModifier(new SequenceEntityModifier(
                                new MoveModifier(mSpeed, 69 + mShellSprite[mShell2].getX(),
                                        69 + mShellSprite[mShell2].getX() + (mShellSprite[mShell1].getX()
                                                < mShellSprite[mShell2].getX() ? -50 : 50),
                                        40 + mShellSprite[mShell2].getY(), 40 + toY2),
                                new MoveModifier(mSpeed, 69 + mShellSprite[mShell2].getX() + (mShellSprite[mShell1].getX()
                                        < mShellSprite[mShell2].getX() ? -50 : 50), 69 + (mShellSprite[mShell1].getX() <
                                        mShellSprite[mShell2].getX() ? mShellSprite[mShell1].getX() + 50 : mShellSprite[mShell1].getX()-50),
                                        40 + toY2, 40 + toY2),
                                new MoveModifier(mSpeed, 69 + (mShellSprite[mShell1].getX() < mShellSprite[mShell2].getX() ?
                                        mShellSprite[mShell1].getX() + 50 : mShellSprite[mShell1].getX() - 50),
                                        69 + mShellSprite[mShell1].getX(), 40 + toY2, 40 + mShellSprite[mShell2].getY())));
                    }
                    break;
            }
        }
        else{
            toY1 = (mShellSprite[mShell2].getX() - mShellSprite[mShell1].getX()); //Activated as deltaX

            // Steps mShell2 forward through the indices, wrapping from 4 to 0, until its shell
            // lies within 300 units of mShell1's. Slots are 228 apart, so a gap of 456 or 684
            // keeps it stepping.
            if(Math.abs(toY1) > 300) {
                while (Math.abs(toY1) > 300){
                    mShell2++;
                    if(mShell2 == mShell1) mShell2++;
                    if(mShell2 == 4) mShell2 = 0;
                    toY1 = mShellSprite[mShell2].getX() - mShellSprite[mShell1].getX();
                }
            }

            mShellSprite[mShell1].clearEntityModifiers();
            mShellSprite[mShell2].clearEntityModifiers();
            mBallSprite.clearEntityModifiers();
            // Both shells squash slightly for mSpeed seconds, x to 95% and y to 103%, without
            // moving. The second shell's end raises mCanMove for the next move.
            mShellSprite[mShell1].registerEntityModifier(new ScaleModifier(mSpeed, 1, 0.95f, 1, 1.03f,
                    new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            if(sound)sounds.playSlideBall();
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            mShellSprite[mShell1].setScale(1);
                        }
                    }));
            mShellSprite[mShell2].registerEntityModifier(new ScaleModifier(mSpeed, 1, 0.95f, 1, 1.03f,
                    new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            mCanMove = true;
                            mShellSprite[mShell2].setScale(1);
                        }
                    }));

            // Half of the slides carry the ball under the shells to the other shell, horizontally
            // at its current height, and update mBallInShell. The other half leave it in place. If
            // neither shell holds the ball, nothing moves under them.
            if(random.nextBoolean()) {
                if(mWhatBall != 4) {
                    if(mBallInShell == mShell1) {
                        mBallSprite.registerEntityModifier(
                                new MoveModifier(mSpeed, 69 + mShellSprite[mShell1].getX(), 69 + mShellSprite[mShell2].getX(),
                                        mBallSprite.getY(), mBallSprite.getY()));
                        mBallInShell = mShell2;
                    }
                    else if(mBallInShell == mShell2) {
                        mBallSprite.registerEntityModifier(
                                new MoveModifier(mSpeed, 69 + mShellSprite[mShell2].getX(), 69 + mShellSprite[mShell1].getX(),
                                        mBallSprite.getY(), mBallSprite.getY()));
                        mBallInShell = mShell1;
                    }
                } else{
                    // In bomb rounds the bomb moves instead of the ball. Its modifiers are cleared
                    // here because the earlier clear covered only the ball's.
                    mBombSprite.clearEntityModifiers();
                    if(mBallInShell == mShell1) {
                        mBombSprite.registerEntityModifier(
                                new MoveModifier(mSpeed, 69 + mShellSprite[mShell1].getX(), 69 + mShellSprite[mShell2].getX(),
                                        mBombSprite.getY(), mBombSprite.getY()));
                        mBallInShell = mShell2;
                    }
                    else if(mBallInShell == mShell2) {
                        mBombSprite.registerEntityModifier(
                                new MoveModifier(mSpeed, 69 + mShellSprite[mShell2].getX(), 69 + mShellSprite[mShell1].getX(),
                                        mBombSprite.getY(), mBombSprite.getY()));
                        mBallInShell = mShell1;
                    }
                }
            }
        }
    }

    /**
     * Ends the shuffle: it shows the prompt at x 380 and lets the shells be tapped. The timer
     * calls it after setting startTime for the reaction time.
     */
    private void finishLevel() {
        mTextMakeChoice.setPosition(380, 500);
        mTouchBlock = false;
    }

    /**
     * Starts a round after START: it hides the menu, advances the type cycle, swaps between ball
     * and bomb as needed, moves the arrow and then calls startLevel.
     */
    private void chooseBall() {
        // Clears the menu. The win text, band and buttons move off screen, and GET READY shows at
        // the prompt position.
        mTextMakeChoice.setText("GET READY");
        mTextWin.setPosition(-3180, 180);
        mTextMakeChoice.setPosition(380, 500);
        mTextRect.setPosition(-3000, 120);
        mStartSprite.setPosition(-300, 270);
        mExitSprite.setPosition(-580, 270);
        mBallSprite.clearEntityModifiers();
        // The previous round was type 4, so the bomb is on screen where the ball would be.
        // mNextRoundBall also held 4 and wraps to 0 here, so the bomb shrinks in 0.3 s, the ball
        // takes its position, and the ball grows back.
        if(mWhatBall == 4) {
            mNextRoundBall++;
            if (mNextRoundBall >= 5) mNextRoundBall = 0;
            mWhatBall = mNextRoundBall;
            mBombSprite.clearEntityModifiers();

            if (mWhatBall == 4)
                mBombSprite.registerEntityModifier(new SequenceEntityModifier(
                        new ScaleModifier(0.3f, 1, 0.1f, EaseElasticOut.getInstance()),
                        new ScaleModifier(0.8f, 0.1f, 1, EaseElasticOut.getInstance())));
            else {
                mBombSprite.registerEntityModifier(
                        new ScaleModifier(0.3f, 1, 0.1f, EaseElasticOut.getInstance()));

                mBallSprite.registerEntityModifier(new SequenceEntityModifier(
                        new DelayModifier(0.3f, new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                // Runs after the 0.3 s delay, once the bomb has shrunk. The ball
                                // appears exactly where the bomb stopped, and the bomb is parked
                                // at -200, -200.
                                mBallSprite.setPosition(mBombSprite.getX(), mBombSprite.getY());
                                mBombSprite.setPosition(-200, -200);
                            }
                        }),
                        new ScaleModifier(0.8f, 0.1f, 1, EaseElasticOut.getInstance())));
            }
        } else {
            // Advances the cycle through 0 to 4. Example: mNextRoundBall 3 becomes 4, so this
            // round is a bomb round.
            mNextRoundBall++;
            if (mNextRoundBall >= 5) mNextRoundBall = 0;
            mWhatBall = mNextRoundBall;
            // The type still uses the ball, so the ball just pulses: it shrinks to 10% in 0.3 s
            // and grows back in 0.8 s with an elastic ease.
            if(mWhatBall != 4) {
                mBallSprite.registerEntityModifier(new SequenceEntityModifier(
                        new ScaleModifier(0.3f, 1, 0.1f, EaseElasticOut.getInstance()),
                        new ScaleModifier(0.8f, 0.1f, 1, EaseElasticOut.getInstance())));
            } else {
                // Switching to the bomb: the ball shrinks, and after 0.3 s the bomb takes its
                // position, the ball is parked at -200, -200, and the bomb grows.
                mBallSprite.registerEntityModifier(
                        new ScaleModifier(0.3f, 1, 0.1f, EaseElasticOut.getInstance()));
                mBombSprite.registerEntityModifier(new SequenceEntityModifier(
                        new DelayModifier(0.3f, new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                mBombSprite.setPosition(mBallSprite.getX(), mBallSprite.getY());
                                mBallSprite.setPosition(-200, -200);
                            }
                        }),
                        new ScaleModifier(0.8f, 0.1f, 1, EaseElasticOut.getInstance())));
            }
        }
        // The arrow shrinks, then jumps to 55 * mWhatBall + 696 while small: 696 for type 0 up to
        // 916 for type 4, each 11 units right of its icon's left edge. It then grows back, and a
        // 1.5 s pause leads into the round.
        mArrowSprite.clearEntityModifiers();
        mArrowSprite.registerEntityModifier(
                new SequenceEntityModifier(
                        new ScaleModifier(0.3f, 1, 0.1f, new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pScaleModifier, IEntity pEntity) {
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pScaleModifier, IEntity pEntity) {
                                mArrowSprite.setPosition(55*mWhatBall+696, mArrowSprite.getY());
                            }
                        }, EaseElasticOut.getInstance()),
                        new ScaleModifier(0.8f, 0.1f, 1, EaseElasticOut.getInstance()),
                        new DelayModifier(1.5f, new IEntityModifier.IEntityModifierListener() {
                            @Override
                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                // Type-2 rounds start as the pause begins. Touch reopens at once
                                // for the marking tap, the prompt asks for one shell, and the
                                // shells close. Other types start only when the pause ends, with
                                // touch still blocked.
                                if (mWhatBall == 2) {
                                    mTouchBlock = false;
                                    mTextMakeChoice.setText("CHOOSE 1 SHELL");
                                    mXRayTouch = true;
                                    startLevel();
                                }
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                if(mWhatBall != 2) {
                                    mTextMakeChoice.setPosition(-3380, 500);
                                    mTextMakeChoice.setText("MAKE YOUR CHOICE");
                                    startLevel();
                                }
                            }
                        }))
        );
    }

    /**
     * Opens all shells after the player's choice, either normally or with the bomb explosion, and
     * ends in scoreCount.
     */
    private void openShells(int pSelectShell) {
        // Asks the timer to sample the reaction time on its next tick. The value is ready before
        // scoreCount runs, because the shortest opening path takes 0.15 + 0.2 = 0.35 s, longer
        // than the 0.3 s tick.
        mGrabReaction = true;
        mSelectedShell = pSelectShell;
        mTextMakeChoice.setPosition(-3380, 500);

        shellIndex=0;
        while(shellIndex<=3){
            // Full opacity undoes the type-2 mark. Scale centres and modifiers are reset as in
            // startLevel.
            mShellSprite[shellIndex].setAlpha(1);
            mOpenShellSprite[shellIndex].clearEntityModifiers();
            mShellSprite[shellIndex].clearEntityModifiers();
            mOpenShellSprite[shellIndex].setScaleCenter(0, 156);
            mShellSprite[shellIndex].setScaleCenter(0, 0);
            shellIndex++;
        }

        // The explosion plays only in a bomb round when the tapped shell does not hold the bomb;
        // every other case opens the shells normally.
        if(mSelectedShell == mBallInShell || mWhatBall != 4) {
            // Each shell rises from y 210 to 160 in 0.15 s, squashed to 40% height. It is then
            // replaced by its open sprite at the same x, which grows from 30% to full height in
            // 0.2 s around its bottom edge.
            mShellSprite[0].registerEntityModifier(new MoveModifier(0.15f, mShellSprite[0].getX(), mShellSprite[0].getX(), 210, 160,
                    new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            mShellSprite[0].setScaleY(0.4f);
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            mOpenShellSprite[0].setScaleY(0.3f);
                            mOpenShellSprite[0].setPosition(mShellSprite[0].getX(), 60);
                            mShellSprite[0].setPosition(-300, -300);
                            mShellSprite[0].setScaleY(1f);
                            mOpenShellSprite[0].registerEntityModifier(new ScaleModifier(0.2f, 1, 1, 0.3f, 1));
                        }
                    }));
            mShellSprite[1].registerEntityModifier(new MoveModifier(0.15f, mShellSprite[1].getX(), mShellSprite[1].getX(), 210, 160,
                    new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            mShellSprite[1].setScaleY(0.4f);
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            mOpenShellSprite[1].setScaleY(0.3f);
                            mOpenShellSprite[1].setPosition(mShellSprite[1].getX(), 60);
                            mShellSprite[1].setPosition(-300, -300);
                            mShellSprite[1].setScaleY(1f);
                            mOpenShellSprite[1].registerEntityModifier(new ScaleModifier(0.2f, 1, 1, 0.3f, 1));
                        }
                    }));
            mShellSprite[2].registerEntityModifier(new MoveModifier(0.15f, mShellSprite[2].getX(), mShellSprite[2].getX(), 210, 160,
                    new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            mShellSprite[2].setScaleY(0.4f);
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            mOpenShellSprite[2].setScaleY(0.3f);
                            mOpenShellSprite[2].setPosition(mShellSprite[2].getX(), 60);
                            mShellSprite[2].setPosition(-300, -300);
                            mShellSprite[2].setScaleY(1f);
                            // Only slot 2's opening calls scoreCount. All four slots share the
                            // same 0.35 s timing, so every shell is open by then.
                            mOpenShellSprite[2].registerEntityModifier(new ScaleModifier(0.2f, 1, 1, 0.3f, 1,
                                    new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pScaleModifier, IEntity pEntity) {
                                        }

                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pScaleModifier, IEntity pEntity) {
                                            scoreCount();
                                        }
                                    }));
                        }
                    }));
            mShellSprite[3].registerEntityModifier(new MoveModifier(0.15f, mShellSprite[3].getX(), mShellSprite[3].getX(), 210, 160,
                    new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            mShellSprite[3].setScaleY(0.4f);
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            mOpenShellSprite[3].setScaleY(0.3f);
                            mOpenShellSprite[3].setPosition(mShellSprite[3].getX(), 60);
                            mShellSprite[3].setPosition(-300, -300);
                            mShellSprite[3].setScaleY(1f);
                            mOpenShellSprite[3].registerEntityModifier(new ScaleModifier(0.2f, 1, 1, 0.3f, 1));
                        }
                    }));
        } else {
            // The bomb disappears at scale 0, and scale centres near each shell's middle make the
            // shells swell evenly around themselves.
            mBombSprite.setScale(0);
            shellIndex = 0;
            while (shellIndex <= 3) {
                mShellSprite[shellIndex].setScaleCenter(94, 68);
                shellIndex++;
            }
            if(sound)sounds.playBoom();
            // Only slot 0 carries the timeline. After the 0.6 s fivefold swell, a 0.5 s pause ends
            // by replacing every shell with its open sprite, which grows from 10% with an elastic
            // ease. A further 0.3 s pause then calls scoreCount, while the other three shells only
            // swell.
            mShellSprite[0].registerEntityModifier(new SequenceEntityModifier(
                    new ScaleModifier(0.6f, 1, 5f, EaseElasticOut.getInstance()),
                    new DelayModifier(0.5f, new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            mShellSprite[0].setScaleY(0.4f);
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            shellIndex = 0;
                            while (shellIndex <= 3) {
                                mOpenShellSprite[shellIndex].setPosition(mShellSprite[shellIndex].getX(), 60);
                                mShellSprite[shellIndex].setPosition(-300, -300);
                                mShellSprite[shellIndex].setScale(1f);
                                mOpenShellSprite[shellIndex].registerEntityModifier(
                                        new ScaleModifier(0.5f, 0.1f, 1, EaseElasticOut.getInstance()));
                                shellIndex++;
                            }
                        }
                    }),
                    new DelayModifier(0.3f, new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            mShellSprite[0].setScaleY(0.4f);
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            scoreCount();
                        }
                    }))
            );
            mShellSprite[1].registerEntityModifier(
                    new ScaleModifier(0.6f, 1, 5f, EaseElasticOut.getInstance()));
            mShellSprite[2].registerEntityModifier(
                    new ScaleModifier(0.6f, 1, 5f, EaseElasticOut.getInstance()));
            mShellSprite[3].registerEntityModifier(
                    new ScaleModifier(0.6f, 1, 5f, EaseElasticOut.getInstance()));
        }
    }

    /**
     * Settles the round: it changes level and score by type and result, updates the label, saves
     * both values, brings back the menu, reports to Google Play Games and sometimes shows the
     * interstitial.
     */
    private void scoreCount() {
        // Drops a label pulse left from the previous round before a new one is attached.
        mTextLevel.clearEntityModifiers();
        if (mSelectedShell == mBallInShell) {
            if(sound)sounds.playWin();

            // Types 1 and 3 add two levels and double the points; the others add one level. Points
            // use the new level. Winning type 0 from level 5 with timePassed 12 gives 6 * 10 + 28
            // = 88; type 1 from the same state gives (70 + 28) * 2 = 196.
            switch (mWhatBall) {
                case 4:
                    mLevel++;
                    pRecord += mLevel * 10 + (40 - timePassed);
                    break;
                case 3:
                    mLevel+=2;
                    pRecord += (mLevel * 10 + (40 - timePassed))*2;
                    break;
                case 2:
                    mLevel++;
                    pRecord += mLevel * 10 + (40 - timePassed);
                    break;
                case 1:
                    mLevel+=2;
                    pRecord += (mLevel*10 + (40-timePassed))*2;
                    break;
                case 0:
                    mLevel++;
                    pRecord += mLevel*10 + (40-timePassed);
                    break;
            }

            // Past level 200 the count starts again at 1.
            if(mLevel>200) mLevel = 1;

            mTextLevel.setText("LEVEL: " + mLevel);
            mTextLevel.setColor(0.2f, 0.8f, 0.0f);
            // The label turns green and grows to 1.5x with a bounce, then returns to white at
            // normal size. The scale centre is set when the pulse starts.
            mTextLevel.registerEntityModifier(new ScaleModifier(1, 1, 1.5f,
                    new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            mTextLevel.setScaleCenter(-5, 35);
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            mTextLevel.setColor(1.0f, 1.0f, 1.0f);
                            mTextLevel.setScale(1f);
                        }
                    }, EaseBounceOut.getInstance()));

            mTextWin.setText("CONGRATULATION - YOU WON.\n PRESS START TO CONTINUE.");
            mTextWin.setPosition(170, 140);
        } else{
            if(sound)sounds.playLost();

            // Losses drop 2 levels for type 0, 4 for type 1, 3 for type 2, 1 for type 3 and 4 for
            // type 4. For each lost level L, counted upward from the new level, (L * 10 + 20) is
            // subtracted. Example: type 0 at level 10 leaves level 8 and subtracts 110 + 120 =
            // 230.
            switch (mWhatBall){
                case 4:
                    mLevel-=4;
                    pRecord -= (mLevel+1)*10 + 20;
                    pRecord -= (mLevel+2)*10 + 20;
                    pRecord -= (mLevel+3)*10 + 20;
                    pRecord -= (mLevel+4)*10 + 20;
                    break;
                case 3:
                    mLevel--;
                    pRecord -= (mLevel+1)*10 + 20;
                    break;
                case 2:
                    mLevel-=3;
                    pRecord -= (mLevel+1)*10 + 20;
                    pRecord -= (mLevel+2)*10 + 20;
                    pRecord -= (mLevel+3)*10 + 20;
                    break;
                case 1:
                    mLevel-=4;
                    pRecord -= (mLevel+1)*10 + 20;
                    pRecord -= (mLevel+2)*10 + 20;
                    pRecord -= (mLevel+3)*10 + 20;
                    pRecord -= (mLevel+4)*10 + 20;
                    break;
                case 0:
                    mLevel-=2;
                    pRecord -= (mLevel+1)*10 + 20;
                    pRecord -= (mLevel+2)*10 + 20;
                    break;
            }

            // Both clamps come after the subtraction, so the penalty can use a level below 1. Type
            // 4 at level 2 subtracts 10 + 20 + 30 + 40 = 100, and the level is then set to 1.
            if(pRecord < 0) pRecord = 0;
            if(mLevel < 1) mLevel = 1;

            mTextLevel.setText("LEVEL: " + mLevel);
            mTextLevel.setColor(1.0f, 0.0f, 0.0f);
            mTextLevel.registerEntityModifier(new ScaleModifier(1, 1, 1.5f,
                    new IEntityModifier.IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            mTextLevel.setScaleCenter(-5, 35);
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            mTextLevel.setColor(1.0f, 1.0f, 1.0f);
                            mTextLevel.setScale(1f);
                        }
                    }, EaseBounceOut.getInstance()));

            mTextWin.setText("YOU LOST.\nPRESS START TO CONTINUE.");
            mTextWin.setPosition(180, 140);
        }

        mTextLevel.setText("LEVEL: " + mLevel);
        // Saves level and score under the keys read in onCreateResources. commit writes
        // synchronously, so the values are stored before the next round can start.
        setPrefs = getPrefs.edit();
        setPrefs.putInt("la", mLevel);
        setPrefs.putInt("ra", pRecord);
        setPrefs.commit();

        // Brings the menu back and reopens touch, so START begins the next round.
        mTextRect.setPosition(0, 120);
        mTextRect.setAlpha(0.7f);
        mStartSprite.setPosition(200, 270);
        mExitSprite.setPosition(580, 270);
        mTouchBlock = false;

        // Reporting runs only with a signed-in client. Each threshold is checked separately, so a
        // save at level 150 unlocks the 50, 100 and 150 achievements in the same call.
        if (getGameHelper().isSignedIn()) {
            mGoogleApiClient = getGameHelper().getApiClient();

            if(mLevel >= 50) Games.Achievements.unlock(
                    getGameHelper().getApiClient(),
                    getResources().getString(R.string.achievement_50_advanced_levels));
            if(mLevel >= 100) Games.Achievements.unlock(
                    getGameHelper().getApiClient(),
                    getResources().getString(R.string.achievement_100_advanced_levels));
            if(mLevel >= 150) Games.Achievements.unlock(
                    getGameHelper().getApiClient(),
                    getResources().getString(R.string.achievement_150_advanced_levels));
            if(mLevel >= 200) Games.Achievements.unlock(
                    getGameHelper().getApiClient(),
                    getResources().getString(R.string.achievement_200_advanced_levels));

            // Submits the running score total, not the level.
            Games.Leaderboards.submitScore(
                    mGoogleApiClient, getResources().getString(R.string.leaderboard_advanced_mode_leaderboard), pRecord);
        }

        // A level divisible by 9 after the update (9, 18, 27 and so on) requests the interstitial,
        // whether the round was won or lost.
        if(mLevel%9==0) {
            displayInterstitial();
        }
    }

    @Override
    public void onPauseGame() {
        // Stops the music unconditionally. onResumeGame restarts it only when the setting is on.
        sounds.stopBackMusic();
        if (adView != null) {
            // The banner is an Android view, so its pause is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.pause();
                }
            });
        }
        super.onPauseGame();
    }

    @Override
    public void onResumeGame() {
        // Touch is released only between rounds, while START is shown; a round in play keeps its
        // block until it clears it itself.
        if (mStartSprite == null || mStartSprite.getX() > 0) mTouchBlock = false;
        // Music restarts only when the stored setting is on, matching onPopulateScene.
        if(music) sounds.playBackMusic();
        // The base resume runs only once mEngine has been created.
        if (mEngine != null) super.onResumeGame();
        if (adView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.resume();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSetContentView() {
        // Replaces the default content view so the banner can overlay the game. A FrameLayout
        // holds the full-screen render surface and, above it, a banner centred at the top. Later
        // children draw on top, so the order of the addView calls matters.
        final FrameLayout frameLayout = new FrameLayout(this);
        final FrameLayout.LayoutParams frameLayoutLayoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        adView = new AdView(this);
        // The banner requests its first ad as soon as it is built.
        adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        adView.setAdSize(AdSize.BANNER);
        adView.setBackgroundColor(Color.TRANSPARENT);
        final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        this.mRenderSurfaceView = new RenderSurfaceView(this);
        // Assigned to the inherited mRenderSurfaceView field, and tied to mEngine through
        // setRenderer, before being added to the layout.
        mRenderSurfaceView.setRenderer(mEngine, this);
        final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
        frameLayout.addView(adView, adViewLayoutParams);
        this.setContentView(frameLayout, frameLayoutLayoutParams);
    }

    /**
     * Shows the ad only if it has finished loading; otherwise the call does nothing. A shown ad is
     * used up, so the next one starts loading.
     */
    public void displayInterstitial() {
        // scoreCount reaches this from a modifier callback on the engine's update thread, while
        // the ad must be handled on Android's UI thread, hence runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    interstitial.loadAd(new AdRequest.Builder().build());
                }
            }
        });
    }
}
