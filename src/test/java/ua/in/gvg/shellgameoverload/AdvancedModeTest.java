/*
 * Drives the advanced mode activity, opened from the menu after a level is saved under la, by
 * tapping sprites and by reading or setting its private fields. It checks a full round, scoring
 * for each ball, the order in which balls take turns and how three of them change a round. In
 * these tests a saved level of 1 gives a round where one shell can be peeked, 2 one where the ball
 * can jump between shells, 3 the bomb (ball 4) and 4 ball 0.
 */
package ua.in.gvg.shellgameoverload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvancedModeTest extends GameTestSupport {

    /**
     * The level is stored before the menu opens, so the activity finds it when it starts.
     */
    private static advancedModeClass open(int savedLevel) {
        prefs().edit().putInt("la", savedLevel).commit();
        return openMode(advancedModeClass.class, "mAdvancedModeSprite");
    }

    private static Sprite shell(advancedModeClass game, int index) {
        return ((Sprite[]) get(game, "mShellSprite"))[index];
    }

    @Test
    public void roundIsPlayedAndScoredThroughTaps() {
        advancedModeClass game = open(4);
        assertEquals(19, playToChoice(game));
        assertEquals(0, (int) get(game, "mWhatBall"));
        // Ball 0 puts the arrow at x 696, and the turn test shows each later ball 55 further
        // right.
        assertEquals(696, ((AnimatedSprite) get(game, "mArrowSprite")).getX(), 0);
        Sprite ball = get(game, "mBallSprite");
        // After the shuffle the ball rests 69 px right of its shell's x, within half a pixel.
        assertEquals(shell(game, get(game, "mBallInShell")).getX() + 69, ball.getX(), 0.5);

        pick(game, true);
        assertEquals(5, prefs().getInt("la", -1));
        // No record was saved, so a win at level 4 stores 90 less the seconds counted in
        // timePassed.
        assertEquals(50 + 40 - (int) get(game, "timePassed"), prefs().getInt("ra", -1));
        assertEquals("LEVEL: 5", ((Text) get(game, "mTextLevel")).getText().toString());

        tap(game, "mExitSprite");
        assertTrue(game.isFinishing());
    }

    @Test
    public void pauseAndResumeMidShuffleKeepsShellsBlocked() {
        advancedModeClass game = open(4);
        tapShellAfterPauseMidShuffle(game);
        // A shell tapped right after the resume must not be scored, so the record key is never
        // written.
        assertFalse(prefs().contains("ra"));
    }

    @Test
    public void scoringFollowsEachBallsRules() {
        advancedModeClass game = open(1);
        // {ball, won, level, record, timePassed, new level, new record}
        int[][] cases = {
                {0, 1, 5, 0, 12, 6, 88},
                {1, 1, 5, 0, 12, 7, 196},
                {2, 1, 5, 0, 12, 6, 88},
                {3, 1, 5, 0, 12, 7, 196},
                {4, 1, 5, 0, 12, 6, 88},
                {1, 1, 199, 0, 40, 1, 4020},
                {0, 0, 10, 1000, 0, 8, 770},
                {1, 0, 10, 1000, 0, 6, 580},
                {2, 0, 10, 1000, 0, 7, 670},
                {3, 0, 10, 1000, 0, 9, 880},
                {4, 0, 10, 1000, 0, 6, 580},
                {4, 0, 2, 50, 0, 1, 0},
        };
        // Every row is scored on the same activity by overwriting its fields and calling the
        // private scoreCount. The ball sits in shell 1, a win selects shell 1 and a loss shell 3.
        // At level 5 with 12 s, balls 0, 2 and 4 gain one level and 88 points, and balls 1 and 3
        // gain two levels and 196. Level 199 plus two wraps to 1. Losses from level 10 and 1000
        // cost a different amount for each ball, and level 2 with 50 points bottoms out at 1 and
        // 0.
        for (int[] c : cases) {
            set(game, "mWhatBall", c[0]);
            set(game, "mBallInShell", 1);
            set(game, "mSelectedShell", c[1] == 1 ? 1 : 3);
            set(game, "mLevel", c[2]);
            set(game, "pRecord", c[3]);
            set(game, "timePassed", c[4]);
            call(game, "scoreCount");
            assertEquals("ball " + c[0], c[5], prefs().getInt("la", -1));
            assertEquals("ball " + c[0], c[6], prefs().getInt("ra", -1));
        }
    }

    @Test
    public void ballsTakeTurnsFromSavedLevelAndBombSwapsPlaceWithBall() {
        advancedModeClass game = open(2);
        AnimatedSprite arrow = get(game, "mArrowSprite");
        Sprite ball = get(game, "mBallSprite");
        AnimatedSprite bomb = get(game, "mBombSprite");
        float ballX = ball.getX();
        // From saved level 2, four calls of chooseBall give 3, 4, 0 and 1, wrapping after 4. The
        // bomb (4) takes the ball's x while the ball sprite moves off-screen, and every other ball
        // does the reverse.
        for (int expected : new int[] {3, 4, 0, 1}) {
            call(game, "chooseBall");
            idle(500);
            assertEquals(expected, (int) get(game, "mWhatBall"));
            assertEquals(55 * expected + 696, arrow.getX(), 0);
            assertEquals(ballX, (expected == 4 ? bomb : ball).getX(), 0);
            assertTrue((expected == 4 ? ball : bomb).getX() < 0);
        }
    }

    @Test
    public void xRayBallLetsOneShellBePeekedBeforeShuffling() {
        advancedModeClass game = open(1);
        tap(game, "mStartSprite");
        Text prompt = get(game, "mTextMakeChoice");
        // Waits for the peek prompt, then lets 500 ms more pass before tapping.
        idleUntil(5, () -> "CHOOSE 1 SHELL".contentEquals(prompt.getText()));
        idle(500);
        tap(game, shell(game, 0));
        // The peeked shell turns half transparent and the prompt changes. A second shell tap is
        // then ignored, so shell 1 stays opaque.
        assertEquals(0.5f, shell(game, 0).getAlpha(), 0);
        assertEquals("GET READY", prompt.getText().toString());
        tap(game, shell(game, 1));
        assertEquals(1, shell(game, 1).getAlpha(), 0);

        // The shuffle begins between 900 and 1300 ms after the peek: no move is counted at 900 and
        // one is counted by 1300.
        idle(900);
        assertEquals(0, (int) get(game, "mMoveCount"));
        idle(400);
        assertEquals(1, (int) get(game, "mMoveCount"));
    }

    @Test
    public void crazyBallJumpsToShellOutsideTheSwap() {
        advancedModeClass game = open(2);
        set(game, "random", new Random(7) {
            @Override
            public boolean nextBoolean() {
                return false;
            }
        });
        tap(game, "mStartSprite");
        int[] last = {0, get(game, "mBallInShell")};
        int[] jumps = {0};
        idleUntil(60, () -> {
            int moves = get(game, "mMoveCount");
            int inShell = get(game, "mBallInShell");
            // Checks only when a new move is counted. If the ball was in one of the two swapped
            // shells, it must now be in neither; otherwise it must not have moved.
            if (moves != last[0]) {
                int shell1 = get(game, "mShell1");
                int shell2 = get(game, "mShell2");
                if (last[1] == shell1 || last[1] == shell2) {
                    assertFalse(inShell == shell1 || inShell == shell2);
                    jumps[0]++;
                } else {
                    assertEquals(last[1], inShell);
                }
            }
            last[0] = moves;
            last[1] = inShell;
            // The loop ends when mTouchBlock clears, which marks the end of the shuffle.
            return !(boolean) get(game, "mTouchBlock");
        });
        assertTrue(jumps[0] > 0);
        Sprite ball = get(game, "mBallSprite");
        // The ball sprite ends 69 px right of and 40 px below its last shell's corner.
        assertEquals(shell(game, last[1]).getX() + 69, ball.getX(), 0.5);
        assertEquals(shell(game, last[1]).getY() + 40, ball.getY(), 0.5);
    }

    @Test
    public void missedBombBlowsUpAllShells() {
        advancedModeClass game = open(3);
        playToChoice(game);
        assertEquals(4, (int) get(game, "mWhatBall"));
        AnimatedSprite bomb = get(game, "mBombSprite");
        assertEquals(shell(game, get(game, "mBallInShell")).getX() + 69, bomb.getX(), 0.5);

        Sprite[] shells = get(game, "mShellSprite");
        // Taps the shell after the bomb's, wrapping from 3 to 0, so the bomb is missed.
        tap(game, shells[((int) get(game, "mBallInShell") + 1) % 4]);
        // The bomb vanishes at once, and 620 ms later every shell is scaled to 5. Once START is
        // back at x 200, the open shells sit at y 60 and the mode resets to level 1 with record 0.
        assertEquals(0, bomb.getScaleX(), 0);
        idle(620);
        for (Sprite s : shells) {
            assertEquals(5, s.getScaleX(), 0);
        }
        idleUntil(5, () -> ((Sprite) get(game, "mStartSprite")).getX() == 200);
        for (Sprite s : (Sprite[]) get(game, "mOpenShellSprite")) {
            assertEquals(60, s.getY(), 0);
        }
        assertEquals(1, prefs().getInt("la", -1));
        assertEquals(0, prefs().getInt("ra", -1));
    }
}
