/*
 * Drives the menu activity through its intro, the switch between menu and settings, the music and
 * sound toggles with their saved flags, the clear dialogs, the store link, exit, and pause and
 * resume. Most checks read sprite positions: a settings title at x 380 means settings are shown,
 * and a standard mode button at 214 with scale 1 means the menu is shown.
 */
package ua.in.gvg.shellgameoverload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends GameTestSupport {

    private static float settingsTitleX(MainActivity menu) {
        return ((Text) get(menu, "mTextSettings")).getX();
    }

    private static MainActivity openSettings() {
        MainActivity menu = launchMenu().get();
        tap(menu, "mOptionsSprite");
        idle(1600);
        return menu;
    }

    @Test
    public void startPlacesMenuScalesItInAndPlaysSavedMusic() {
        // With music saved as on, exactly one MediaPlayer is created, and it is playing when setup
        // ends.
        prefs().edit().putBoolean("checkboxM", true).commit();
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        Sprite standard = get(menu, "mStandartModeSprite");
        assertEquals(214, standard.getX(), 0);
        assertEquals(183, standard.getY(), 0);
        assertEquals(1, players.size());
        assertTrue(music().isPlaying());

        // At 500 ms the menu is still scaling in, and an options tap is ignored, so the settings
        // title stays off-screen at -710. After 1600 ms the scale is 1 and the same tap opens
        // settings.
        idle(500);
        assertTrue(standard.getScaleX() > 0);
        tap(menu, "mOptionsSprite");
        idle(1600);
        assertEquals(-710, settingsTitleX(menu), 0);

        assertEquals(1, standard.getScaleX(), 0);
        tap(menu, "mOptionsSprite");
        idle(1600);
        assertEquals(380, settingsTitleX(menu), 0);
    }

    @Test
    public void optionsOpensSettingsAndBackReturnsToMenu() {
        MainActivity menu = openSettings();
        assertEquals(380, settingsTitleX(menu), 0);
        assertEquals(850, ((Sprite) get(menu, "mBackSprite")).getX(), 0);
        // Opening settings moves the menu buttons off to the left.
        assertTrue(((Sprite) get(menu, "mStandartModeSprite")).getX() < 0);

        tap(menu, "mBackSprite");
        idle(1600);
        assertTrue(settingsTitleX(menu) < 0);
        assertEquals(214, ((Sprite) get(menu, "mStandartModeSprite")).getX(), 0);
        assertEquals(1, ((Sprite) get(menu, "mStandartModeSprite")).getScaleX(), 0);
    }

    @Test
    public void musicToggleFlipsTileStartsStopsMusicAndSaves() {
        MainActivity menu = openSettings();
        TiledSprite toggle = get(menu, "mOnMusicSprite");
        // Tile 1 shows music off, the default when nothing is saved. Each tap flips the tile,
        // starts or releases the shared player and saves the flag.
        assertEquals(1, toggle.getCurrentTileIndex());

        tap(menu, toggle);
        assertEquals(0, toggle.getCurrentTileIndex());
        assertTrue(music().isPlaying());
        assertTrue(prefs().getBoolean("checkboxM", false));

        tap(menu, toggle);
        assertEquals(1, toggle.getCurrentTileIndex());
        assertNull(music());
        assertFalse(prefs().getBoolean("checkboxM", true));
    }

    @Test
    public void soundToggleFlipsTileSavesAndSilencesTaps() {
        MainActivity menu = openSettings();
        TiledSprite toggle = get(menu, "mOnSoundSprite");
        SoundPool pool = get(sounds.class, "sp");
        // Sound is on by default (tile 0), and opening settings has already played the click.
        assertEquals(0, toggle.getCurrentTileIndex());
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click));

        tap(menu, toggle);
        assertEquals(1, toggle.getCurrentTileIndex());
        assertFalse(prefs().getBoolean("checkboxS", true));
        // The played list is cleared so the test can see that the back tap makes no click once
        // sound is off.
        shadowOf(pool).clearPlayed();
        tap(menu, "mBackSprite");
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.click));

        idle(1600);
        tap(menu, "mOptionsSprite");
        idle(1600);
        // Turning sound back on plays the click for this very tap.
        tap(menu, toggle);
        assertEquals(0, toggle.getCurrentTileIndex());
        assertTrue(prefs().getBoolean("checkboxS", false));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click));
    }

    /**
     * Opens a clear dialog and shows that a back tap is ignored while it is up, then presses the
     * given button and runs the queued work.
     */
    private static void answer(MainActivity menu, String button, int which) {
        tap(menu, button);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("ARE YOU SURE?", shadowOf(dialog).getTitle().toString());
        tap(menu, "mBackSprite");
        idle(1600);
        assertEquals(380, settingsTitleX(menu), 0);
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearButtonsAskAndResetTheirModeOnYesOnly() {
        prefs().edit().putInt("ls", 7).putInt("rs", 300).putInt("la", 9).putInt("ra", 500).commit();
        MainActivity menu = openSettings();

        // Yes resets that mode to level 1 with record 0, and No leaves the other mode's values
        // alone.
        answer(menu, "mClearStandartModeSprite", DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, prefs().getInt("ls", -1));
        assertEquals(0, prefs().getInt("rs", -1));

        answer(menu, "mClearAdvancedModeSprite", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(9, prefs().getInt("la", -1));
        assertEquals(500, prefs().getInt("ra", -1));

        answer(menu, "mClearAdvancedModeSprite", DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, prefs().getInt("la", -1));
        assertEquals(0, prefs().getInt("ra", -1));
    }

    @Test
    public void voteOpensStorePage() {
        MainActivity menu = launchMenu().get();
        tap(menu, "mVoteSprite");
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=ua.in.gvg.shellgameoverload",
                intent.getDataString());
    }

    @Test
    public void exitFinishesMenu() {
        MainActivity menu = launchMenu().get();
        tap(menu, "mExitSprite");
        assertTrue(menu.isFinishing());
    }

    @Test
    public void pauseStopsMusicAndResumeUnblocksAndRestartsIt() {
        prefs().edit().putBoolean("checkboxM", true).commit();
        ActivityController<MainActivity> controller = launchMenu();
        MainActivity menu = controller.get();
        // The vote tap opens the store as leaving the app would, and after the resume the options
        // tap must still open settings.
        tap(menu, "mVoteSprite");
        MediaPlayer player = music();
        // Pausing releases the player: the shared field is cleared and the old player stops.
        controller.pause();
        assertNull(music());
        assertFalse(player.isPlaying());

        controller.resume();
        MediaPlayer resumed = music();
        assertTrue(resumed.isPlaying());
        // A second resume while the music plays replaces the player instead of adding one.
        menu.onResumeGame();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(resumed).getState());
        assertTrue(music().isPlaying());
        tap(menu, "mOptionsSprite");
        idle(1600);
        assertEquals(380, settingsTitleX(menu), 0);
    }
}
