/*
 * Packs many unrelated background jobs into one Runnable. A constructor records an integer kind
 * and up to three argument objects; run() switches on the kind, casts the arguments to the types
 * that case needs and does the work. The jobs range from notification image loading and a zip
 * download to Firestore, WorkManager, transport, emoji font and personalization work, and saving a
 * quote image. Argument types must fit the kind, and a mismatch shows up as ClassCastException
 * only when run() executes.
 */
package app.notify;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.AppConfig;
import app.ads.BitmapPathCallback;
import app.ads.DeferredTask;

import app.async.ResultCallback;

import app.config.Personalization;
import app.config.data.ConfigSnapshot;

import app.core.AssignmentTracker;

import app.download.DownloadCallback;

import app.emoji.FontLoaderTask;
import app.emoji.callbacks.LoadCallback;
import app.emoji.config.EmojiConfigs;

import app.functions.ProducerFunction;

import app.futures.FutureHolder;
import app.futures.ResultSink;

import app.lambdas.ValueProducer;

import app.transport.impl.DefaultBackend;
import app.transport.scheduling.EventScheduler;
import app.transport.store.EventStore;

import app.ui.actions.SaveResultAction;

import app.work.WorkProcessor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.emoji2.text.r_2;
import androidx.work.WorkerParameters;
import androidx.work.impl.ExecutionListener;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpecKt;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fuzzproductions.ratingbar.RatingBar;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.core.AsyncEventListener;
import com.google.firebase.firestore.core.Target;
import com.google.firebase.firestore.core.TargetIdGenerator;
import com.google.firebase.firestore.local.LocalStore;
import com.google.firebase.firestore.local.QueryPurpose;
import com.google.firebase.firestore.local.SQLiteTargetCache;
import com.google.firebase.firestore.local.TargetData;
import com.google.firebase.inject.Provider;
import com.google.firebase.messaging.EnhancedIntentService;
import com.galnonia.psychologicalfactsmulti.activities.MainActivity;
import com.galnonia.psychologicalfactsmulti.activities.QuotePreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

// Runs one of several background jobs, selected by kind.
public final class BackgroundTask implements Runnable {

    /**
     * Selects the branch in run(); any value outside 0 to 12 falls to the default branch, which
     * saves the quote image.
     */
    public final int kind;
    /**
     * The meaning of each slot depends on kind. The general constructor puts its second argument
     * in tertiary and its third in secondary.
     */
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    @Override
    public final void run() {
        // reschedule stays true unless case 7's future yields a value; index is used only by case
        // 7's listener loop.
        boolean reschedule = true;
        int index = 0;
        switch (kind) {
            case 0:
                final Context context = (Context) this.primary;
                String source = (String) this.tertiary;
                final BitmapPathCallback bitmapPathCallback = (BitmapPathCallback) this.secondary;
                try {
                    // If starting the load throws, the callback gets a null bitmap with the
                    // current serve URL, which for ArticleNotifier schedules a retry.
                    NotificationHelper.loadImageFromApi(bitmapPathCallback, context, source);
                } catch (Exception e) {
                    bitmapPathCallback.onBitmapPath(null, NotificationHelper.serveUrl);
                }
                break;
            case 1:
                final Context appContext = (Context) this.primary;
                final ResultCallback resultCallback = (ResultCallback) this.secondary;
                final String name = (String) this.tertiary;
                // The same DeferredTask goes to the HTTP callback and is completed with null here
                // if building or enqueuing the request throws.
                final DeferredTask downloadTask = new DeferredTask(appContext, resultCallback, name, 0);
                try {
                    // name is the folder of the zip: "db" at the first start, a language code
                    // when LanguageActivity changes the language.
                    String zipUrl = AppConfig.cdnUrl + name + "/psy.zip";
                    OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
                    // Only the connect timeout is raised; read and write timeouts keep OkHttp's
                    // defaults.
                    httpClientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
                    OkHttpClient httpClient = httpClientBuilder.build();
                    Request.Builder urlRequestBuilder = new Request.Builder();
                    urlRequestBuilder.url(zipUrl);
                    // enqueue runs the call on OkHttp's dispatcher threads, so this case returns
                    // before the download finishes.
                    httpClient.newCall(urlRequestBuilder.build()).enqueue(new DownloadCallback(4, downloadTask));
                } catch (Exception e2) {
                    AppUtils.logException(e2);
                    downloadTask.complete(null);
                }
                break;
            case 2:
                final RatingBar ratingBar = (RatingBar) this.primary;
                AppCompatImageView appIcon = (AppCompatImageView) this.tertiary;
                MaterialButton feedbackButton = (MaterialButton) this.secondary;
                // Only the rating bar is null-checked. The three animations start together with
                // different durations, and the button pulse uses repeat(3).
                if (ratingBar != null) {
                    YoYo.with(Techniques.ZoomIn).duration(1500L).playOn(ratingBar);
                    YoYo.with(Techniques.Bounce).duration(3000L).playOn(appIcon);
                    YoYo.with(Techniques.Pulse).duration(2000L).repeat(3).playOn(feedbackButton);
                }
                break;
            case 3:
                final AsyncEventListener asyncListener = (AsyncEventListener) this.primary;
                Object value = this.tertiary;
                final FirebaseFirestoreException error = (FirebaseFirestoreException) this.secondary;
                // A muted listener drops the event, including any queued before muting.
                if (!asyncListener.muted) {
                    asyncListener.eventListener.onEvent(value, error);
                }
                break;
            case 4:
                LocalStore store = (LocalStore) this.primary;
                LocalStore.AllocateQueryHolder holder = (LocalStore.AllocateQueryHolder) this.tertiary;
                Target target = (Target) this.secondary;
                TargetIdGenerator idGenerator = store.targetIdGenerator;
                // Ids advance by 2, so allocations starting at 4 give 4, 6, 8 and keep the
                // starting parity.
                int targetId = idGenerator.nextId;
                idGenerator.nextId = targetId + 2;
                holder.targetId = targetId;
                // The new target is stamped with the reference delegate's current sequence number
                // and marked for listening.
                TargetData targetData = new TargetData(target, targetId, store.persistence.getReferenceDelegate().getCurrentSequenceNumber(), QueryPurpose.LISTEN);
                // The holder carries the id and data back to whoever queued this task.
                holder.cached = targetData;
                SQLiteTargetCache targetCache = store.targetCache;
                targetCache.saveTargetData(targetData);
                int recordTargetId = targetData.targetId;
                // highestTargetId and lastListenSequenceNumber only grow, and targetCount rises by
                // one per allocation, before the metadata is written back.
                if (recordTargetId > targetCache.highestTargetId) {
                    targetCache.highestTargetId = recordTargetId;
                }
                long sequenceNumber = targetData.sequenceNumber;
                if (sequenceNumber > targetCache.lastListenSequenceNumber) {
                    targetCache.lastListenSequenceNumber = sequenceNumber;
                }
                targetCache.targetCount += 1L;
                targetCache.writeMetadata();
                break;
            case 5:
                final AtomicBoolean cancelled = (AtomicBoolean) this.primary;
                final ResultSink sink = (ResultSink) this.tertiary;
                final ValueProducer producer = (ValueProducer) this.secondary;
                // If the flag is already set, the producer never runs and the sink stays unset.
                // Any Throwable from the producer, Errors included, becomes the sink's failure.
                if (!cancelled.get()) {
                    try {
                        sink.set(producer.produce());
                    } catch (Throwable th) {
                        sink.setFailure(th);
                    }
                }
                break;
            // Same as case 5, but the slot holds a ProducerFunction, which is cast back to
            // ValueProducer; the typed constructor below creates this kind.
            case 6:
                final AtomicBoolean cancelledFlag = (AtomicBoolean) this.primary;
                final ResultSink resultSink = (ResultSink) this.tertiary;
                final ProducerFunction function = (ProducerFunction) this.secondary;
                if (!cancelledFlag.get()) {
                    try {
                        resultSink.set(((ValueProducer) function).produce());
                    } catch (Throwable th2) {
                        resultSink.setFailure(th2);
                    }
                }
                break;
            case 7:
                WorkProcessor processor = (WorkProcessor) this.primary;
                FutureHolder futureHolder = (FutureHolder) this.tertiary;
                WorkerWrapper runner = (WorkerWrapper) this.secondary;
                try {
                    // Blocks until the worker's future completes; on interruption or execution
                    // failure, reschedule keeps its default of true.
                    reschedule = ((Boolean) futureHolder.future.get()).booleanValue();
                } catch (InterruptedException | ExecutionException ignored) {
                }
                synchronized (processor.lock) {
                    WorkGenerationalId workId = WorkSpecKt.generationalId(runner.getWorkSpec());
                    String specId = workId.getWorkSpecId();
                    // The worker is removed only while this runner is still the one registered, so
                    // a newer worker for the same spec id stays in place.
                    if (processor.findWorker(specId) == runner) {
                        processor.removeWorker(specId);
                    }
                    androidx.work.Logger.get().debug(WorkProcessor.TAG, WorkProcessor.class.getSimpleName() + " " + specId + " executed; reschedule = " + reschedule);
                    ArrayList listeners = processor.listeners;
                    int size = listeners.size();
                    // Listeners are notified in list order while the lock is still held.
                    while (index < size) {
                        Object listener = listeners.get(index);
                        index++;
                        ((ExecutionListener) listener).onExecuted(workId, reschedule);
                    }
                }
                break;
            case 8:
                final WorkManagerImpl processorRef = (WorkManagerImpl) this.primary;
                StartStopToken startToken = (StartStopToken) this.tertiary;
                WorkerParameters.RuntimeExtras runtimeExtras = (WorkerParameters.RuntimeExtras) this.secondary;
                processorRef.getProcessor().startWork(startToken, runtimeExtras);
                break;
            case 9:
                EnhancedIntentService intentHandler = (EnhancedIntentService) this.primary;
                Intent intent = (Intent) this.tertiary;
                TaskCompletionSource taskSource = (TaskCompletionSource) this.secondary;
                // The completion source is resolved with null in finally, so waiters are released
                // even when handleIntent throws; that exception still propagates out of run().
                try {
                    intentHandler.handleIntent(intent);
                } finally {
                    taskSource.setResult(null);
                }
                break;
            case 10:
                final EventScheduler scheduler = (EventScheduler) this.primary;
                TransportContext transportTarget = (TransportContext) this.tertiary;
                final String backendName = transportTarget.getBackendName();
                EventInternal event = (EventInternal) this.secondary;
                // getClass() here only forces a NullPointerException if scheduler is null.
                scheduler.getClass();
                Logger logger = EventScheduler.LOGGER;
                try {
                    TransportBackend backend = scheduler.registry.get(backendName);
                    // An unregistered backend name only logs a warning, and the event is not
                    // stored.
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        new IllegalArgumentException(message);
                    } else {
                        // The backend is cast to DefaultBackend to decorate the event; storing
                        // runs inside the guard's lock through a DeferredTask.
                        final EventInternal decoratedEvent = ((DefaultBackend) backend).decorate(event);
                        SynchronizationGuard guard = scheduler.guard;
                        ((EventStore) guard).runLocked(new DeferredTask(scheduler, transportTarget, decoratedEvent, 4));
                    }
                } catch (Exception e3) {
                    // Any exception, including a failed cast, is logged with its message and not
                    // rethrown.
                    logger.warning("Error scheduling event " + e3.getMessage());
                }
                break;
            case 11:
                FontLoaderTask loaderTask = (FontLoaderTask) this.primary;
                LoadCallback loadCallback = (LoadCallback) this.tertiary;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.secondary;
                try {
                    androidx.emoji2.text.g_2 config = EmojiConfigs.create(loaderTask.context);
                    // A null config is thrown so the catch below reports it to the callback.
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    androidx.emoji2.text.j_2 metadataLoader = (androidx.emoji2.text.j_2) config.b;
                    synchronized (((r_2) metadataLoader).x) {
                        ((r_2) metadataLoader).z = threadPoolExecutor;
                    }
                    // Loading continues asynchronously, and the executor and callback are passed
                    // along to it.
                    metadataLoader.a(new androidx.emoji2.text.l_2(loadCallback, threadPoolExecutor));
                } catch (Throwable th3) {
                    // On any failure the callback is told and the executor is shut down.
                    loadCallback.onFailed(th3);
                    threadPoolExecutor.shutdown();
                }
                break;
            case 12:
                final Personalization personalization = (Personalization) this.primary;
                String armKey = (String) this.tertiary;
                ConfigSnapshot snapshot = (ConfigSnapshot) this.secondary;
                final AssignmentTracker tracker = personalization.tracker;
                // The provider may yield null; then nothing is logged.
                final AnalyticsConnector analyticsClient = (AnalyticsConnector) ((Provider) tracker.provider).get();
                if (analyticsClient != null) {
                    JSONObject metadata = snapshot.personalizationMetadata;
                    // Events are logged only when metadata and values are both non-empty, the arm
                    // key has metadata, and that metadata has a non-empty choiceId.
                    if (metadata.length() >= 1) {
                        JSONObject values = snapshot.values;
                        if (values.length() >= 1) {
                            final JSONObject armInfo = metadata.optJSONObject(armKey);
                            if (armInfo != null) {
                                final String choiceId = armInfo.optString("choiceId");
                                if (!choiceId.isEmpty()) {
                                    synchronized (((Map) tracker.assignments)) {
                                        // The map is checked and updated under its own lock. If
                                        // the key already maps to this choiceId, break leaves the
                                        // switch with nothing logged. For example, c1, c1, c2 for
                                        // one key logs twice.
                                        if (choiceId.equals(((Map) tracker.assignments).get(armKey))) {
                                            break;
                                        } else {
                                            ((Map) tracker.assignments).put(armKey, choiceId);
                                        }
                                    }
                                    final Bundle bundle = new Bundle();
                                    bundle.putString("arm_key", armKey);
                                    bundle.putString("arm_value", values.optString(armKey));
                                    bundle.putString("personalization_id", armInfo.optString("personalizationId"));
                                    // armIndex defaults to -1 when absent.
                                    bundle.putInt("arm_index", armInfo.optInt("armIndex", -1));
                                    bundle.putString("group", armInfo.optString("group"));
                                    AnalyticsConnector eventLogger = (AnalyticsConnector) analyticsClient;
                                    // Two events go out under origin "fp": the assignment details,
                                    // then "_fpc" carrying only the choice id.
                                    eventLogger.logEvent("fp", "personalization_assignment", bundle);
                                    final Bundle bundle2 = new Bundle();
                                    bundle2.putString("_fpid", choiceId);
                                    eventLogger.logEvent("fp", "_fpc", bundle2);
                                }
                            }
                        }
                    }
                }
                break;
            default:
                final QuotePreviewActivity quotePreviewActivity = (QuotePreviewActivity) this.primary;
                final File directory = (File) this.tertiary;
                Handler handler = (Handler) this.secondary;
                try {
                    // The file is named from the current date and time; the quoted ".jpg" is
                    // literal text in the pattern.
                    quotePreviewActivity.savedImageFile = new File(directory, new SimpleDateFormat("yyyyMMdd_hhmmss'.jpg'").format(new Date()));
                    FileOutputStream fileOutputStream = new FileOutputStream(quotePreviewActivity.savedImageFile);
                    // MainActivity.cachedBitmap must be set before this runs. A null bitmap throws
                    // here and is logged, skipping the counter and the flag below.
                    MainActivity.cachedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // The counter and storageError are set only after the file is written and
                    // closed.
                    AdManager.downloadCount++;
                    quotePreviewActivity.storageError = true;
                } catch (Exception e4) {
                    AppUtils.logException(e4);
                }
                // The result action is posted whether or not saving succeeded.
                handler.post(new SaveResultAction(quotePreviewActivity, 0));
                break;
        }
    }

    /**
     * Callers must order arguments to match the swapped slots. For example, ImageBannerTarget
     * passes context, label, callback, 0, which case 0 reads as Context, source string and
     * callback.
     */
    public BackgroundTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.primary = first;
        this.tertiary = second;
        this.secondary = third;
    }

    /**
     * Fixes kind 10 for scheduling one transport event.
     */
    public BackgroundTask(final EventScheduler scheduler, final TransportContext transportTarget, final TransportScheduleCallback callback, final EventInternal event) {
        this.kind = 10;
        this.primary = scheduler;
        this.tertiary = transportTarget;
        this.secondary = event;
    }

    /**
     * Fixes kind 6 for producing a value into the sink unless cancelled.
     */
    public BackgroundTask(final AtomicBoolean cancelled, final ResultSink sink, final ValueProducer producer) {
        this.kind = 6;
        this.primary = cancelled;
        this.tertiary = sink;
        this.secondary = (ProducerFunction) producer;
    }

    /**
     * Fixes kind 1 for the zip download, where name selects the CDN folder.
     */
    public BackgroundTask(ResultCallback callback, Context context, String name) {
        this.kind = 1;
        this.primary = context;
        this.secondary = callback;
        this.tertiary = name;
    }
}
