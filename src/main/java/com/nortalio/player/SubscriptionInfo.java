/*
 * Holds one process-wide set of subscription settings stored as strings, with int views that fall
 * back to defaults when a value is missing. getInstance creates the object on first use and
 * setDefaultInstance drops it, so the next getInstance returns a new object with every field back
 * at its starting value.
 */
package com.nortalio.player;

public class SubscriptionInfo {
    private static final Object LOCK = new Object();
    /**
     * Null until the first getInstance, and again after setDefaultInstance.
     */
    private static SubscriptionInfo ourInstance;

    /**
     * Starts null, unlike the empty-string fields, which is the case getIntId handles.
     */
    String id;
    String name = "";
    String status = "";
    String banner_ad = "";
    String table_ad = "";
    String table_ad_frequency;
    String download = "";
    String time_offline = "";
    String display_trial_message = "";
    String trial_message = "";

    private SubscriptionInfo() {
    }

    public static SubscriptionInfo getInstance() {
        if (ourInstance == null) {
            synchronized (LOCK) {
                ourInstance = new SubscriptionInfo();
            }
        }
        return ourInstance;
    }

    public static void setDefaultInstance(){
        // Only drops the reference; anyone still holding the old object keeps its values.
        ourInstance = null;
    }

    public String getId() {
        return id;
    }

    public int getIntId() {
        // A null id gives 1; a non-numeric id, including "", makes Integer.valueOf throw
        // NumberFormatException.
        if(getId() != null){
            return Integer.valueOf(getId());
        } else {
            return 1;
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBanner_ad() {
        return banner_ad;
    }

    public int getBanner_ad_int() {
        // Null or empty gives 1, "3" gives 3, and a non-numeric value throws
        // NumberFormatException.
        return banner_ad != null && !banner_ad.isEmpty() ? Integer.valueOf(banner_ad) : 1;
    }

    public void setBanner_ad(String banner_ad) {
        this.banner_ad = banner_ad;
    }

    public String getTable_ad() {
        return table_ad;
    }

    public int getTable_ad_int() {
        return table_ad != null && !table_ad.isEmpty() ? Integer.valueOf(table_ad) : 1;
    }

    public void setTable_ad(String table_ad) {
        this.table_ad = table_ad;
    }

    public String getTable_ad_frequency() {
        // Stores "0" back into the field, so this getter also writes, and later reads see "0".
        if(table_ad_frequency == null || table_ad_frequency.isEmpty()){
            table_ad_frequency = "0";
        }
        return table_ad_frequency;
    }

    public int getIntTable_ad_frequency() {
        // Because the getter substitutes "0", an unset frequency comes out here as 0.
        if(getTable_ad_frequency() != null){
            return Integer.valueOf(getTable_ad_frequency());
        } else {
            return 5;
        }
    }

    public void setTable_ad_frequency(String table_ad_frequency) {
        this.table_ad_frequency = table_ad_frequency;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getTime_offline() {
        return time_offline;
    }

    public void setTime_offline(String time_offline) {
        this.time_offline = time_offline;
    }

    public String getDisplay_trial_message() {
        return display_trial_message;
    }

    public void setDisplay_trial_message(String display_trial_message) {
        this.display_trial_message = display_trial_message;
    }

    public String getTrial_message() {
        return trial_message;
    }

    public void setTrial_message(String trial_message) {
        this.trial_message = trial_message;
    }
}
