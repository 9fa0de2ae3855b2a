// Stand-in for the AndEngine game engine (GLES2 API): no rendering; only what this game calls.
package org.andengine.util.modifier.ease;

/** Overshoots and springs back onto the end value. */
public class EaseElasticOut implements IEaseFunction {

    private static final EaseElasticOut INSTANCE = new EaseElasticOut();

    public static EaseElasticOut getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(final float pSecondsElapsed, final float pDuration) {
        final float p = pSecondsElapsed / pDuration;
        if (p <= 0 || p >= 1) {
            return Math.max(0, Math.min(1, p));
        }
        final double period = 0.3;
        return (float) (Math.pow(2, -10 * p) * Math.sin((p - period / 4) * 2 * Math.PI / period) + 1);
    }
}
