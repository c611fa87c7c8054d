/*
 * Holds one shared set of subscription settings for the whole process, stored as strings as they
 * are set. Readers use the plain getters, or the int variants, which parse the text and substitute
 * a default when the field is still null.
 */
package com.projects.steve.nortalio;

public class SubscriptionInfo {

    /**
     * Created eagerly when the class loads, and the private constructor blocks other instances, so
     * every caller reads and writes this same object.
     */
    private static final SubscriptionInfo ourInstance = new SubscriptionInfo();

    public static SubscriptionInfo getInstance() {
        return ourInstance;
    }

    private SubscriptionInfo() {
    }

    /**
     * Package-private, so classes in this package can assign these fields directly without the
     * setters; each stays null until assigned.
     */
    String id;
    String name;
    String status;
    String banner_ad;
    String table_ad;
    String table_ad_frequency;
    String download;
    String time_offline;
    String display_trial_message;
    String trial_message;

    public String getId() {
        return id;
    }

    /**
     * Null yields 1; otherwise the text is parsed, and non-numeric text throws
     * NumberFormatException instead of falling back to the default.
     */
    public int getIntId(){
        return getId() != null ? Integer.valueOf(getId()) : 1;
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

    /**
     * Same parse-or-default rule: "0" returns 0, an unset field returns 1.
     */
    public int getBanner_ad_int(){
        return banner_ad != null ? Integer.valueOf(banner_ad) : 1;
    }

    public void setBanner_ad(String banner_ad) {
        this.banner_ad = banner_ad;
    }

    public String getTable_ad() {
        return table_ad;
    }

    public int getTable_ad_int(){
        return table_ad != null ? Integer.valueOf(table_ad) : 1;
    }

    public void setTable_ad(String table_ad) {
        this.table_ad = table_ad;
    }

    public String getTable_ad_frequency() {
        return table_ad_frequency;
    }

    /**
     * Defaults to 5 rather than 1 when unset, so "3" gives 3 and null gives 5.
     */
    public int getIntTable_ad_frequency(){
        return getTable_ad_frequency() != null ? Integer.valueOf(getTable_ad_frequency()) : 5;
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
