/*
 * Holds app-wide configuration and the current user's id and name as strings in one shared
 * instance. getInstance creates the instance lazily under a lock. setDefaultInstance drops the
 * instance, so the next getInstance starts from fresh fields, while holders of the old reference
 * keep its values. Only creation and reset are synchronized; getters and setters read and write
 * plain fields without locking.
 */
package com.nortalio.player;

public class ConfigSingleton {

    /**
     * Private monitor guarding creation and reset of the instance, so that two threads cannot each
     * build one.
     */
    private static final Object LOCK = new Object();
    String allow_subscription;
    String subscription_message;
    String play_count_sec;
    String play_count_percentage;
    String id;
    String home_refresh;
    String default_category;
    String current_category;
    /**
     * User id and name start as empty strings, unlike the other fields, which start null.
     */
    String user_id = "";
    String user_name = "";
    private static ConfigSingleton ourInstance = null;

    private ConfigSingleton() {
    }

    public static ConfigSingleton getInstance() {
        synchronized (LOCK) {
            if (ourInstance == null) {
                ourInstance = new ConfigSingleton();
            }
            return ourInstance;
        }
    }

    public static void setDefaultInstance() {
        synchronized (LOCK) {
            ourInstance = null;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHome_refresh() {
        return home_refresh;
    }

    public int getHome_refresh_int() {
        // Falls back to 7200 (120 * 60) when unset. A non-numeric string throws
        // NumberFormatException from Integer.parseInt.
        return home_refresh == null ? 120 * 60 : Integer.parseInt(home_refresh);
    }

    public void setHome_refresh(String home_refresh) {
        this.home_refresh = home_refresh;
    }

    public String getAllow_subscription() {
        return allow_subscription;
    }

    public void setAllow_subscription(String allow_subscription) {
        this.allow_subscription = allow_subscription;
    }

    public String getSubscription_message() {
        return subscription_message;
    }

    public void setSubscription_message(String subscription_message) {
        this.subscription_message = subscription_message;
    }

    public String getPlay_count_sec() {
        return play_count_sec;
    }

    public void setPlay_count_sec(String play_count_sec) {
        this.play_count_sec = play_count_sec;
    }

    public String getPlay_count_percentage() {
        return play_count_percentage;
    }

    public void setPlay_count_percentage(String play_count_percentage) {
        this.play_count_percentage = play_count_percentage;
    }

    public String getDefault_category() {
        return default_category;
    }

    public void setDefault_category(String default_category) {
        this.default_category = default_category;
    }

    public void setUserID(String user_id) {
        this.user_id = user_id;
    }

    public String getUserID() {
        return user_id;
    }

    public void setUserName(String user_name) {
        this.user_name = user_name;
    }

    public String getUserName() {
        return user_name;
    }

    public void setCurrent_category(String current_category) {
        this.current_category = current_category;
    }

    public String getCurrent_category() {
        return current_category;
    }
}
