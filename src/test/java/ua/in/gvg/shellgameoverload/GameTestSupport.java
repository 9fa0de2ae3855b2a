package ua.in.gvg.shellgameoverload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Launches the game's activities, runs the clock and taps sprites through the render view. */
abstract class GameTestSupport {

    @Before
    public void registerMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static ActivityController<MainActivity> launchMenu() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1100);
        return controller;
    }

    /** Taps the menu button, then starts the activity that it asked for, as Android would. */
    static <T extends Activity> T openMode(Class<T> mode, String button) {
        MainActivity menu = launchMenu().get();
        tap(menu, button);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(mode.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(mode, intent).setup().get();
        idle(100);
        return activity;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the clock until the condition holds, failing after the given seconds. */
    static void idleUntil(int seconds, BooleanSupplier condition) {
        for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void tap(Activity activity, String spriteField) {
        tap(activity, (RectangularShape) get(activity, spriteField));
    }

    /** Presses and releases the middle of the sprite on the render view. */
    static void tap(Activity activity, RectangularShape sprite) {
        View view = get(activity, "mRenderSurfaceView");
        float x = (sprite.getX() + sprite.getWidth() / 2) * view.getWidth() / 960f;
        float y = (sprite.getY() + sprite.getHeight() / 2) * view.getHeight() / 540f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps START, pauses and resumes the game a few moves into the shuffle, as Android does when the
     * player leaves it and comes back, then taps the first shell and runs the clock for 3 s.
     */
    static void tapShellAfterPauseMidShuffle(Activity game) {
        tap(game, "mStartSprite");
        idleUntil(10, () -> (int) get(game, "mMoveCount") > 2);
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(game);
        instrumentation.callActivityOnResume(game);
        tap(game, ((Sprite[]) get(game, "mShellSprite"))[0]);
        idle(3000);
    }

    /** Taps START and runs the clock until the shuffle ends with MAKE YOUR CHOICE; returns the most moves counted. */
    static int playToChoice(Activity game) {
        int[] moves = {0};
        tap(game, "mStartSprite");
        idleUntil(60, () -> {
            moves[0] = Math.max(moves[0], (int) get(game, "mMoveCount"));
            Text prompt = get(game, "mTextMakeChoice");
            return prompt.getX() == 380 && "MAKE YOUR CHOICE".contentEquals(prompt.getText()) && !(boolean) get(game, "mTouchBlock");
        });
        return moves[0];
    }

    /** Taps the shell that holds the ball, or the next one, and lets the round be scored. */
    static void pick(Activity game, boolean win) {
        Sprite[] shells = get(game, "mShellSprite");
        int ball = get(game, "mBallInShell");
        tap(game, shells[win ? ball : (ball + 1) % shells.length]);
        idleUntil(5, () -> ((Sprite) get(game, "mStartSprite")).getX() == 200);
    }

    static MediaPlayer music() {
        return get(sounds.class, "backMusic");
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object target, String name) {
        try {
            return (T) field(target, name).get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object target, String name, Object value) {
        try {
            field(target, name).set(target instanceof Class ? null : target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Object call(Object target, String name) {
        try {
            Method method = target.getClass().getDeclaredMethod(name);
            method.setAccessible(true);
            return method.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        for (Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
