/*
 * Mutable holder of one reminder: its time as numbers and as text, its on/off state and the
 * request code of its scheduled alarm; NotificationListActivity fills it and FavouriteStore
 * persists it.
 */
package com.galnonia.psychologicalfactsmulti.models;

/**
 * A daily reminder, kept in the preferences store.
 */
public final class AlarmItem {
    /** The alarm's request code, as returned by NotificationHelper.scheduleDailyAlarm. */
    public long alarmID;
    /**
     * False means the alarm is cancelled but the reminder stays in the list.
     */
    public boolean alarmOn;
    /** 24-hour time, "HH:mm". */
    public String alarmTime;
    /**
     * Hour 0–23 and minute 0–59 from the time picker; these, not the text fields, are used when
     * the alarm is scheduled again.
     */
    public int hour;
    public int minute;
    /** 12-hour time for display, e.g. "08:00 AM". */
    public String alarmTimeAM_PM;

    public long getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(long alarmID) {
        this.alarmID = alarmID;
    }

    public boolean isAlarmOn() {
        return alarmOn;
    }

    public void setAlarmOn(boolean alarmOn) {
        this.alarmOn = alarmOn;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getAlarmTimeAM_PM() {
        return alarmTimeAM_PM;
    }

    public void setAlarmTimeAM_PM(String alarmTimeAM_PM) {
        this.alarmTimeAM_PM = alarmTimeAM_PM;
    }
}
