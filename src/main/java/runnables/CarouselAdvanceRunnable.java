/*
 * Turns the ViewPager2 held by an ImagePagerAdapter one page forward, wrapping by the modulus of
 * the adapter's item count, and logs any failure, such as a target that is not an
 * ImagePagerAdapter.
 */
package runnables;

import adapter.ImagePagerAdapter;

import app.ads.AppUtils;

/**
 * Kind 19, the only kind: moves the dashboard carousel of an ImagePagerAdapter (target) on to its
 * next page, back to the first after the last.
 */
public final class CarouselAdvanceRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public CarouselAdvanceRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        try {
            ImagePagerAdapter adapter = (ImagePagerAdapter) target;
            int count = adapter.getItemCount();
            if (count > 1) {
                // E.g. with 3 pages, page 2 goes to (2 + 1) % 3 = 0; with 0 or 1 page the pager
                // does not move.
                adapter.viewPager.setCurrentItem((adapter.viewPager.getCurrentItem() + 1) % count);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
