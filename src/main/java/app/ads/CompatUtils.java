package app.ads;

import android.app.job.JobInfo;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.RequiresApi;

import app.order.Comparators;
import app.sort.SortKeys;

import java.util.Collection;
import java.util.Comparator;
import java.util.Locale;
import java.util.PriorityQueue;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

/**
 * Thin wrappers over platform APIs. Methods marked RequiresApi N must only run on API 24 or later.
 */
public abstract class CompatUtils {
    /**
     * setTriggerContentMaxDelay also needs API 24, so callers must check the version themselves.
     */
    public static void setTriggerMaxDelay(JobInfo.Builder builder, long delay) {
        builder.setTriggerContentMaxDelay(delay);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static JobInfo.TriggerContentUri createTriggerContentUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static LocaleList createLocaleList(Locale[] locales) {
        return new LocaleList(locales);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Spanned fromHtmlText(String text) {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }

    public static void noOp() {}

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Comparator byNameComparator() {
        return Comparator.comparing(SortKeys.KEY, Comparators.KEY_ORDER);
    }


    @RequiresApi(api = Build.VERSION_CODES.N)
    public static PriorityQueue createPriorityQueue(Comparator comparator) {
        return new PriorityQueue(comparator);
    }

    /**
     * The flags are promises the caller must keep: the collection must not change or contain null
     * while it is traversed.
     */
    public static Spliterator createSpliterator(Collection collection) {
        Spliterator spliterator;

        spliterator = Spliterators.spliterator(
                collection,
                Spliterator.IMMUTABLE // Collection won't change during sorting
                        | Spliterator.ORDERED     // Preserve order
                        | Spliterator.NONNULL     // No nulls allowed
        );

        return spliterator;
    }

    public static void noOpAlt() {}
    public static void setTriggerUpdateDelay(JobInfo.Builder builder, long delay) {
        // setTriggerContentUpdateDelay also needs API 24, so callers must check the version.
        builder.setTriggerContentUpdateDelay(delay);
    }

    public static void addTriggerUri(
            JobInfo.Builder builder,
            JobInfo.TriggerContentUri uri) {
        // addTriggerContentUri also needs API 24, so callers must check the version.
        builder.addTriggerContentUri(uri);
    }

    /**
     * Shuts down an {@link ExecutorService} and waits until it has terminated. If the waiting
     * thread is interrupted, lingering tasks are cancelled with {@link ExecutorService#shutdownNow}
     * and the interrupt flag is restored once the executor has terminated. Above API 23 the
     * common {@link ForkJoinPool} is left untouched.
     *
     * @param service the {@code ExecutorService} to shutdown
     */
    public static void shutdownAndAwait(ExecutorService service) {
        // The common pool ignores shutdown, so waiting for it to terminate would block forever.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                && service == ForkJoinPool.commonPool()) {
            return;
        }
        boolean terminated = service.isTerminated();
        if (terminated) {
            return;
        }
        service.shutdown(); // Disable new tasks from being submitted
        boolean interrupted = false;
        // awaitTermination returns false after a day, so the loop keeps waiting until the executor
        // really ends.
        while (!terminated) {
            try {
                // Wait indefinitely
                terminated = service.awaitTermination(1L, TimeUnit.DAYS);
            } catch (InterruptedException e) {
                // shutdownNow is called only on the first interrupt. Later interrupts just
                // continue the wait.
                if (!interrupted) {
                    service.shutdownNow();
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            // The flag is restored so callers can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
