/*
 * Keeps one process-wide store over the default SharedPreferences, with the favourite quotes and
 * reminders cached in memory as lists and saved back as Gson JSON under KEY_FAVOURITES and
 * KEY_ALARMS. Reads fill the cache lazily through readList. Every save replaces the cache and
 * writes the whole list again with apply, so memory and preferences agree after each call. refresh
 * drops only the cached lists and reset drops the whole store. initDefaults and refresh do nothing
 * until getInstance has built the store.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.galnonia.psychologicalfactsmulti.models.AlarmItem;
import com.galnonia.psychologicalfactsmulti.models.Quote;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * One shared store over the app's default SharedPreferences (the same file the settings screen
 * reads), with the favourite picture quotes and the daily reminders kept there as JSON lists.
 */
public final class FavouriteStore {
    /**
     * Null until the first getInstance call, and null again after reset.
     */
    public static FavouriteStore instance;

    public final SharedPreferences preferences;
    /**
     * One editor is kept for the store's whole life, and every put applies at once, so no edits
     * wait on it in a batch.
     */
    public final SharedPreferences.Editor editor;
    /**
     * Null means the favourites have not been read yet; getFavourites fills it.
     */
    public ArrayList<Quote> favourites;
    public ArrayList<AlarmItem> alarms;

    private FavouriteStore(Context context) {
        // The application context is kept instead of the caller's, so the store does not hold on
        // to any one screen.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        editor = preferences.edit();
    }

    /**
     * Returns the shared store, creating it on first use.
     */
    public static synchronized FavouriteStore getInstance(Context context) {
        // The check runs under the class lock, so two threads calling at once still build only one
        // store; the context of the first call is the one used.
        if (instance == null) {
            instance = new FavouriteStore(context);
        }
        return instance;
    }

    /**
     * Drops the shared store, so the next getInstance builds a fresh one.
     */
    public static synchronized void reset() {
        instance = null;
    }

    /**
     * Drops the cached favourites and reminders, so the next read takes them from the preferences
     * again; screens call it on resume to pick up changes made elsewhere.
     */
    public static synchronized void refresh() {
        if (instance != null) {
            instance.favourites = null;
            instance.alarms = null;
        }
    }

    /**
     * Loads the favourites and reminders into the cache of the shared store, if there is one.
     */
    public static synchronized void initDefaults() {
        if (instance != null) {
            instance.getFavourites();
            instance.getAlarms();
        }
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    /**
     * The value comes first, then the key.
     */
    public void putInt(int value, String key) {
        editor.putInt(key, value).apply();
    }

    /**
     * The stored favourite quotes, an empty list when none are stored or the JSON can't be read.
     */
    public synchronized ArrayList<Quote> getFavourites() {
        if (favourites == null) {
            favourites = readList("KEY_FAVOURITES", new TypeToken<ArrayList<Quote>>() { });
        }
        return favourites;
    }

    /**
     * The given list becomes the cache itself, so later changes the caller makes to it show up in
     * getFavourites even without another save.
     */
    public synchronized void saveFavourites(ArrayList favourites) {
        this.favourites = favourites;
        putString("KEY_FAVOURITES", new Gson().toJson(favourites));
    }

    /**
     * A quote is a favourite when the stored list holds one with the same id.
     */
    public boolean isFavourite(Quote quote) {
        return quote != null && getFavourites().contains(quote);
    }

    /**
     * Adds the quote, marked "1", unless a quote with the same id is already stored.
     */
    public synchronized void addFavourite(Quote quote) {
        ArrayList<Quote> list = getFavourites();
        // With a stored [a, b] and quote c, c is marked, appended and the three-item list is
        // written; adding a again changes nothing.
        if (quote != null && !list.contains(quote)) {
            quote.setFavourite("1");
            list.add(quote);
            saveFavourites(list);
        }
    }

    /**
     * The stored reminders, an empty list when none are stored.
     */
    public synchronized ArrayList<AlarmItem> getAlarms() {
        if (alarms == null) {
            alarms = readList("KEY_ALARMS", new TypeToken<ArrayList<AlarmItem>>() { });
        }
        return alarms;
    }

    /**
     * Stores the reminder, replacing a stored one with the same alarm id. Writes go to a new list,
     * so a list handed out by getAlarms can be walked while its reminders are saved.
     */
    public synchronized void saveAlarm(AlarmItem alarm) {
        // Removing and then adding puts a replaced reminder at the end: saving id 2 into [1, 2, 3]
        // gives [1, 3, 2].
        ArrayList<AlarmItem> list = new ArrayList<>(getAlarms());
        removeAlarm(list, alarm);
        list.add(alarm);
        alarms = list;
        putString("KEY_ALARMS", new Gson().toJson(list));
    }

    /**
     * Drops every reminder with this alarm id and writes the rest; an id that isn't stored leaves
     * the list as it was, but the list is still written again.
     */
    public synchronized void deleteAlarm(AlarmItem alarm) {
        ArrayList<AlarmItem> list = new ArrayList<>(getAlarms());
        removeAlarm(list, alarm);
        alarms = list;
        putString("KEY_ALARMS", new Gson().toJson(list));
    }

    private static void removeAlarm(ArrayList<AlarmItem> list, AlarmItem alarm) {
        // Walks from the end, so a removal does not shift items not yet checked; every match is
        // removed, not just the first.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getAlarmID() == alarm.getAlarmID()) {
                list.remove(i);
            }
        }
    }

    /**
     * A failure to read or parse is logged and gives an empty list, so callers never receive null.
     */
    private <T> ArrayList<T> readList(String key, TypeToken<ArrayList<T>> type) {
        try {
            // A missing key gives the default, which the emptiness check skips.
            String json = preferences.getString(key, "");
            if (!json.isEmpty()) {
                ArrayList<T> list = new Gson().fromJson(json, type.getType());
                // Gson returns null for the JSON literal null; that case falls through to the
                // empty list.
                if (list != null) return list;
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return new ArrayList<>();
    }
}
