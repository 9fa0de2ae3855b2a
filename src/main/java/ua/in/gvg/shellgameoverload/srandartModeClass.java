/*
 * Runs a three-shell guessing game in landscape: a ball sits under one of three shells, the shells
 * are shuffled, and the player taps the shell they think holds it. The engine callbacks build the
 * atlas, fonts, sprites and a repeating 0.3-second timer, and START then calls startLevel, which
 * closes the shells over the ball and sets mCanMove. The timer starts one moveShells call per tick
 * whenever mCanMove is set, and each move sets it again when its last animation ends, until
 * mMaxMoveCount is reached and finishLevel allows a guess. A tapped shell goes to openShells,
 * whose last animation calls scoreCount to change level and score, save them, report to Google
 * Play Games and show START again. The shared mTouchBlock flag keeps touches out while an
 * animation sequence runs.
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
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;

import ua.in.gvg.shellgameoverload.google.service.GBaseGameActivity;

public class srandartModeClass extends GBaseGameActivity {
    // ===========================================================
    // Constants
    // ===========================================================

    private static final int CAMERA_WIDTH = 960;
    /**
     * Logical scene size; every position in this class is in these 960x540 camera units, whatever
     * the device resolution.
     */
    private static final int CAMERA_HEIGHT = 540;

    // ===========================================================
    // Fields
    // ===========================================================
    private Scene scene;
    /**
     * One 1024x256 atlas holds every game image; the regions below are fixed pixel areas inside
     * it.
     */
    private BitmapTextureAtlas mTexture;
    private TextureRegion mBlankTexture;
    private TextureRegion mStartTextureRegion;
    private TextureRegion mExitTextureRegion;
    /**
     * While true, every touch handler ignores input; it is set on the ACTION_UP of START, EXIT or
     * a shell, and cleared by finishLevel, scoreCount, onPopulateScene and onResumeGame.
     */
    private boolean mTouchBlock = false;
    private Sprite mStartSprite;
    private Sprite mExitSprite;
    /**
     * Closed shells, indexed by shell identity rather than screen slot: swaps in moveShells
     * exchange their X positions, so index 0 need not be the leftmost shell.
     */
    private Sprite[] mShellSprite;
    /**
     * Open-shell images, one per closed shell; they are parked at (-300, -300) while the closed
     * shells are in play and shown at the closed shell's X when revealed.
     */
    private Sprite[] mOpenShellSprite;
    private Sprite mBallSprite;
    private TextureRegion mShellTextureRegion;
    private TextureRegion mOpenShellTextureRegion;
    private TextureRegion mBallTextureRegion;
    private Text mTextLevel;
    private Text mTextMakeChoice;
    private Text mTextWin;
    private ZoomCamera mCamera;
    private Random random;
    /**
     * Duration in seconds of one animation step in moveShells; a swap takes two steps and a slide
     * takes one. Set from the level in startLevel.
     */
    private float mSpeed;
    /**
     * Loop counter shared by onCreateScene, startLevel and openShells; startLevel and openShells
     * reset it to 0 first, while onCreateScene relies on the initial 0.
     */
    private int shellIndex = 0;
    /**
     * Index into mShellSprite, not a screen slot; 1 matches the ball's start under the middle
     * shell set in onPopulateScene.
     */
    private int mBallInShell = 1; //ball position index 0,1,2
    /**
     * Counts timer ticks that found mCanMove set during a round; reset to 0 when the round ends.
     */
    private int mMoveCount = 0;
    /**
     * mShell1 and mShell2 hold the pair chosen by the current moveShells call; modifier listeners
     * read these fields when they fire, not copies made when they were built.
     */
    private int mShell1;
    private int mShell2;
    /**
     * Shell index the player tapped; compared with mBallInShell in scoreCount.
     */
    private int mSelectedShell;
    /**
     * Current level, kept between 1 and 200 by scoreCount and saved under the key "ls".
     */
    private int mLevel = 1;
    /**
     * Recomputed from the level in startLevel, so this initial value only applies before the first
     * START.
     */
    private int mMaxMoveCount = 20; // get harder by adding moves
    private boolean music = false, sound = false;
    private boolean mCanMove = false; //switch to true after first "OPEN SHELL" MoveModifier finished
    /**
     * Set by openShells; the next timer tick turns the time since startTime into timePassed and
     * clears it.
     */
    private boolean mGrabReaction = false;
    private SharedPreferences getPrefs;
    private SharedPreferences.Editor setPrefs;
    /**
     * Translucent black band drawn behind the result message and the START and EXIT buttons.
     */
    private Rectangle mTextRect;
    private Font mFont, mFont2;
    private AdView adView;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Cumulative score, saved under the key "rs" and submitted to the leaderboard; never below 0.
     */
    private int pRecord = 0;
    /**
     * Reaction time in tenths of a second, capped at 40; scoreCount turns it into a bonus of 40 -
     * timePassed.
     */
    private int timePassed = 0;
    /**
     * Uptime in milliseconds when the last move of a round ended and the choice prompt appeared.
     */
    private long startTime = 0;
    /**
     * Full-screen ad loaded in onCreate and shown by displayInterstitial.
     */
    private InterstitialAd interstitial;

    // ===========================================================
    // Constructors
    // ===========================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Creates the interstitial once per activity and starts loading it, so it may be ready by
        // the time scoreCount asks for it.
        super.onCreate(savedInstanceState);

        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
    }

    @Override
    public EngineOptions onCreateEngineOptions() {
        // Keeps the display awake while the game runs, since play has no regular touch input
        // during shuffles.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The camera is fixed at 960x540 and holds no zoom or scroll state that the game changes.
        mCamera = new ZoomCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The resolution policy takes the display's own pixel size, so the surface fills the
        // screen and the 960x540 camera is scaled to it; on screens that are not 16:9 the scene is
        // stretched.
        return new EngineOptions(true, ScreenOrientation.LANDSCAPE_SENSOR, new RatioResolutionPolicy(metrics.widthPixels, metrics.heightPixels), mCamera);
    }

    @Override
    public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {


        // Regions are loaded at the given pixel offsets along the top of the atlas; a new image
        // must fit inside 1024x256 at an offset that does not overlap another region.
        mTexture = new BitmapTextureAtlas(getTextureManager(), 1024, 256);
        mBlankTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/blank1024256.png", 0, 0);
        mStartTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/start.png", 2, 2);
        mExitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/exit.png", 184, 2);
        mShellTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/shell.png", 366, 2);
        mOpenShellTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/openshell.png", 548, 2);
        mBallTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/ball.png", 738, 2);

        // Uploads the atlas to the GPU; sprites built from these regions in onCreateScene need
        // this to have run.
        this.mTexture.load();


        //read settings, level and record from shared preferences
        random = new Random();
        // Defaults here apply on first launch: music off, sound on, level 1, score 0; scoreCount
        // writes "ls" and "rs" back after each round.
        getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        music = getPrefs.getBoolean("checkboxM", false);
        sound = getPrefs.getBoolean("checkboxS", true);
        mLevel = getPrefs.getInt("ls", 1);
        pRecord = getPrefs.getInt("rs", 0);

        // Both fonts use the same typeface; the 32 px one is for the status line and the 64 px
        // one, with a larger glyph texture, is for the centre message.
        this.mFont = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 128, 128, this.getAssets(), "font/BrushType.ttf", 32, true, Color.WHITE);
        this.mFont2 = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 512, 256, this.getAssets(), "font/BrushType.ttf", 64, true, Color.WHITE);
        this.mFont.load();
        this.mFont2.load();


        // Must be the last step, as the engine moves on to onCreateScene once it is called.
        pOnCreateResourcesCallback.onCreateResourcesFinished();
    }

    @Override
    public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
        // Builds every entity once; later methods only move, scale and animate these objects and
        // never create or detach sprites.
        scene = new Scene();
        scene.setBackground(new Background(0, 0, 0));


        // Full-width band 300 units tall, later placed at y 120 to sit behind the message and
        // buttons.
        mTextRect = new Rectangle(0, 0, CAMERA_WIDTH, 300, mEngine.getVertexBufferObjectManager());
        mTextRect.setColor(0, 0, 0);

        // The last Text argument is the maximum character count: "LEVEL: 200" is exactly 10
        // characters, and 52 covers the 51-character win message set in scoreCount.
        mTextLevel = new Text(5, 500, this.mFont, "LEVEL: 1", 10, new TextOptions(HorizontalAlign.LEFT), this.getVertexBufferObjectManager());
        mTextMakeChoice = new Text(210, 500, this.mFont, "MAKE YOUR CHOICE", 16, new TextOptions(HorizontalAlign.LEFT), this.getVertexBufferObjectManager());
        mTextWin = new Text(-710, 180, this.mFont2, "CONGRATULATION - YOU WON.\n PRESS START TO CONTINUE.", 52, new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());

        // sprites:
        mShellSprite = new Sprite[3];
        mOpenShellSprite = new Sprite[3];

        // Every sprite starts at (300, -200), above the visible area, and onPopulateScene or
        // startLevel gives it its real position.
        mStartSprite = new Sprite(300, -200, 180, 134, mStartTextureRegion, mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                // The handler returns true even when blocked, so a touch on this sprite is
                // consumed whether or not it acts.
                if (!mTouchBlock) {
                    switch (pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            // Slight enlargement on press gives feedback; ACTION_UP sets it back
                            // to 1.0 before acting.
                            this.setScale(1.1f);
                            if (sound) {
                                sounds.playPush();
                            }
                            break;
                        case TouchEvent.ACTION_UP:
                            this.setScale(1.0f);
                            mTouchBlock = true;
                            // mTouchBlock is set before startLevel so no further touch can start a
                            // second round while the shells close.
                            startLevel();
                            break;
                    }

                }
                return true;
            }
        };
        mExitSprite = new Sprite(300, -200, 180, 134, mExitTextureRegion, mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch (pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            this.setScale(1.1f);
                            if (sound) {
                                sounds.playPush();
                            }
                            break;
                        case TouchEvent.ACTION_UP:
                            this.setScale(1.0f);
                            mTouchBlock = true;
                            // Ends the activity; the block stops a second tap during shutdown.
                            finish();
                            break;
                    }
                }
                return true;
            }
        };

        // Shells act only on ACTION_UP; ACTION_DOWN just calls sounds.playPush when sound is on.
        // The three shell sprites differ only in the index they pass to openShells.
        mShellSprite[0] = new Sprite(300, -200, 180, 134, mShellTextureRegion, mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch (pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            if (sound) {
                                sounds.playPush();
                            }
                            break;
                        case TouchEvent.ACTION_UP:
                            mTouchBlock = true;
                            openShells(0);
                            break;
                    }
                }
                return true;
            }
        };
        mShellSprite[1] = new Sprite(300, -200, 180, 134, mShellTextureRegion, mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch (pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            if (sound) {
                                sounds.playPush();
                            }
                            break;
                        case TouchEvent.ACTION_UP:
                            mTouchBlock = true;
                            openShells(1);
                            break;
                    }
                }
                return true;
            }
        };
        mShellSprite[2] = new Sprite(300, -200, 180, 134, mShellTextureRegion, mEngine.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                if (!mTouchBlock) {
                    switch (pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            if (sound) {
                                sounds.playPush();
                            }
                            break;
                        case TouchEvent.ACTION_UP:
                            mTouchBlock = true;
                            openShells(2);
                            break;
                    }
                }
                return true;
            }
        };


        // The ball is not a touch area; its position is always set relative to its shell, 69 units
        // right and 40 below the shell's top-left.
        mBallSprite = new Sprite(300, -200, 50, 71, mBallTextureRegion, mEngine.getVertexBufferObjectManager());
        // attached first so the shells are drawn over the ball
        scene.attachChild(mBallSprite);

        // Each open-shell image is attached after its closed shell so it draws on top; only closed
        // shells are touch areas, so the open images cannot be tapped.
        while (shellIndex < 3) {
            mOpenShellSprite[shellIndex] = new Sprite(300, -200, 188, 156, mOpenShellTextureRegion, mEngine.getVertexBufferObjectManager());
            scene.attachChild(mShellSprite[shellIndex]);
            scene.attachChild(mOpenShellSprite[shellIndex]);
            scene.registerTouchArea(mShellSprite[shellIndex]);
            shellIndex++;
        }

        // Attached after the shells so the band, texts and buttons draw over them; START and EXIT
        // come last and sit on top of the band.
        scene.attachChild(mTextRect);
        scene.attachChild(mTextLevel);
        scene.attachChild(mTextMakeChoice);
        scene.attachChild(mTextWin);
        scene.attachChild(mStartSprite);
        scene.attachChild(mExitSprite);
        scene.registerTouchArea(mStartSprite);
        scene.registerTouchArea(mExitSprite);

        // A repeating 0.3-second tick paces the game: at most one move starts per tick, and only
        // after the previous move has set mCanMove.
        getEngine().registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                // Turning on auto-reset in the first callback makes this handler fire every 0.3
                // seconds from then on.
                pTimerHandler.setAutoReset(true);
                if (mGrabReaction) {
                    // Milliseconds divided by 100 give tenths: a tap seen 2350 ms after the prompt
                    // gives 23. Since this runs on the tick after the tap, the value is rounded up
                    // to the 0.3-second grid.
                    timePassed = (int) ((SystemClock.uptimeMillis() - startTime) / 100);
                    if (timePassed > 40) timePassed = 40;
                    mGrabReaction = false;
                }
                if (mCanMove) {
                    mCanMove = false;
                    mMoveCount++;
                    // With mMaxMoveCount 20, ticks 1 to 19 each start a move and tick 20 ends the
                    // round, so a round has mMaxMoveCount - 1 moves.
                    if (mMoveCount < mMaxMoveCount) {
                        moveShells();
                    } else {
                        // Stamps the moment the choice prompt appears, for the reaction time
                        // measured after openShells.
                        startTime = SystemClock.uptimeMillis();
                        finishLevel();
                        mMoveCount = 0;
                    }
                }
            }
        }));

        pOnCreateSceneCallback.onCreateSceneFinished(this.scene);
    }

    @Override
    public void onPopulateScene(Scene pScene, IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
        // Runs once after onCreateScene and sets the opening layout: open shells showing the ball,
        // a "PRESS START" message and both buttons.
        if (music) {
            sounds.playBackMusic();
        }
        mTextLevel.setText("LEVEL: " + mLevel);
        // Far negative X is how this class hides an entity; it stays attached and keeps its text.
        mTextMakeChoice.setPosition(-3380, 500);
        mTextWin.setText("PRESS START WHEN READY.");
        mTextWin.setPosition(180, 180);
        // The three slots are 287 units apart (99, 386, 673); the ball at (455, 290) sits at slot
        // 386 plus the (69, 40) ball offset, under shell 1 as mBallInShell says.
        mOpenShellSprite[0].setPosition(99, 100);
        mOpenShellSprite[1].setPosition(386, 100);
        mOpenShellSprite[2].setPosition(673, 100);
        mBallSprite.setPosition(455, 290);
        mTextRect.setPosition(0, 120);
        mTextRect.setAlpha(0.7F);
        mStartSprite.setPosition(200, 270);
        mExitSprite.setPosition(580, 270);
        // Opens the START and EXIT buttons to touch; the shells are still off-screen at this
        // point.
        mTouchBlock = false;

        pOnPopulateSceneCallback.onPopulateSceneFinished();
    }


// ===========================================================
// Method for creating new level
// ===========================================================
    private void startLevel() {
        // mSpeed = (6995 - 30 * level) / 19900 seconds: level 1 gives 6965 / 19900 = 0.35 s, level
        // 200 gives 995 / 19900 = 0.05 s. The division is done after the value is a float, so no
        // fraction is lost.
        mSpeed = (6995 - (mLevel * 30));
        mSpeed /= 19900;
        // mLevel / 10 is integer division, so rounding has nothing to do: level 57 gives 5 + 20 =
        // 25, level 200 gives 40.
        mMaxMoveCount = Math.round((mLevel / 10)) + 20; // 20 moves plus one more for every 10 levels
        // Moves the message, prompt, band and buttons off-screen to the left for the rest of the
        // round.
        mTextWin.setPosition(-3180, 180);
        mTextMakeChoice.setPosition(-3380, 500);
        mTextRect.setPosition(-3000, 120);
        mStartSprite.setPosition(-300, 270);
        mExitSprite.setPosition(-580, 270);
        shellIndex = 0;
        // Removes leftover animations and sets scale centres: open shells squash toward their
        // bottom edge (156 is their height), closed shells scale from their top-left corner.
        while (shellIndex <= 2) {
            mOpenShellSprite[shellIndex].clearEntityModifiers();
            mShellSprite[shellIndex].clearEntityModifiers();
            mOpenShellSprite[shellIndex].setScaleCenter(0, 156);
            mShellSprite[shellIndex].setScaleCenter(0, 0);
            shellIndex++;
        }

        // Closes each shell in two steps: the open image squashes to 30% height in 0.2 s, then the
        // closed shell drops from y 200 to 250 at the same X in 0.15 s, starting squashed and
        // ending at full height. The open image is reset and parked off-screen as the drop begins.
        mOpenShellSprite[0].registerEntityModifier(new ScaleModifier(0.2f, 1.0F, 1.0F, 1.0F, 0.3F, new IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // X comes from the open image, which openShells placed at this shell's last X, so
                // a shell closes where it was opened.
                mShellSprite[0].registerEntityModifier(new MoveModifier(0.15F, mOpenShellSprite[0].getX(), mOpenShellSprite[0].getX(), 200, 250, new IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        mOpenShellSprite[0].setScaleY(1.0F);
                        mOpenShellSprite[0].setPosition(-300, -300);
                        mShellSprite[0].setScaleY(0.4F);
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        mShellSprite[0].setScaleY(1.0F);
                    }
                }));
            }
        }));

        mOpenShellSprite[1].registerEntityModifier(new ScaleModifier(0.2f, 1.0F, 1.0F, 1.0F, 0.3F, new IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                mShellSprite[1].registerEntityModifier(new MoveModifier(0.15F, mOpenShellSprite[1].getX(), mOpenShellSprite[1].getX(), 200, 250, new IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        mOpenShellSprite[1].setScaleY(1.0F);
                        mOpenShellSprite[1].setPosition(-300, -300);
                        mShellSprite[1].setScaleY(0.4F);
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        mShellSprite[1].setScaleY(1.0F);
                    }
                }));
            }
        }));
        mOpenShellSprite[2].registerEntityModifier(new ScaleModifier(0.2f, 1.0F, 1.0F, 1.0F, 0.3F, new IEntityModifier.IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                mShellSprite[2].registerEntityModifier(new MoveModifier(0.15F, mOpenShellSprite[2].getX(), mOpenShellSprite[2].getX(), 200, 250, new IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        mOpenShellSprite[2].setScaleY(1.0F);
                        mOpenShellSprite[2].setPosition(-300, -300);
                        mShellSprite[2].setScaleY(0.4F);
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        mShellSprite[2].setScaleY(1.0F);
                        // Only shell 2's drop sets mCanMove; all three sequences start together
                        // with equal durations, so this marks the end of the closing animation and
                        // hands control to the timer.
                        mCanMove = true;
                    }
                }));
            }
        }));
    }

// ===========================================================
// Method for level operations
// ===========================================================
    private void moveShells() {
        // Picks two distinct shells; the loop redraws the second until it differs from the first.
        mShell1 = random.nextInt(3);
        mShell2 = random.nextInt(3);
        float centerX, toY1 = 80, toY2 = 420;

        if (mShell1 == mShell2) {
            while (mShell1 == mShell2) mShell2 = random.nextInt(3);
        }
        // A false coin toss swaps the two shells along curved paths; a true one keeps them in
        // place and may slide the ball between them.
        if (!random.nextBoolean()) {

            // The two shells peak at opposite heights, 80 and 420, so one passes above the other;
            // the coin flip chooses which goes high.
            if (random.nextInt(2) == 0) {
                toY1 = 420;
                toY2 = 80;
            }
            // Midpoint of the two X values in either order, e.g. 99 and 673 give 287 + 99 = 386.
            if (mShellSprite[mShell2].getX() > mShellSprite[mShell1].getX())
                centerX = (((mShellSprite[mShell2].getX() - mShellSprite[mShell1].getX()) / 2) + mShellSprite[mShell1].getX());
            else
                centerX = (((mShellSprite[mShell1].getX() - mShellSprite[mShell2].getX()) / 2) + mShellSprite[mShell2].getX());
            // Stops any running animation on these sprites so the new paths start clean.
            mShellSprite[mShell1].clearEntityModifiers();
            mShellSprite[mShell2].clearEntityModifiers();
            mBallSprite.clearEntityModifiers();

            // Each getX/getY is read now, before any motion starts, so these are the starting
            // positions: shell 1 goes to the midpoint at its peak height, then to shell 2's
            // starting X at its own starting Y.
            mShellSprite[mShell1].registerEntityModifier(new SequenceEntityModifier(
                    new MoveModifier(mSpeed, mShellSprite[mShell1].getX(), centerX,
                            mShellSprite[mShell1].getY(), toY1),
                    new MoveModifier(mSpeed, centerX, mShellSprite[mShell2].getX(),
                            toY1, mShellSprite[mShell1].getY())
            ));


            // Mirror of shell 1's path; the listener on its second half calls sounds.playMove as
            // that half starts and sets mCanMove when the whole swap ends.
            mShellSprite[mShell2].registerEntityModifier(new SequenceEntityModifier(
                    new MoveModifier(mSpeed, mShellSprite[mShell2].getX(), centerX,
                            mShellSprite[mShell2].getY(), toY2),
                    new MoveModifier(mSpeed, centerX, mShellSprite[mShell1].getX(),
                            toY2, mShellSprite[mShell2].getY(), new IEntityModifierListener() {
                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            if (sound) {
                                sounds.playMove();
                            }
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            mCanMove = true;
                        }
                    })
            ));

            // The ball follows whichever shell of the pair holds it, using the same peaks plus the
            // (69, 40) offset. mBallInShell stays the same because the ball travels with that
            // shell; if the third shell holds it, the ball stays still.
            if (mBallInShell == mShell1) {
                mBallSprite.registerEntityModifier(new SequenceEntityModifier(
                        new MoveModifier(mSpeed, mShellSprite[mShell1].getX() + 69, centerX + 69,
                                mShellSprite[mShell1].getY() + 40, toY1 + 40),
                        new MoveModifier(mSpeed, centerX + 69, mShellSprite[mShell2].getX() + 69,
                                toY1 + 40, mShellSprite[mShell1].getY() + 40)
                ));
            } else if (mBallInShell == mShell2) {
                mBallSprite.registerEntityModifier(new SequenceEntityModifier(
                        new MoveModifier(mSpeed, mShellSprite[mShell2].getX() + 69, centerX + 69,
                                mShellSprite[mShell2].getY() + 40, toY2 + 40),
                        new MoveModifier(mSpeed, centerX + 69, mShellSprite[mShell1].getX() + 69,
                                toY2 + 40, mShellSprite[mShell2].getY() + 40)
                ));
            }
        } else { // shells stay in place and the ball may slide between them:
            // toY1 is reused here to hold the horizontal gap between the two shells, not a Y
            // value.
            toY1 = mShellSprite[mShell2].getX() - mShellSprite[mShell1].getX();

            // Slots are 287 apart, so only the outer pair (574) exceeds 400 and only neighbours
            // pass. For example, with shell 0 at 99 and shell 2 at 673, the second index goes 3,
            // then wraps to 0, which equals mShell1, so it becomes 1, giving a gap of 287.
            if (Math.abs(toY1) > 400) {  // pick a neighbouring shell instead of a far one
                while (Math.abs(toY1) > 400) {
                    mShell2++;
                    if (mShell2 == mShell1) mShell2++;
                    if (mShell2 == 3) mShell2 = 0;
                    if (mShell2 == mShell1) mShell2++; // the wrap to 0 can land on mShell1 again
                    toY1 = mShellSprite[mShell2].getX() - mShellSprite[mShell1].getX();
                }
            }
            mShellSprite[mShell1].clearEntityModifiers();
            mShellSprite[mShell2].clearEntityModifiers();
            mBallSprite.clearEntityModifiers();

            // Neither shell changes place: each wobbles (X scale 0.95, Y scale 1.03) for one
            // mSpeed step, about half the time of a swap. Shell 1's start calls
            // sounds.playSlideBall, and shell 2's end sets mCanMove and restores scale.
            mShellSprite[mShell1].registerEntityModifier(new ScaleModifier(mSpeed, 1.0F, 0.95F, 1.0F, 1.03F, new IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    if (sound) {
                        sounds.playSlideBall();
                    }
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    mShellSprite[mShell1].setScale(1);
                }
            }));

            mShellSprite[mShell2].registerEntityModifier(new ScaleModifier(mSpeed, 1.0F, 0.95F, 1.0F, 1.03F, new IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    mCanMove = true;
                    mShellSprite[mShell2].setScale(1);
                }
            }));

            // On a second coin toss, if the ball is under one of the pair, it slides level to the
            // other's X and mBallInShell changes at once; in other cases the ball does not move.
            if (random.nextBoolean())
            {  // switching ball
                if (mBallInShell == mShell1) {
                    mBallSprite.registerEntityModifier(new MoveModifier(mSpeed, mShellSprite[mShell1].getX() + 69, mShellSprite[mShell2].getX() + 69,
                            mBallSprite.getY(), mBallSprite.getY()));
                    mBallInShell = mShell2;
                } else if (mBallInShell == mShell2) {
                    mBallSprite.registerEntityModifier(new MoveModifier(mSpeed, mShellSprite[mShell2].getX() + 69, mShellSprite[mShell1].getX() + 69,
                            mBallSprite.getY(), mBallSprite.getY()));
                    mBallInShell = mShell1;
                }
            }
        }
    }


// ===========================================================
// Method for "MAKE YOUR CHOICE" operations
// ===========================================================

//Finish level:
    private void finishLevel() {
        // Shows the choice prompt and lifts the block so the shells, still at their closed
        // positions, can be tapped.
        mTextMakeChoice.setPosition(380, 500);
        mTouchBlock = false;
    }

//OPEN SHELL operations:
    private void openShells(int pSelectShell) {
        // The next timer tick reads this and records the reaction time since startTime.
        mGrabReaction = true;  // reaction time variable
        mSelectedShell = pSelectShell;
        mTextMakeChoice.setPosition(-3380, 500);
        // Same cleanup as in startLevel: stop leftover animations and set the scale centres used
        // by the lift and the grow below.
        shellIndex = 0;
        while (shellIndex <= 2) {
            mOpenShellSprite[shellIndex].clearEntityModifiers();
            mShellSprite[shellIndex].clearEntityModifiers();
            mOpenShellSprite[shellIndex].setScaleCenter(0, 156);
            mShellSprite[shellIndex].setScaleCenter(0, 0);
            shellIndex++;
        }
        // Each shell is revealed, not just the chosen one: it lifts from y 250 to 200 squashed to
        // 40% in 0.15 s, is parked at (-300, -300) so it cannot be tapped, and its open image
        // appears at the same X and grows from 30% to full height in 0.2 s.
        mShellSprite[0].registerEntityModifier(new MoveModifier(0.15F, mShellSprite[0].getX(), mShellSprite[0].getX(), 250, 200, new IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                mShellSprite[0].setScaleY(0.4F);
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                mOpenShellSprite[0].setScaleY(0.3F);
                mOpenShellSprite[0].setPosition(mShellSprite[0].getX(), 100);
                mShellSprite[0].setPosition(-300, -300);
                mShellSprite[0].setScaleY(1.0F);

                mOpenShellSprite[0].registerEntityModifier(
                        new ScaleModifier(0.2F, 1.0F, 1.0F, 0.3F, 1.0F));
            }
        }));

        mShellSprite[1].registerEntityModifier(new MoveModifier(0.15F, mShellSprite[1].getX(), mShellSprite[1].getX(), 250, 200, new IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                mShellSprite[1].setScaleY(0.4F);
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                mOpenShellSprite[1].setScaleY(0.3F);
                mOpenShellSprite[1].setPosition(mShellSprite[1].getX(), 100);
                mShellSprite[1].setPosition(-300, -300);
                mShellSprite[1].setScaleY(1.0F);
                mOpenShellSprite[1].registerEntityModifier(new ScaleModifier(0.2F, 1.0F, 1.0F, 0.3F, 1.0F));
            }
        }));

        mShellSprite[2].registerEntityModifier(new MoveModifier(0.15F, mShellSprite[2].getX(), mShellSprite[2].getX(), 250, 200, new IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                mShellSprite[2].setScaleY(0.4F);
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                mOpenShellSprite[2].setScaleY(0.3F);
                mOpenShellSprite[2].setPosition(mShellSprite[2].getX(), 100);
                mShellSprite[2].setPosition(-300, -300);
                mShellSprite[2].setScaleY(1.0F);
                // Only shell 2's grow has a listener; the three reveals run in step, so scoreCount
                // runs once, after all shells are open.
                mOpenShellSprite[2].registerEntityModifier(new ScaleModifier(0.2F, 1.0F, 1.0F, 0.3F, 1.0F, new IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        scoreCount();
                    }
                }));
            }
        }));
    }

// score counting:
    private void scoreCount() {
        // Stops the previous level-change animation before a new one is registered on the same
        // text.
        mTextLevel.clearEntityModifiers();
        // Win: the level goes up and the score gains the new level times 10 plus the reaction
        // bonus. For example, winning at level 5 with timePassed 12 gives level 6 and 60 + 28 = 88
        // points.
        if (mSelectedShell == mBallInShell) {
            if (sound) {
                sounds.playWin();
            }
            mLevel++;
            pRecord = pRecord + ((mLevel * 10) + (40 - timePassed));
            // Wraps after the points are added, so a win at level 200 scores with 201 and then
            // restarts at level 1.
            if (mLevel > 200) {
                mLevel = 1;
            }
            mTextLevel.setText("LEVEL: " + mLevel);
            mTextLevel.setColor(0.2F, 0.8F, 0); // level up animation (green)
            // Grows the level text to 1.5 times its size over 1 s with a bounce ease, then
            // restores white and normal size.
            mTextLevel.registerEntityModifier(new ScaleModifier(1.0F, 1.0F, 1.5F, new IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    mTextLevel.setScaleCenter(-5, 35);
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    mTextLevel.setColor(1F, 1F, 1F);
                    mTextLevel.setScale(1F);
                }
            }, EaseBounceOut.getInstance()));

            mTextWin.setText("CONGRATULATION - YOU WON.\n PRESS START TO CONTINUE.");
            mTextWin.setPosition(170, 140);

        }
        else {
            if (sound) {
                sounds.playLost();
            }
            // Loss: the level drops by 2 and the score loses two penalties based on that reduced
            // level L, (L+1)*10+20 and (L+2)*10+20. Losing at level 10 gives L = 8 and 110 + 120 =
            // 230 off; losing at level 1 uses L = -1 and removes 20 + 30 before the level is
            // clamped back to 1.
            mLevel = mLevel - 2;
            pRecord = pRecord - (((mLevel + 1) * 10) + 20);
            pRecord = pRecord - (((mLevel + 2) * 10) + 20);
            if (pRecord < 0) pRecord = 0;
            if (mLevel < 1) {
                mLevel = 1;
            }
            mTextLevel.setText("LEVEL: " + mLevel);
            mTextLevel.setColor(1, 0, 0); // level down animation (red)
            mTextLevel.registerEntityModifier(new ScaleModifier(1.0F, 1.0F, 1.5F, new IEntityModifierListener() {
                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    mTextLevel.setScaleCenter(-5, 35);
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    mTextLevel.setColor(1F, 1F, 1F);
                    mTextLevel.setScale(1F);
                }
            }, EaseBounceOut.getInstance()));

            mTextWin.setText("YOU LOST.\nPRESS START TO CONTINUE.");
            mTextWin.setPosition(180, 140);
        }
        mTextLevel.setText("LEVEL: " + mLevel);

        // commit writes synchronously; these keys are read back in onCreateResources on the next
        // launch.
        setPrefs = getPrefs.edit();
        setPrefs.putInt("ls", mLevel); // saved level
        setPrefs.putInt("rs", pRecord);
        setPrefs.commit();


        // Restores the band and buttons and lifts the block so START or EXIT can be tapped; the
        // shells stay parked off-screen until startLevel closes them again.
        mTextRect.setPosition(0, 120);
        mTextRect.setAlpha(0.7F);
        mStartSprite.setPosition(200, 270);
        mExitSprite.setPosition(580, 270);
        mTouchBlock = false;

// Achievements:
        if (getGameHelper().isSignedIn()) {
            mGoogleApiClient = getGameHelper().getApiClient();

            // mLevel is read after any wrap, so the 200 threshold is met only right after a win at
            // level 199. Each higher threshold implies the lower ones, so several unlock calls can
            // run in one round.
            if (mLevel >= 50) {
                Games.Achievements.unlock(getGameHelper().getApiClient(), getResources().getString(R.string.achievement_50_standard_levels));
            }
            if (mLevel >= 100) {
                Games.Achievements.unlock(getGameHelper().getApiClient(), getResources().getString(R.string.achievement_100_standard_levels));
            }
            if (mLevel >= 150) {
                Games.Achievements.unlock(getGameHelper().getApiClient(), getResources().getString(R.string.achievement_150_standard_levels));
            }
            if (mLevel >= 200) {
                Games.Achievements.unlock(getGameHelper().getApiClient(), getResources().getString(R.string.achievement_200_standard_levels));
            }
//---------------------------
            Games.Leaderboards.submitScore(mGoogleApiClient, getResources().getString(R.string.leaderboard_standard_mode_leaderboard), pRecord);
        }

        // Asks for an ad whenever the resulting level is a multiple of 9 (9, 18, 27, …), whether
        // it was reached by a win or a loss.
        if (mLevel % 9 == 0) {
            displayInterstitial();
        }
    }

// ===========================================================
// Lifecycle Methods:
// ===========================================================
    @Override
    public void onPauseGame() {
        // AdView is an Android view, so its pause is posted to the UI thread instead of being
        // called from here.
        sounds.stopBackMusic();
        if (adView != null) {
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
        // block until finishLevel or scoreCount clears it.
        if (mStartSprite == null || mStartSprite.getX() > 0) mTouchBlock = false;
        if (music) {
            sounds.playBackMusic();
        }
        // The engine may not exist yet if the game resumes before it has been created.
        if (this.mEngine != null) {
            super.onResumeGame();
        }
        //ads
        if (adView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.resume();
                }
            });
        }
        //ads end
    }

    @Override
    protected void onDestroy() {
        // Releases the banner before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


// ===========================================================
// ADS Methods:
// ===========================================================
    @Override
    protected void onSetContentView() {
        // Replaces the default content view with a layout in which the game surface fills the
        // screen and the banner sits centred over its top edge.
        final FrameLayout frameLayout = new FrameLayout(this);
        final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Ads
        this.adView = new AdView(this);
        this.adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        this.adView.setAdSize(AdSize.BANNER);
        this.adView.setBackgroundColor(Color.TRANSPARENT);
        final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);

        // render view
        this.mRenderSurfaceView = new RenderSurfaceView(this);
        // The surface needs the engine as renderer before it is added to the layout; views added
        // later draw above earlier ones, so the banner is added after it.
        this.mRenderSurfaceView.setRenderer(mEngine, this);

        final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
        frameLayout.addView(this.adView, adViewLayoutParams);

        this.setContentView(frameLayout, frameLayoutLayoutParams);
    }

    /**
     * Reached from scoreCount on the engine's update thread, so the ad work is posted to the UI
     * thread.
     */
    public void displayInterstitial() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the ad only once it has finished loading; otherwise this does nothing. The
                // interstitial is first loaded in onCreate and loaded again after each show.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    interstitial.loadAd(new AdRequest.Builder().build());
                }
            }
        });
    }
}
