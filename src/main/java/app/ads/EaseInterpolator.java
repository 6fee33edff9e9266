/*
 * Two easing curves, chosen by kind. Kind 0 is 1 − e^(−t/0.01)·cos(5t), which starts at 0 and is
 * already about 0.99 by t = 0.05. Every other kind is the quintic ease-out 1 + (t−1)^5, which
 * gives 0.96875 at t = 0.5 and reaches 1 at t = 1.
 */
package app.ads;

import android.view.animation.Interpolator;

public final class EaseInterpolator implements Interpolator {
    public final int kind;
    public EaseInterpolator(int kind) {
        this.kind = kind;
    }
    @Override
    public float getInterpolation(float input) {
        switch(this.kind) {
            case 0: {
                {
                    double amplitude = -1.0D * Math.pow(2.718281828459045D, (double)(-input) / 0.01D);
                    return (float)(amplitude * Math.cos(5.0D * (double)input) + 1.0D);
                }
            }
            default: {
                {
                    float c = input - 1.0F;
                    return (float)1.0F + c * c * c * c * c;
                }
            }
        }
    }
}
