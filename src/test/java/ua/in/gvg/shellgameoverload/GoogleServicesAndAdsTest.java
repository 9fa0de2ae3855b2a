/*
 * Checks Play Games sign-in, the achievement and leaderboard screens, what a scored round reports,
 * and where ads appear and when interstitials show, on the menu and in both modes. Sign-in state
 * and reported results are kept in static fields, so each test clears them before it runs.
 */
package ua.in.gvg.shellgameoverload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class GoogleServicesAndAdsTest extends GameTestSupport {

    /**
     * These statics outlive a single test, so each test starts signed out with no achievements or
     * scores.
     */
    @Before
    public void signOutAndForgetReports() {
        set(GoogleApiClient.class, "sPlayerSignedIn", false);
        ((List<?>) get(Games.class, "sUnlockedAchievements")).clear();
        ((Map<?, ?>) get(Games.class, "sBestScores")).clear();
    }

    @Test
    public void googleButtonsSignInFirstThenOpenTheirScreens() {
        MainActivity menu = launchMenu().get();
        assertFalse(menu.getGameHelper().isSignedIn());
        // With no player signed in, the first tap only signs in and opens no screen. The second
        // tap opens the achievements screen.
        tap(menu, "mArchivementsSprite");
        assertTrue(menu.getGameHelper().isSignedIn());
        assertNull(shadowOf(menu).getNextStartedActivityForResult());

        tap(menu, "mArchivementsSprite");
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
                shadowOf(menu).getNextStartedActivityForResult().intent.getAction());
        String[][] leaderboards = {
                {"mLeaderboardStandardModeSprite", menu.getString(R.string.leaderboard_standard_mode_leaderboard)},
                {"mLeaderboardAdvancedModeSprite", menu.getString(R.string.leaderboard_advanced_mode_leaderboard)},
        };
        // Each leaderboard button opens its board with request code 0 and the board's id as an
        // extra.
        for (String[] leaderboard : leaderboards) {
            tap(menu, leaderboard[0]);
            IntentForResult screen = shadowOf(menu).getNextStartedActivityForResult();
            assertEquals(0, screen.requestCode);
            assertEquals(leaderboard[1], screen.intent.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
        }

        // A new menu is signed in at once, because the flag stays set and onStart connects without
        // showing a sign-in.
        assertTrue(launchMenu().get().getGameHelper().isSignedIn());
    }

    @Test
    public void scoredRoundUnlocksReachedAchievementsAndSubmitsRecord() {
        set(GoogleApiClient.class, "sPlayerSignedIn", true);
        // The saved level is 49, so the win reaches 50 and unlocks only the 50-level achievement,
        // and the best score reported must equal the stored record.
        prefs().edit().putInt("ls", 49).putInt("rs", 1000).commit();
        srandartModeClass game = openMode(srandartModeClass.class, "mStandartModeSprite");
        playToChoice(game);
        pick(game, true);
        assertEquals(50, prefs().getInt("ls", -1));

        GoogleApiClient client = game.getGameHelper().getApiClient();
        List<String> unlocked = Games.Achievements.getAchievementsIntent(client)
                .getStringArrayListExtra(Games.EXTRA_UNLOCKED_ACHIEVEMENTS);
        assertEquals(List.of(game.getString(R.string.achievement_50_standard_levels)), unlocked);
        Intent board = Games.Leaderboards.getLeaderboardIntent(client,
                game.getString(R.string.leaderboard_standard_mode_leaderboard));
        assertEquals(prefs().getInt("rs", -1), board.getLongExtra(Games.EXTRA_BEST_SCORE, -1));
    }

    /**
     * The banner must be the frame's last child, centred on the top edge and with a height, and it
     * only gets a height once an ad has loaded.
     */
    private static void assertBannerOnTop(Activity activity) {
        AdView banner = get(activity, "adView");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, params.gravity);
        ViewGroup frame = (ViewGroup) banner.getParent();
        assertEquals(banner, frame.getChildAt(frame.getChildCount() - 1));
        assertEquals(0, banner.getTop());
        assertTrue(banner.getHeight() > 0);
    }

    @Test
    public void bannersOnTopAndInterstitialOnModeButtonAndEveryNinthLevel() {
        // From level 8, a win reaches level 9, where this test expects the mode to show its
        // interstitial.
        prefs().edit().putInt("ls", 8).commit();
        MainActivity menu = launchMenu().get();
        assertBannerOnTop(menu);
        InterstitialAd menuAd = get(menu, "interstitial");
        assertTrue(menuAd.isLoaded());
        // Tapping a mode shows the menu's interstitial, and showing uses it up.
        tap(menu, "mStandartModeSprite");
        assertFalse(menuAd.isLoaded());

        srandartModeClass game = Robolectric.buildActivity(srandartModeClass.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        assertBannerOnTop(game);
        assertTrue(((InterstitialAd) get(game, "interstitial")).isLoaded());
        int[] shown = {0};
        // Swaps in an ad that counts its show calls. It is loaded first so the game has one ready
        // to show.
        InterstitialAd gameAd = new InterstitialAd(game) {
            @Override
            public void show() {
                shown[0]++;
                super.show();
            }
        };
        gameAd.loadAd(new AdRequest.Builder().build());
        set(game, "interstitial", gameAd);
        playToChoice(game);
        pick(game, true);
        assertEquals(9, prefs().getInt("ls", -1));
        // The ad is shown once and is loaded again afterwards, so the game reloads it after
        // showing.
        assertEquals(1, shown[0]);
        assertTrue(gameAd.isLoaded());

        assertBannerOnTop(openMode(advancedModeClass.class, "mAdvancedModeSprite"));
    }
}
