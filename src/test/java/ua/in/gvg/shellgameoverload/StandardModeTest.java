/*
 * Plays standard mode, opened from the menu with no saved progress, and checks scoring both
 * through taps and through the private scoreCount, with level and record saved under ls and rs.
 */
package ua.in.gvg.shellgameoverload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StandardModeTest extends GameTestSupport {

    private static String levelText(srandartModeClass game) {
        return ((Text) get(game, "mTextLevel")).getText().toString();
    }

    @Test
    public void roundIsWonThenLostThroughTaps() {
        srandartModeClass game = openMode(srandartModeClass.class, "mStandartModeSprite");
        // At level 1 the shuffle counts up to 19 moves, and the ball ends 69 px right of its
        // shell.
        assertEquals(19, playToChoice(game));
        Sprite ball = get(game, "mBallSprite");
        Sprite ballShell = ((Sprite[]) get(game, "mShellSprite"))[(int) get(game, "mBallInShell")];
        assertEquals(ballShell.getX() + 69, ball.getX(), 0.5);

        pick(game, true);
        int record = prefs().getInt("rs", -1);
        assertEquals(2, prefs().getInt("ls", -1));
        // From no record, a level-1 win stores 60 less timePassed.
        assertEquals(20 + 40 - (int) get(game, "timePassed"), record);
        assertTrue(record > 20);
        assertEquals("LEVEL: 2", levelText(game));

        playToChoice(game);
        pick(game, false);
        assertEquals(1, prefs().getInt("ls", -1));
        // Losing at level 2 drops the level to 1 and clears the record to 0.
        assertEquals(0, prefs().getInt("rs", -1));
        assertEquals("LEVEL: 1", levelText(game));
        assertEquals("YOU LOST.\nPRESS START TO CONTINUE.", ((Text) get(game, "mTextWin")).getText().toString());

        tap(game, "mExitSprite");
        assertTrue(game.isFinishing());
    }

    @Test
    public void pauseAndResumeMidShuffleKeepsShellsBlocked() {
        srandartModeClass game = openMode(srandartModeClass.class, "mStandartModeSprite");
        tapShellAfterPauseMidShuffle(game);
        assertFalse(prefs().contains("ls"));
    }

    @Test
    public void scoringFollowsLevelAndRecordRules() {
        srandartModeClass game = openMode(srandartModeClass.class, "mStandartModeSprite");
        // {won, level, record, timePassed, new level, new record}
        int[][] cases = {
                {1, 5, 100, 12, 6, 188},
                {1, 200, 0, 0, 1, 2050},
                {0, 5, 200, 0, 3, 70},
                {0, 1, 30, 0, 1, 0},
        };
        // Each row sets the fields and calls scoreCount directly, where a win selects the ball's
        // shell 1 and a loss selects shell 2. At level 5 with record 100 and 12 s, a win adds 88
        // to reach 188. A win at 200 wraps to level 1 with 2050. A loss at 5 drops two levels and
        // 130 points, and a loss at level 1 with 30 bottoms out at 1 and 0.
        for (int[] c : cases) {
            set(game, "mBallInShell", 1);
            set(game, "mSelectedShell", c[0] == 1 ? 1 : 2);
            set(game, "mLevel", c[1]);
            set(game, "pRecord", c[2]);
            set(game, "timePassed", c[3]);
            call(game, "scoreCount");
            assertEquals(c[4], prefs().getInt("ls", -1));
            assertEquals(c[5], prefs().getInt("rs", -1));
            assertEquals("LEVEL: " + c[4], levelText(game));
        }
    }
}
