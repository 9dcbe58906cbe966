/*
 * Captures the current epoch time in milliseconds as a decimal string when constructed.
 */
package com.dalrira.cloudfolder.datacenter.ad;

public class RequestTimestamp {

    private String timestamp;

    public RequestTimestamp() {
        timestamp = String.valueOf(System.currentTimeMillis());
    }
}
