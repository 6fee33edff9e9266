package n2;

import adapter.ImagePagerAdapter;

import app.ads.AppUtils;

/**
 * A Runnable whose kind picks the job. Kind 19: moves the dashboard carousel of an
 * ImagePagerAdapter on to its next page, back to the first after the last.
 */
public final class f_2 implements Runnable {
    public final int kind;
    public final Object v;

    public f_2(int kind, Object v) {
        this.kind = kind;
        this.v = v;
    }

    @Override
    public void run() {
        try {
            ImagePagerAdapter adapter = (ImagePagerAdapter) v;
            int count = adapter.getItemCount();
            if (count > 1) {
                adapter.viewPager.setCurrentItem((adapter.viewPager.getCurrentItem() + 1) % count);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
