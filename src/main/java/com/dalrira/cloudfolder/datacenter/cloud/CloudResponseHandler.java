/*
 * Callback shared by CloudManager's single and multi-API requests.
 */
package com.dalrira.cloudfolder.datacenter.cloud;

/**
 * Receives the body of a cloud API, or null when it could not be had.
 */
public interface CloudResponseHandler {
    void onData(String json);
}
