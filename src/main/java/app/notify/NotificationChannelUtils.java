/*
 * Groups static one-line wrappers over platform calls. They cover setters that configure a
 * NotificationChannel, creation and lookup of two channels by fixed ids, and helpers for canvas
 * clipping, directory creation and UTC conversion. Each wrapper only forwards its arguments, so
 * callers decide the order of settings applied before a channel is registered with a
 * NotificationManager.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.FileAttribute;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

public abstract class NotificationChannelUtils {
    public static void configureLight(NotificationChannel channel) {
        channel.setLightColor(Color.RED);
    }

    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void enableBadge(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    public static void setLockscreenPublic(NotificationChannel channel) {
        // Full content shows on the lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public static NotificationChannel createPsychologyChannel() {
        // The id "1000" must match the one getPsychologyChannel looks up. The channel has no
        // effect until it is passed to NotificationManager.createNotificationChannel, and the app
        // cannot raise its importance after that.
        return new NotificationChannel("1000", "CHANNEL_PSYCHOLOGY_FACTS", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel getPsychologyChannel(NotificationManager manager) {
        // Returns null when no channel with this id has been created yet.
        return manager.getNotificationChannel("1000");
    }

    public static NotificationChannel createAvailabilityChannel(String name) {
        return new NotificationChannel("com.google.android.gms.availability", name, NotificationManager.IMPORTANCE_HIGH);
    }
    public static OffsetDateTime toUtcOffsetDateTime(Instant instant) {
        // The instant itself is unchanged; only its fields are expressed at offset zero. An
        // instant shown as 18:30 in a zone five hours ahead of UTC therefore reads 13:30.
        return instant.atOffset(ZoneOffset.UTC);
    }

    public static void setChannelDescription(NotificationChannel channel) {
        channel.setDescription("This is Psychology Facts Channel");
    }

    public static void clipOutPath(Canvas canvas, Path path) {
        canvas.clipOutPath(path);
    }

    public static void clipOutRect(Canvas canvas, RectF rectF) {
        canvas.clipOutRect(rectF);
    }

    public static void createDirectories(java.nio.file.Path path, FileAttribute[] attributes) throws IOException {
        // Creates any missing parent directories and succeeds if the directory already exists. It
        // throws if the path exists as something other than a directory.
        Files.createDirectories(path, attributes);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager manager) {
        return manager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static void enableLights(NotificationChannel channel) {
        channel.enableLights(true);
    }
}
