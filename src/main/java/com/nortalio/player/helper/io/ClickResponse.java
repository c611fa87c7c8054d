/*
 * Plain holder for a click event: a clicked flag, a time string, a was-ready string and a
 * visibility flag, with getters and setters and no logic.
 */
package com.nortalio.player.helper.io;

public class ClickResponse {
    boolean buttonClicked;
    String time = "";
    String wasReady = "";
    boolean isVisible;

    public ClickResponse() {
    }

    /**
     * The no-arg constructor leaves both strings as "", while this one stores whatever it is
     * given, null included.
     */
    public ClickResponse(boolean buttonClicked, String time, String wasReady, boolean isVisible) {
        this.buttonClicked = buttonClicked;
        this.time = time;
        this.wasReady = wasReady;
        this.isVisible = isVisible;
    }

    public boolean isButtonClicked() {
        return buttonClicked;
    }

    public void setButtonClicked(boolean buttonClicked) {
        this.buttonClicked = buttonClicked;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWasReady() {
        return wasReady;
    }

    public void setWasReady(String wasReady) {
        this.wasReady = wasReady;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
