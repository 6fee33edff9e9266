/*
 * Static helpers for the ads code: a deep equality test for Bundles, loading the
 * "com.google.android.gms.ads.dynamite" module, and logging under the "Ads" tag. Every log method
 * first asks isLoggable, so debug and info output depend on the tag's setting while warnings and
 * errors always pass. The text-only debug, info, warning and error methods send messages longer
 * than 4000 characters through the shared splitter, writing the first chunk as "Ads" and each
 * later chunk as "Ads-cont". logException adds a stack line number through withCallerLine and then
 * hands off to the warning methods.
 */
package ads.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.dynamite.DynamiteModule;
import com.google.android.gms.internal.ads.Pu;
import com.google.android.gms.internal.ads.Qu;
import com.google.android.gms.internal.ads.Tq;
import com.google.android.gms.internal.ads.wu;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.Objects;

public abstract class AdLog {
    /**
     * Shared by logDebug, logError, logInfo and logWarning; each long message gets its own
     * iterator from the Qu held in its v field, so the splitter itself is only read.
     */
    public static final Tq splitter = new Tq(4, new wu(2, (byte) 0));

    /**
     * Two null bundles are equal, and exactly one null is unequal. Sizes must match, and every key
     * of first must exist in second. Nested bundles are compared recursively, arrays element by
     * element with Objects.equals, and other values with equals.
     */
    public static boolean bundlesEqual(Bundle first, Bundle second) {
        if (first != null && second != null) {
            // Bundle keys are unique, so equal sizes plus every key of first being found in second
            // means both key sets are the same.
            if (first.size() != second.size()) {
                return false;
            } else {
                Iterator keys = first.keySet().iterator();
                while (true) {
                    if (!keys.hasNext()) {
                        // Only reached once every key has matched, so two empty bundles of size 0
                        // are equal.
                        return true;
                    }
                    String key = (String) keys.next();
                    if (!second.containsKey(key)) {
                        return false;
                    }
                    Object firstValue = first.get(key);
                    Object secondValue = second.get(key);
                    // Two null values match, and the keys after them are still compared.
                    if (firstValue == null && secondValue == null) {
                        continue;
                    }
                    if (firstValue == null || secondValue == null) {
                        // a null value ends the comparison: equal only if both values are null
                        return firstValue == null && secondValue == null;
                    }
                    if (firstValue instanceof Bundle) {
                        if (secondValue instanceof Bundle) {
                            Bundle firstBundle = (Bundle) firstValue;
                            Bundle secondBundle = (Bundle) secondValue;
                            boolean nestedEqual = bundlesEqual(firstBundle, secondBundle);
                            // A matching nested bundle lets the loop go on to the next key, while
                            // a mismatch ends the whole comparison.
                            if (nestedEqual) {
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else if (firstValue.getClass().isArray()) {
                        // Elements are read with Array.get, which boxes primitives: int[]{1, 2}
                        // against long[]{1L, 2L} compares Integer 1 with Long 1, so the bundles
                        // are unequal even though the numbers match.
                        int length = Array.getLength(firstValue);
                        if (secondValue.getClass().isArray() && length == Array.getLength(secondValue)) {
                            for (int index = 0; index < length; ++index) {
                                Object firstItem = Array.get(firstValue, index);
                                Object secondItem = Array.get(secondValue, index);
                                if (Objects.equals(firstItem, secondItem)) {
                                } else {
                                    return false;
                                }
                            }
                        } else {
                            return false;
                        }
                    } else if (firstValue.equals(secondValue)) {
                    } else {
                        return false;
                    }
                }
            }
        } else {
            // At least one bundle is null here, so the result is true only when both are.
            return first == null && second == null;
        }
    }

    /**
     * Any exception from DynamiteModule.load is wrapped, so callers handle only
     * DynamiteLoadException, with the original failure kept as its cause.
     */
    public static DynamiteModule loadDynamiteModule(Context context) throws DynamiteLoadException {
        try {
            return DynamiteModule.load(context, DynamiteModule.PREFER_REMOTE, "com.google.android.gms.ads.dynamite");
        } catch (Exception e) {
            throw new DynamiteLoadException(e);
        }
    }

    public static String withCallerLine(String message) {
        // Takes the line number of element 3 of the current thread's stack trace, so the result
        // depends on how deep the call is. For example, "load failed" becomes "load failed @57". A
        // trace shorter than four elements returns the message unchanged.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length >= 4) {
            StringBuilder builder = new StringBuilder();
            builder.append(message);
            builder.append(" @");
            int lineNumber = stackTrace[3].getLineNumber();
            builder.append(lineNumber);
            return builder.toString();
        } else {
            return message;
        }
    }

    /**
     * The message must not be null, because its length is read with no check.
     */
    public static void logDebug(String message) {
        if (isLoggable(Log.DEBUG)) {
            // A message of exactly 4000 characters still goes out in one call.
            if (message.length() <= 4000) {
                Log.d("Ads", message);
            } else {
                boolean first = true;
                Tq lineSplitter = splitter;

                Pu chunks;
                String chunk;
                // first is cleared after each pass, so only the first chunk uses the "Ads" tag.
                for (chunks = (Pu) ((Qu) lineSplitter.v).g(lineSplitter, message); chunks.hasNext(); first = false) {
                    chunk = (String) chunks.next();
                    if (first) {
                        Log.d("Ads", chunk);
                    } else {
                        Log.d("Ads-cont", chunk);
                    }
                }

            }
        }
    }

    /**
     * The throwable goes straight to Log.d, and the message is never split.
     */
    public static void logDebugWithThrowable(String message, Throwable throwable) {
        if (isLoggable(Log.DEBUG)) {
            Log.d("Ads", message, throwable);
        }
    }

    public static void logError(String message) {
        if (isLoggable(Log.ERROR)) {
            Tq lineSplitter;
            // A null message skips the length test and is passed to Log.e as it is.
            if (message != null && message.length() > 4000) {
                boolean first = true;
                lineSplitter = splitter;

                Pu chunks;
                String chunk;
                for (chunks = (Pu) ((Qu) lineSplitter.v).g(lineSplitter, message); chunks.hasNext(); first = false) {
                    chunk = (String) chunks.next();
                    if (first) {
                        Log.e("Ads", chunk);
                    } else {
                        Log.e("Ads-cont", chunk);
                    }
                }

            } else {
                Log.e("Ads", message);
            }
        }
    }

    public static void logErrorWithThrowable(String message, Throwable throwable) {
        if (isLoggable(Log.ERROR)) {
            Log.e("Ads", message, throwable);
        }
    }

    /**
     * Same layout as logError, but INFO is below WARN, so the "Ads" tag setting can silence it.
     */
    public static void logInfo(String message) {
        if (isLoggable(Log.INFO)) {
            Tq lineSplitter;
            if (message != null && message.length() > 4000) {
                boolean first = true;
                lineSplitter = splitter;

                Pu chunks;
                String chunk;
                for (chunks = (Pu) ((Qu) lineSplitter.v).g(lineSplitter, message); chunks.hasNext(); first = false) {
                    chunk = (String) chunks.next();
                    if (first) {
                        Log.i("Ads", chunk);
                    } else {
                        Log.i("Ads-cont", chunk);
                    }
                }

            } else {
                Log.i("Ads", message);
            }
        }
    }

    /**
     * WARN is never filtered, so this always writes.
     */
    public static void logWarning(String message) {
        if (isLoggable(Log.WARN)) {
            Tq lineSplitter;
            if (message != null && message.length() > 4000) {
                boolean first = true;
                lineSplitter = splitter;

                Pu chunks;
                String chunk;
                for (chunks = (Pu) ((Qu) lineSplitter.v).g(lineSplitter, message); chunks.hasNext(); first = false) {
                    chunk = (String) chunks.next();
                    if (first) {
                        Log.w("Ads", chunk);
                    } else {
                        Log.w("Ads-cont", chunk);
                    }
                }

            } else {
                Log.w("Ads", message);
            }
        }
    }

    public static void logWarningWithThrowable(String message, Throwable throwable) {
        if (isLoggable(Log.WARN)) {
            Log.w("Ads", message, throwable);
        }
    }

    /**
     * Both branches add the caller line. A present exception is logged with its stack trace, while
     * a null one logs only the text, which is split if it is long.
     */
    public static void logException(String message, Exception exception) {
        if (isLoggable(Log.WARN)) {
            String annotated;
            if (exception != null) {
                annotated = withCallerLine(message);
                logWarningWithThrowable(annotated, exception);
            } else {
                annotated = withCallerLine(message);
                logWarning(annotated);
            }
        }
    }

    /**
     * Levels below Log.WARN ask Log.isLoggable for the "Ads" tag. Log.WARN and above always
     * return true, so tag settings never silence warnings or errors.
     */
    public static boolean isLoggable(int level) {
        boolean loggable = true;
        // For example, Log.DEBUG and Log.INFO fall in this branch, while Log.WARN and Log.ERROR
        // skip it.
        if (level < Log.WARN) {
            if (!Log.isLoggable("Ads", level)) {
                loggable = false;
            }

            return loggable;
        } else {
            return true;
        }
    }
}
