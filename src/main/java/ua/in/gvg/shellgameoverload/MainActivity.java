/*
 * Runs the game's start screen on AndEngine: a main menu and a settings panel that share one
 * Scene. Panels switch by scaling one group to zero, moving it to negative x outside the 960x540
 * camera, then placing and scaling the other group up. A listener on one entity per group marks
 * the end of each transition. The shared mTouchBlock flag makes the touch handlers ignore input
 * during transitions, confirmation dialogs and launched activities. Music and sound flags are
 * loaded from default SharedPreferences and saved on each toggle. A banner overlays the render
 * view, and an interstitial is shown when a mode is picked.
 */
package ua.in.gvg.shellgameoverload;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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
import com.google.android.gms.games.Games;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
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
import org.andengine.util.modifier.ease.EaseElasticOut;

import ua.in.gvg.shellgameoverload.google.service.GBaseGameActivity;

/**
 * Uses the inherited mEngine, mRenderSurfaceView and getGameHelper() members. AndEngine calls
 * onCreateEngineOptions, onCreateResources, onCreateScene and onPopulateScene in that order.
 * Because of that order, scene building can rely on the atlas, font and preferences that were
 * loaded earlier.
 */
public class MainActivity extends GBaseGameActivity {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final int CAMERA_WIDTH = 960;
    /**
     * Together with CAMERA_WIDTH this gives the 960x540 scene space that every position in this
     * class uses. Entities that are hidden get negated x values and keep scale 0.
     */
    private static final int CAMERA_HEIGHT = 540;

    // ===========================================================
    // Fields
    // ===========================================================

    private Scene scene;
    /**
     * Font for both Text entities. It is created and loaded in onCreateResources, which must run
     * before onCreateScene builds those texts.
     */
    private Font mFont;
    private ZoomCamera mCamera;
    private TextureRegion mVoteTexture;
    private Sprite mVoteSprite;
    private TextureRegion mStandartModeTexture;
    private Sprite mStandartModeSprite;
    private TextureRegion mAdvancedModeTexture;
    private TextureRegion mClearTexture;
    private Sprite mAdvancedModeSprite;
    private Sprite mClearStandartModeSprite;
    private Sprite mExitSprite;
    private TextureRegion mExitTexture;
    private TiledSprite mOnSoundSprite;
    private TiledSprite mOnMusicSprite;
    private TextureRegion mBlankTexture;
    private TextureRegion mOptionsTexture;
    private Sprite mOptionsSprite;
    /**
     * Two-tile image shared by both toggles. Tile 0 is shown when a setting is on and tile 1 when
     * it is off.
     */
    private TiledTextureRegion mTuggleTextureRegion;
    private Text mTextSettings;
    private Text mTextSettingsLabels;
    private TextureRegion mBackTexture;
    private Sprite mBackSprite;
    private TextureRegion mLeaderboardStandardModeTexture;
    private TextureRegion mLeaderboardAdvancedModeTexture;
    private Sprite mLeaderboardStandardModeSprite;
    private Sprite mLeaderboardAdvancedModeSprite;
    private TextureRegion mArchivementsTexture;
    private Sprite mArchivementsSprite;
    private Sprite mClearAdvancedModeSprite;

    /**
     * Every onAreaTouched below checks this gate first. It is set to true when a transition,
     * dialog, activity launch or exit starts. It is cleared by the end-of-animation listeners, the
     * dialog buttons and onResumeGame. onPopulateScene sets it before the intro animation, so the
     * initial false never lets a touch through the intro.
     */
    private boolean mTouchBlock = false;
    /**
     * Mirrors preference checkboxM, which defaults to false. It decides whether background music
     * starts in onPopulateScene and onResumeGame, and which tile the music toggle shows.
     */
    private boolean music = false;
    /**
     * Mirrors checkboxS, which defaults to true. Every push cue below is gated on it, including
     * the cue the sound toggle plays right after it is switched on.
     */
    private boolean sound = false;
    private BitmapTextureAtlas mTexture;
    /**
     * Default SharedPreferences, obtained in onCreateResources. The toggle and reset handlers
     * write through it, so they depend on that call having run first.
     */
    private SharedPreferences getPrefs;
    /**
     * A new editor is taken from getPrefs for each write and committed synchronously with
     * commit().
     */
    private SharedPreferences.Editor setPrefs;

    //ADS
    private InterstitialAd interstitial;
    /**
     * Banner view built in onSetContentView. The pause, resume and destroy paths check it for null
     * before using it.
     */
    private AdView adView;

    //ads
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The interstitial is requested once, when the activity is created, so it can finish
        // loading before a mode button is pressed. displayInterstitial shows it only after loading
        // has completed.
        super.onCreate(savedInstanceState);

        //ads
           // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        // Plain request with no extra options. Loading is asynchronous, so the ad is not ready at
        // once.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    /**
     * Keeps the screen on while this window is visible, hides the title bar and maps a fixed
     * 960x540 camera onto the device display.
     */
    @Override
    public EngineOptions onCreateEngineOptions()
    {
        //keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window features must be requested before content is set. AndEngine builds the engine
        // options before it calls onSetContentView, so this request takes effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Camera at the origin covering 960x540 scene units. Every setPosition call in this class
        // uses that space.
        this.mCamera = new ZoomCamera(0,0,
                CAMERA_WIDTH,
                CAMERA_HEIGHT);
        // The display's pixel size is read here so that the resolution policy below matches the
        // screen's own aspect ratio.
        DisplayMetrics disp = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(disp);
        // Full-screen surface in landscape, with the sensor picking between the two landscape
        // directions. Passing the display's pixel size makes the surface fill the screen and
        // scales the camera to it. For example, with metrics of 1280x800 the scene is scaled about
        // 1.33 horizontally and 1.48 vertically, since the ratio 1.6 differs from 960/540 ≈ 1.78.
        EngineOptions engineOptions = new EngineOptions(true,
                ScreenOrientation.LANDSCAPE_SENSOR,
                new RatioResolutionPolicy(disp.widthPixels, disp.heightPixels),
                this.mCamera);

        return engineOptions;
    }

    /**
     * Loads all menu graphics into one 512x512 atlas, reads the saved flags and builds the font.
     * Finally it signals AndEngine to continue with onCreateScene.
     */
    @Override
    public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception
    {

        // One atlas shared by every region. Each image is copied to a fixed pixel offset, so
        // images must stay inside 512x512 and must not overlap one another.
        mTexture = new BitmapTextureAtlas(this.getTextureManager(), 512, 512);
        mBlankTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/blank512512.png", 0, 0);
        // For the large buttons, columns start 182 apart and rows 134 apart (x 2 and 184; y 2, 136
        // and 272). This matches the 180x134 sprite size these buttons use. For example, the
        // standard button starts at x 2 and the advanced button at x 184.
        mStandartModeTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/standardmode.png", 2, 2);
        mAdvancedModeTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/advancedmode.png", 184, 2);
        // Third column at x 366, which is 184 + 182. clear.png backs both reset sprites. The
        // leaderboard images below it start at y 84, two pixels past the 80-pixel height of the
        // clear sprites, and at y 186 (84 + 100 + 2).
        mClearTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/clear.png", 366, 2);
        mVoteTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/vote.png", 2, 136);
        mExitTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/exit.png", 184, 136);
        mLeaderboardStandardModeTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/standardleaderboard.png", 366, 84);
        mLeaderboardAdvancedModeTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/advancedleaderboard.png", 366, 186);
        mOptionsTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/options.png", 2, 272);
        mArchivementsTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/archivements.png", 184, 272);
        // Split into 2 columns and 1 row, which gives the toggle its two states as tile 0 and tile
        // 1.
        mTuggleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mTexture, this, "gfx/tuggle.png", 2, 408, 2, 1);
        // Sits beside the toggle strip on the bottom row, which starts at y 408 (272 + 136).
        mBackTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTexture, this, "gfx/back.png", 264, 408);

        // Registers the atlas with the texture manager so its regions can be drawn.
        this.mTexture.load();

        // The preferences are read here, before onCreateScene, because the toggle tiles and the
        // music start in onPopulateScene depend on these flags.
        getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // When nothing has been saved yet, music defaults to off and sound to on.
        music = getPrefs.getBoolean("checkboxM", false);
        sound = getPrefs.getBoolean("checkboxS",true);

        //font
        this.mFont = FontFactory.createFromAsset(this.getFontManager(), this.getTextureManager(), 256, 256, this.getAssets(), "font/BrushType.ttf", 48f, true, Color.WHITE);
        // The 48-pixel, antialiased white font uses its own 256x256 texture and is loaded before
        // any Text is created.
        this.mFont.load();

        // Called last, so AndEngine moves on to onCreateScene only after the atlas, font and flags
        // are ready.
        pOnCreateResourcesCallback.onCreateResourcesFinished();

    }

    /**
     * Builds every entity of both panels once and attaches them all to one scene. After this,
     * visibility is controlled only by position and scale. Most buttons start at (300, -200),
     * above the camera. The toggles and texts start at negative x until a panel places them.
     */
    @Override
    public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception
    {
        scene = new Scene();
        scene.setBackground(new Background(0,0,0));

        // The int argument is the Text's character capacity. "SETTINGS:" has 9 characters, so a
        // longer heading needs a larger value.
        mTextSettings = new Text(-710, 180, mFont, "SETTINGS:", 9, new TextOptions(HorizontalAlign.LEFT),mEngine.getVertexBufferObjectManager());
        // Left-aligned rows split by line breaks, so that each label lines up with a control
        // placed in loadSettigsScene.
        mTextSettingsLabels = new Text(-710, 180, mFont, "MUSIC:\n\nSOUND:\n\nRESET LEVEL TO 0 IN:\nSTANDARD GAME MODE:\n\nADVANCED GAME MODE:", 75, new TextOptions(HorizontalAlign.LEFT),mEngine.getVertexBufferObjectManager());

        // Back button of the settings panel. A press grows it to 1.1 and plays the cue if sound is
        // on. A release restores the scale, locks touches and starts the transition back to the
        // menu. loadMainScene later unlocks touches when its animation ends.
        mBackSprite = new Sprite(300,-200, 107, 80, mBackTexture, mEngine.getVertexBufferObjectManager())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                if(!mTouchBlock)
                {

                    switch(pSceneTouchEvent.getAction())
                    {
                        // A press only gives feedback. The action itself waits for the release, so
                        // sliding off a button still triggers it only if the UP lands on it.
                        case TouchEvent.ACTION_DOWN:
                            mBackSprite.setScale(1.1f);
                            if(sound) sounds.playPush();
                            break;
                        case TouchEvent.ACTION_UP:
                            mBackSprite.setScale(1f);
                            mTouchBlock = true;
                            unloadSettinsScene();
                            break;
                    }
                }
                // Returning true consumes the event even while touches are locked, so it is not
                // passed on to other touch areas.
                return true;
            }
        };

        // Achievements button. It leaves mTouchBlock unchanged, so the menu stays responsive after
        // getMyAchievements opens its screen or starts sign-in.
        mArchivementsSprite = new Sprite(300,-200, 68, 100, mArchivementsTexture, mEngine.getVertexBufferObjectManager())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                if(!mTouchBlock)
                {

                    switch(pSceneTouchEvent.getAction())
                    {
                        case TouchEvent.ACTION_DOWN:
                            mArchivementsSprite.setScale(1.1f);
                            if(sound) sounds.playPush();
                            break;
                        case TouchEvent.ACTION_UP:
                            mArchivementsSprite.setScale(1f);
                            getMyAchievements();
                            break;
                    }
                }
                return true;
            }
        };

        // Advanced-mode leaderboard button. A release calls showAdvancedLeaderboard without
        // locking touches.
        mLeaderboardAdvancedModeSprite = new Sprite(300,-200, 100, 100, mLeaderboardAdvancedModeTexture, mEngine.getVertexBufferObjectManager())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                if(!mTouchBlock)
                {

                    switch(pSceneTouchEvent.getAction())
                    {
                        case TouchEvent.ACTION_DOWN:
                            mLeaderboardAdvancedModeSprite.setScale(1.1f);
                            if(sound) sounds.playPush();
                            break;
                        case TouchEvent.ACTION_UP:
                            mLeaderboardAdvancedModeSprite.setScale(1f);
                            showAdvancedLeaderboard();
                            break;
                    }
                }
                return true;
            }
        };

        // Standard-mode leaderboard button. It follows the same press and release pattern, ending
        // in showStandardLeaderboard.
        mLeaderboardStandardModeSprite = new Sprite(300,-200, 100, 100, mLeaderboardStandardModeTexture, mEngine.getVertexBufferObjectManager())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                if(!mTouchBlock)
                {

                    switch(pSceneTouchEvent.getAction())
                    {
                        case TouchEvent.ACTION_DOWN:
                            mLeaderboardStandardModeSprite.setScale(1.1f);
                            if(sound) sounds.playPush();
                            break;
                        case TouchEvent.ACTION_UP:
                            mLeaderboardStandardModeSprite.setScale(1f);
                            showStandardLeaderboard();
                            break;
                    }
                }
                return true;
            }
        };

        // Options button. A release locks touches and calls unloadMainScene. When its animation
        // ends, that method brings up the settings panel.
        mOptionsSprite = new Sprite(300,-200, 180, 134, mOptionsTexture, mEngine.getVertexBufferObjectManager())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                if(!mTouchBlock)
                {

                    switch(pSceneTouchEvent.getAction())
                    {
                        case TouchEvent.ACTION_DOWN:
                            mOptionsSprite.setScale(1.1f);
                            if(sound) sounds.playPush();
                            break;
                        case TouchEvent.ACTION_UP:
                            mOptionsSprite.setScale(1f);
                            mTouchBlock = true;
                            unloadMainScene();
                            break;
                    }
                }
                return true;
            }
        };

        // Exit button. Touches are locked before finish() so no other button acts while the
        // activity closes.
        mExitSprite = new Sprite(300,-200, 180, 134, mExitTexture, mEngine.getVertexBufferObjectManager())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                if(!mTouchBlock)
                {

                    switch(pSceneTouchEvent.getAction())
                    {
                        case TouchEvent.ACTION_DOWN:
                            mExitSprite.setScale(1.1f);
                            if(sound) sounds.playPush();
                            break;
                        case TouchEvent.ACTION_UP:
                            mExitSprite.setScale(1f);
                            mTouchBlock = true;
                            finish();
                            break;
                    }
                }
                return true;
            }
        };




        // Rate button. A release locks touches and opens the app's store page with an ACTION_VIEW
        // intent. onResumeGame clears the lock when the player comes back.
        mVoteSprite = new Sprite(300,-200, 180, 134, mVoteTexture, mEngine.getVertexBufferObjectManager())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                if(!mTouchBlock)
                {

                    switch(pSceneTouchEvent.getAction())
                    {
                        case TouchEvent.ACTION_DOWN:
                            mVoteSprite.setScale(1.1f);
                            if(sound) sounds.playPush();
                            break;
                        case TouchEvent.ACTION_UP:
                            mVoteSprite.setScale(1f);
                            mTouchBlock = true;
                            String url = "https://play.google.com/store/apps/details?id=ua.in.gvg.shellgameoverload";
                            Intent in = new Intent(Intent.ACTION_VIEW);
                            in.setData(Uri.parse(url));
                            startActivity(in);
                            break;
                    }
                }
                return true;
            }
        };

        // Reset button for advanced mode. A release locks touches and asks for confirmation.
        // Dialogs have to be built on the UI thread, so the builder runs inside runOnUiThread
        // instead of directly in the touch callback.
        mClearAdvancedModeSprite = new Sprite(300,-200, 107, 80, mClearTexture, mEngine.getVertexBufferObjectManager())
        {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    if (!mTouchBlock) {

                        switch (pSceneTouchEvent.getAction()) {
                            case TouchEvent.ACTION_DOWN:
                                mClearAdvancedModeSprite.setScale(1.1f);
                                if (sound) sounds.playPush();
                                break;
                            case TouchEvent.ACTION_UP:
                                mClearAdvancedModeSprite.setScale(1f);
                                // The lock set here stays until one of the dialog buttons below
                                // clears it.
                                mTouchBlock = true;
                                runOnUiThread(new Runnable() {
                                    public void run() {

                                        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

                                        alert.setTitle("ARE YOU SURE?");
                                        alert.setMessage("YOU CLEAR YOUR SCORE IN ADVANCED MODE GAME?");

                                        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                setPrefs = getPrefs.edit();
                                                // YES writes la = 1 and ra = 0 for the advanced-mode
                                                // score the dialog talks about, commits
                                                // synchronously and then unlocks touches.
                                                setPrefs.putInt("la", 1);
                                                setPrefs.putInt("ra", 0);
                                                setPrefs.commit();
                                                mTouchBlock = false;
                                            }
                                        });
                                        alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // NO changes no preference and only unlocks touches.
                                                mTouchBlock = false;
                                            }
                                        });

                                        alert.show();
                                    }
                                });

                                break;
                            default:
                                break;
                        }
                    }
                return true;
            }
        };

        //clear standart mode
        mClearStandartModeSprite = new Sprite(300,-200, 107, 80, mClearTexture, mEngine.getVertexBufferObjectManager())
        {
            // Reset button for standard mode. It mirrors the advanced reset, with its own dialog
            // text and its own keys.
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                if(!mTouchBlock) {

                    switch (pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            mClearStandartModeSprite.setScale(1.1f);
                            if (sound) sounds.playPush();
                            break;
                        case TouchEvent.ACTION_UP:
                            mClearStandartModeSprite.setScale(1f);
                            mTouchBlock = true;
                            runOnUiThread(new Runnable() {
                                public void run() {

                                    AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);

                                    alert.setTitle("ARE YOU SURE?");
                                    alert.setMessage("YOU CLEAR YOUR SCORE IN STANDARD MODE GAME?");

                                    alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            setPrefs = getPrefs.edit();
                                            // YES writes ls = 1 and rs = 0, then commits before
                                            // unlocking touches.
                                            setPrefs.putInt("ls", 1);
                                            setPrefs.putInt("rs", 0);
                                            setPrefs.commit();
                                            mTouchBlock = false;
                                        }
                                    });
                                    alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mTouchBlock = false;
                                        }
                                    });

                                    alert.show();
                                }
                            });

                            break;
                        default:
                            break;
                    }
                }
                return true;
            }
        };

        // Advanced mode button. A press also calls displayInterstitial, which shows the ad only if
        // it has loaded. A release locks touches and starts advancedModeClass. onResumeGame
        // unlocks touches when this activity returns to the front.
        mAdvancedModeSprite = new Sprite(300,-200, 180, 134, mAdvancedModeTexture, mEngine.getVertexBufferObjectManager())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                if(!mTouchBlock)
                {

                    switch(pSceneTouchEvent.getAction())
                    {
                        case TouchEvent.ACTION_DOWN:
                            mAdvancedModeSprite.setScale(1.1f);
                            if(sound) sounds.playPush();
                            displayInterstitial();
                            break;
                        case TouchEvent.ACTION_UP:
                            mAdvancedModeSprite.setScale(1f);
                            mTouchBlock = true;
                            startActivity(new Intent(MainActivity.this, advancedModeClass.class));
                            break;
                    }
                }
                return true;
            }
        };

        // Standard mode button. It follows the same flow as the advanced button but launches
        // srandartModeClass.
        mStandartModeSprite = new Sprite(300,-200, 180, 134, mStandartModeTexture, mEngine.getVertexBufferObjectManager())
        {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
            {
                if(!mTouchBlock)
                {

                    switch(pSceneTouchEvent.getAction())
                    {
                        case TouchEvent.ACTION_DOWN:
                            mStandartModeSprite.setScale(1.1f);
                            if(sound) sounds.playPush();
                            displayInterstitial();
                            break;
                        case TouchEvent.ACTION_UP:
                            mStandartModeSprite.setScale(1f);
                            mTouchBlock = true;
                            startActivity(new Intent(MainActivity.this, srandartModeClass.class));
                            break;
                    }
                }
                return true;
            }
        };

        // Sound toggle, created at x -500 and placed by loadSettigsScene. A release flips sound,
        // shows tile 0 for on and 1 for off, and saves the new value under checkboxS.
        mOnSoundSprite = new TiledSprite(-500,70, mTuggleTextureRegion, mEngine.getVertexBufferObjectManager()){
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if(!mTouchBlock){
                    switch (pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            mOnSoundSprite.setScale(1.1f);
                            break;
                        case TouchEvent.ACTION_UP:
                            mOnSoundSprite.setScale(1f);
                            // The flag is flipped before the tile and the cue are chosen, so both
                            // reflect the new state.
                            sound = !sound;

                            if(sound){
                                mOnSoundSprite.setCurrentTileIndex(0);
                            }else{
                                mOnSoundSprite.setCurrentTileIndex(1);
                            }

                            // Because this check comes after the flip, switching sound off is
                            // silent and switching it on plays the cue.
                            if(sound) sounds.playPush();
                            setPrefs = getPrefs.edit();
                            setPrefs.putBoolean("checkboxS", sound);
                            setPrefs.commit();
                            break;
                    }
                }
                return true;
            }
        };

        // Music toggle. Its cue is gated on the sound flag, not on music. A release flips music,
        // starts or stops the background track to match and saves the value under checkboxM.
        mOnMusicSprite = new TiledSprite(-500,80, mTuggleTextureRegion, mEngine.getVertexBufferObjectManager()){
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                         float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if(!mTouchBlock){
                    switch (pSceneTouchEvent.getAction()) {
                        case TouchEvent.ACTION_DOWN:
                            mOnMusicSprite.setScale(1.1f);
                            break;
                        case TouchEvent.ACTION_UP:
                            if(sound) sounds.playPush();
                            mOnMusicSprite.setScale(1f);

                            music = !music;

                            if(music){
                                mOnMusicSprite.setCurrentTileIndex(0);
                                // Starts playback right away, so the player hears the change
                                // without leaving the settings panel.
                                sounds.playBackMusic();
                            }else{
                                mOnMusicSprite.setCurrentTileIndex(1);
                                sounds.stopBackMusic();
                            }

                            setPrefs = getPrefs.edit();
                            setPrefs.putBoolean("checkboxM", music);
                            setPrefs.commit();
                            break;
                    }
                }
                return true;
            }
        };

        // All entities share one scene. Attachment order sets draw order, so later children are
        // drawn over earlier ones.
        scene.attachChild(mOnSoundSprite);
        scene.attachChild(mOnMusicSprite);
        scene.attachChild(mStandartModeSprite);
        scene.attachChild(mTextSettings);
        scene.attachChild(mTextSettingsLabels);
        scene.attachChild(mAdvancedModeSprite);
        scene.attachChild(mClearStandartModeSprite);

        scene.attachChild(mVoteSprite);
        scene.attachChild(mExitSprite);
        scene.attachChild(mOptionsSprite);
        scene.attachChild(mLeaderboardStandardModeSprite);
        scene.attachChild(mLeaderboardAdvancedModeSprite);
        scene.attachChild(mArchivementsSprite);
        scene.attachChild(mClearAdvancedModeSprite);
        scene.attachChild(mBackSprite);


        // Only registered entities get onAreaTouched calls. The two Text entities are not
        // registered and ignore touches.
        scene.registerTouchArea(mBackSprite);
        scene.registerTouchArea(mOnSoundSprite);
        scene.registerTouchArea(mOnMusicSprite);
        scene.registerTouchArea(mStandartModeSprite);
        scene.registerTouchArea(mAdvancedModeSprite);
        scene.registerTouchArea(mClearStandartModeSprite);
        scene.registerTouchArea(mVoteSprite);
        scene.registerTouchArea(mExitSprite);
        scene.registerTouchArea(mOptionsSprite);

        scene.registerTouchArea(mClearStandartModeSprite);
        scene.registerTouchArea(mLeaderboardStandardModeSprite);
        scene.registerTouchArea(mLeaderboardAdvancedModeSprite);
        scene.registerTouchArea(mArchivementsSprite);

        scene.registerTouchArea(mClearAdvancedModeSprite);

        // Passes the finished scene to AndEngine, which then calls onPopulateScene.
        pOnCreateSceneCallback.onCreateSceneFinished(scene);
    }


    /**
     * Final setup step. It prepares sounds, starts music if the saved flag asks for it, and runs
     * the menu's intro animation.
     */
    @Override
    public void onPopulateScene(Scene pScene, IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception
    {
        sounds.getInstance();
        sounds.initSounds(this);
        // Background music is started here only when the saved checkboxM value was true.
        if(music) sounds.playBackMusic();

        // Touches are locked here and unlocked by the listener in loadMainScene, so no button
        // reacts during the one-second intro.
        mTouchBlock = true;

        loadMainScene();

        pOnPopulateSceneCallback.onPopulateSceneFinished();

    }

    //loading and unloading scenes
    private void loadMainScene()
    {
        // Puts the menu buttons at their on-screen positions, for example the standard button at
        // (214, 183) and the advanced button at (562, 183).
        mStandartModeSprite.setPosition(214, 183);
        mAdvancedModeSprite.setPosition(562,183);
        mVoteSprite.setPosition(390, 373);
        mExitSprite.setPosition(730, 373);
        mOptionsSprite.setPosition(50,373);
        mLeaderboardStandardModeSprite.setPosition(70, 200);
        mLeaderboardAdvancedModeSprite.setPosition(790, 200);
        mArchivementsSprite.setPosition(446, 200);
        // Clearing first removes any unfinished scale from an earlier transition, so the new
        // modifier does not compete with an old one on the same entity.
        mStandartModeSprite.clearEntityModifiers();
        mAdvancedModeSprite.clearEntityModifiers();
        mVoteSprite.clearEntityModifiers();
        mExitSprite.clearEntityModifiers();
        mOptionsSprite.clearEntityModifiers();
        mLeaderboardStandardModeSprite.clearEntityModifiers();
        mLeaderboardAdvancedModeSprite.clearEntityModifiers();
        mArchivementsSprite.clearEntityModifiers();

        // Scales from 0 to 1 over 1 second with an elastic ease. Every menu entity gets the same
        // duration, so they all finish together.
        mStandartModeSprite.registerEntityModifier(new ScaleModifier(1, 0, 1, EaseElasticOut.getInstance()));

        mAdvancedModeSprite.registerEntityModifier(new ScaleModifier(1, 0, 1, EaseElasticOut.getInstance()));

        mVoteSprite.registerEntityModifier(new ScaleModifier(1, 0, 1, EaseElasticOut.getInstance()));

        mExitSprite.registerEntityModifier(new ScaleModifier(1, 0, 1, EaseElasticOut.getInstance()));
        mOptionsSprite.registerEntityModifier(new ScaleModifier(1, 0, 1, EaseElasticOut.getInstance()));
        mLeaderboardStandardModeSprite.registerEntityModifier(new ScaleModifier(1, 0, 1, EaseElasticOut.getInstance()));
        mLeaderboardAdvancedModeSprite.registerEntityModifier(new ScaleModifier(1, 0, 1, EaseElasticOut.getInstance()));
        // Only this modifier has a listener. When it finishes, the whole menu is fully shown and
        // touches are enabled again.
        mArchivementsSprite.registerEntityModifier(new ScaleModifier(1, 0, 1, new IEntityModifier.IEntityModifierListener()
        {
            @Override
            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                mTouchBlock = false;
            }
        }, EaseElasticOut.getInstance()));
    }


    // =================================================
    // Unload Main Scene
    // =================================================

    private void unloadMainScene()
    {

        // Shrinks every menu entity from scale 1 to 0 over 0.5 seconds. The listener is on
        // mLeaderboardAdvancedModeSprite, whose modifier has the same duration, so it fires once
        // the whole group has vanished.
        mStandartModeSprite.clearEntityModifiers();
        mAdvancedModeSprite.clearEntityModifiers();
        mVoteSprite.clearEntityModifiers();
        mExitSprite.clearEntityModifiers();
        mOptionsSprite.clearEntityModifiers();
        mLeaderboardStandardModeSprite.clearEntityModifiers();
        mLeaderboardAdvancedModeSprite.clearEntityModifiers();
        mArchivementsSprite.clearEntityModifiers();

        // Uses the same elastic ease as the intro, but with half the duration and with the scale
        // running from 1 down to 0.
        mStandartModeSprite.registerEntityModifier(new ScaleModifier(0.5f, 1, 0, EaseElasticOut.getInstance()));

        mAdvancedModeSprite.registerEntityModifier(new ScaleModifier(0.5f, 1, 0, EaseElasticOut.getInstance()));

        mVoteSprite.registerEntityModifier(new ScaleModifier(0.5f, 1, 0, EaseElasticOut.getInstance()));

        mExitSprite.registerEntityModifier(new ScaleModifier(0.5f, 1, 0, EaseElasticOut.getInstance()));
        mOptionsSprite.registerEntityModifier(new ScaleModifier(0.5f, 1, 0, EaseElasticOut.getInstance()));
        mLeaderboardStandardModeSprite.registerEntityModifier(new ScaleModifier(0.5f, 1, 0, EaseElasticOut.getInstance()));
        mArchivementsSprite.registerEntityModifier(new ScaleModifier(0.5f, 1, 0, EaseElasticOut.getInstance()));

        //Listener to find when animation is over
        mLeaderboardAdvancedModeSprite.registerEntityModifier(new ScaleModifier(0.5f, 1, 0, new IEntityModifier.IEntityModifierListener()
        {
            @Override
            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {

                // With scale at 0, the group is moved to negated positions before the settings
                // panel appears. For example, the standard button goes from (214, 183) to (-214,
                // 183), and options goes to (-500, 373).
                mStandartModeSprite.setPosition(-214, 183);
                mAdvancedModeSprite.setPosition(-562, 183);
                mVoteSprite.setPosition(-390, 373);
                mExitSprite.setPosition(-730, 373);
                mOptionsSprite.setPosition(-500, 373);
                mLeaderboardStandardModeSprite.setPosition(-700, 200);
                mLeaderboardAdvancedModeSprite.setPosition(-790, 200);
                mArchivementsSprite.setPosition(-446, 200);
                // mTouchBlock stays set here. The listener inside loadSettigsScene clears it once
                // the panel has grown in.
                loadSettigsScene();
            }
        }, EaseElasticOut.getInstance()));
    }

    // =================================================
    // Load Settings Scene
    // =================================================

    private void loadSettigsScene()
    {
        // The settings controls are placed to the right of mTextSettingsLabels, aligned with its
        // lines.
        mClearStandartModeSprite.setPosition(630, 360);
        mClearAdvancedModeSprite.setPosition(630, 450);
        mOnSoundSprite.setPosition(630, 250);
        mOnMusicSprite.setPosition(630, 170);
        // The heading sits above the label block at (200, 180), and the back button goes to the
        // lower right at (850, 450).
        mTextSettings.setPosition(380, 120);
        mTextSettingsLabels.setPosition(200, 180);

        mBackSprite.setPosition(850, 450);

        // Removes leftover modifiers so the grow-in below starts cleanly even if an earlier shrink
        // had not finished.
        mClearStandartModeSprite.clearEntityModifiers();
        mClearAdvancedModeSprite.clearEntityModifiers();
        mOnSoundSprite.clearEntityModifiers();
        mOnMusicSprite.clearEntityModifiers();
        mTextSettings.clearEntityModifiers();
        mTextSettingsLabels.clearEntityModifiers();
        mBackSprite.clearEntityModifiers();

        // The toggle tiles are refreshed from the flags each time the panel opens, so they show
        // the saved state even before either toggle has been touched.
        if(music){
            mOnMusicSprite.setCurrentTileIndex(0);
        }else{
            mOnMusicSprite.setCurrentTileIndex(1);
        }

        if(sound){
            mOnSoundSprite.setCurrentTileIndex(0);
        }else{
            mOnSoundSprite.setCurrentTileIndex(1);
        }

        // Every settings entity scales from 0 to 1 in 1 second. The listener sits on
        // mTextSettingsLabels and unlocks touches once the panel is fully shown.
        mBackSprite.registerEntityModifier(new ScaleModifier(1, 0, 1, EaseElasticOut.getInstance()));

        mClearStandartModeSprite.registerEntityModifier(new ScaleModifier(1, 0, 1, EaseElasticOut.getInstance()));
        mClearAdvancedModeSprite.registerEntityModifier(new ScaleModifier(1, 0, 1, EaseElasticOut.getInstance()));

        mOnSoundSprite.registerEntityModifier(new ScaleModifier(1, 0, 1, EaseElasticOut.getInstance()));

        mOnMusicSprite.registerEntityModifier(new ScaleModifier(1, 0, 1, EaseElasticOut.getInstance()));

        mTextSettings.registerEntityModifier(new ScaleModifier(1, 0, 1, EaseElasticOut.getInstance()));

        //Listener to find when animation is over
        mTextSettingsLabels.registerEntityModifier(new ScaleModifier(1, 0, 1, new IEntityModifier.IEntityModifierListener()
        {
            @Override
            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                mTouchBlock = false;
            }
        }, EaseElasticOut.getInstance()));
    }

    /**
     * Reverses loadSettigsScene with a 0.5-second shrink of every settings entity. The listener on
     * mTextSettings then moves them to negative x and calls loadMainScene, which unlocks touches
     * at the end of its own animation.
     */
    private void unloadSettinsScene()
    {
        mClearStandartModeSprite.clearEntityModifiers();
        mClearAdvancedModeSprite.clearEntityModifiers();
        mOnSoundSprite.clearEntityModifiers();
        mOnMusicSprite.clearEntityModifiers();
        mTextSettings.clearEntityModifiers();
        mTextSettingsLabels.clearEntityModifiers();
        mBackSprite.clearEntityModifiers();

        // Same shrink parameters as unloadMainScene, so both panel exits last the same time.
        mBackSprite.registerEntityModifier(new ScaleModifier(0.5f, 1, 0, EaseElasticOut.getInstance()));

        mClearStandartModeSprite.registerEntityModifier(new ScaleModifier(0.5f, 1, 0, EaseElasticOut.getInstance()));
        mClearAdvancedModeSprite.registerEntityModifier(new ScaleModifier(0.5f, 1, 0, EaseElasticOut.getInstance()));

        mOnSoundSprite.registerEntityModifier(new ScaleModifier(0.5f, 1, 0, EaseElasticOut.getInstance()));

        mOnMusicSprite.registerEntityModifier(new ScaleModifier(0.5f, 1, 0, EaseElasticOut.getInstance()));

        mTextSettingsLabels.registerEntityModifier(new ScaleModifier(0.5f, 1, 0, EaseElasticOut.getInstance()));

        //Listener to find when animation is over
        mTextSettings.registerEntityModifier(new ScaleModifier(0.5f, 1, 0, new IEntityModifier.IEntityModifierListener()
        {
            @Override
            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {

                // Each settings entity is moved to a negative x while at scale 0. For example, the
                // sound toggle goes from (630, 250) to (-630, 250).
                mClearStandartModeSprite.setPosition(-630, 360);
                mClearAdvancedModeSprite.setPosition(-630, 450);
                mOnSoundSprite.setPosition(-630, 250);
                mOnMusicSprite.setPosition(-630, 170);
                mTextSettings.setPosition(-350, 120);
                mTextSettingsLabels.setPosition(-200, 180);

                mBackSprite.setPosition(-850, 450);

                // The menu is brought back only after the settings panel has finished shrinking,
                // so the two groups never animate at the same time.
                loadMainScene();
            }
        }, EaseElasticOut.getInstance()));
    }

    //gooogle play services
    void loginToGoogle() {

        // Starts the Play Games sign-in flow on the UI thread, but only when no user is signed in.
        // Exceptions that reach this method are printed rather than thrown to the touch handler.
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Login to google game service
                    if (!getGameHelper().isSignedIn()) {
                        // Sign-in is requested as a user-initiated action, which is what triggered
                        // this call.
                        getGameHelper().beginUserInitiatedSignIn();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * On the UI thread, opens the achievements screen if a user is signed in. Otherwise it starts
     * sign-in instead of opening the screen.
     */
    void getMyAchievements()
    {

        try
        {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (getGameHelper().isSignedIn())
                    {
                        // Launched with request code 0, the same code the two leaderboard methods
                        // use.
                        startActivityForResult(Games.Achievements.getAchievementsIntent(getGameHelper().getApiClient()),0);}
                    else
                    {
                        loginToGoogle();
                    }
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Works like getMyAchievements but opens the standard-mode leaderboard.
     */
    void showStandardLeaderboard()
    {

        try
        {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (getGameHelper().isSignedIn())
                    {
                        // The leaderboard id comes from the string resource
                        // leaderboard_standard_mode_leaderboard, so changing the id needs no code
                        // change.
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getGameHelper().getApiClient(), getResources().getString(R.string.leaderboard_standard_mode_leaderboard)), 0);}
                    else
                    {
                        loginToGoogle();
                    }
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Same flow as showStandardLeaderboard, for the leaderboard id in
     * leaderboard_advanced_mode_leaderboard.
     */
    void showAdvancedLeaderboard()
    {

        try
        {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (getGameHelper().isSignedIn())
                    {
                        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getGameHelper().getApiClient(), getResources().getString(R.string.leaderboard_advanced_mode_leaderboard)), 0);}
                    else
                    {
                        loginToGoogle();
                    }
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Stops music whenever the game pauses, whether or not it was playing, and pauses the banner
     * on the UI thread.
     */
    @Override
    public void onPauseGame(){
        sounds.stopBackMusic();
        if(adView != null){
            runOnUiThread(new Runnable() {
                public void run() {  adView.pause();
                }
            });
        }
        // The superclass pause runs last, after music and the ad have been handled.
        super.onPauseGame();
    }
    /**
     * Unlocks touches so the menu responds again after coming back from a mode activity or the
     * store page. Both of those paths left mTouchBlock set.
     */
    @Override
    public void onResumeGame() {
        mTouchBlock = false;

        // Music resumes only if the saved flag is on, which matches the unconditional stop in
        // onPauseGame.
        if(music) sounds.playBackMusic();

        // The superclass resume is called only once mEngine has been created.
        if(mEngine != null) super.onResumeGame();

        if(adView != null){
            runOnUiThread(new Runnable() {
                public void run() {  adView.resume();
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the superclass tears down the activity.
        if(adView != null) adView.destroy();
        super.onDestroy();
    }


    /**
     * Replaces the default content view with a FrameLayout that stacks the full-size render
     * surface under a banner ad.
     */
    @Override
    protected void onSetContentView() {
        final FrameLayout frameLayout = new FrameLayout(this);
        final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);

        // The banner is created here, so adView stays null until content has been set, and the
        // lifecycle methods check for that.
        this.adView = new AdView(this);


        this.adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        this.adView.setAdSize(AdSize.BANNER);
        adView.setBackgroundColor(Color.TRANSPARENT);

        // WRAP_CONTENT with CENTER_HORIZONTAL | TOP keeps the banner at its own size, centred at
        // the top of the screen, over the game.
        final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);


        this.mRenderSurfaceView = new RenderSurfaceView(this);
        // Attaches the engine as the renderer of the new surface. The surface has to be built here
        // because this method replaces the view setup that would otherwise create it.
        mRenderSurfaceView.setRenderer(mEngine, this);

        final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);

        frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
        // Added after the surface, so the banner is drawn on top of the game view.
        frameLayout.addView(this.adView, adViewLayoutParams);

        // The FrameLayout fills the window and becomes the activity's only content view.
        this.setContentView(frameLayout, frameLayoutLayoutParams);
    }




    /**
     * Called from the mode buttons' touch handlers. The check and the show are posted to the UI
     * thread.
     */
    public void displayInterstitial()
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // If loading has not completed or has failed, nothing is shown and the mode
                // activity still starts on release.
                if (interstitial.isLoaded())
                {
                    interstitial.show();
                }
            }
        });
    }
}
