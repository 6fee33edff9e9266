/*
 * Checks EaseInterpolator's two curves at fixed points: kind 0 follows a damped cosine, and every
 * other kind follows a quintic ease-out.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EaseInterpolatorTest {
    @Test
    public void kindZeroIsDampedCosine() {
        EaseInterpolator ease = new EaseInterpolator(0);
        // 1 - e^(-t/0.01)·cos(5t)
        assertEquals(0f, ease.getInterpolation(0f), 1e-4);
        // At t = 0.01 the exponent is -1 and the cosine argument is 0.05, so the expected value is
        // 1 - 0.3679 × 0.99875, about 0.6326.
        assertEquals(1 - Math.exp(-1) * Math.cos(0.05), ease.getInterpolation(0.01f), 1e-4);
        assertEquals(1f, ease.getInterpolation(1f), 1e-4);
    }

    @Test
    public void otherKindsAreQuinticEaseOut() {
        EaseInterpolator ease = new EaseInterpolator(1);
        // 1 + (t-1)^5
        assertEquals(0f, ease.getInterpolation(0f), 1e-6);
        // (0.5 - 1)^5 = -0.03125, so the curve gives 1 - 0.03125 = 0.96875; it has already covered
        // most of the distance at the halfway point.
        assertEquals(0.96875f, ease.getInterpolation(0.5f), 1e-6);
        assertEquals(1f, ease.getInterpolation(1f), 1e-6);
    }
}
