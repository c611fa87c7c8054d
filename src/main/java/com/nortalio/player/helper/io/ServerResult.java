/*
 * Holds two response strings, the raw JSON and an object response, each "" until set.
 */
package com.nortalio.player.helper.io;

public class ServerResult {
    String json = "";
    String objectResponse = "";

    public ServerResult() {
    }

    /**
     * Stores the arguments as given, so either may be null.
     */
    public ServerResult(String json, String objectResponse) {
        this.json = json;
        this.objectResponse = objectResponse;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setObjectResponse(String objectResponse) {
        this.objectResponse = objectResponse;
    }

    public String getJson() {
        return json;
    }

    public String getObjectResponse() {
        return objectResponse;
    }
}
