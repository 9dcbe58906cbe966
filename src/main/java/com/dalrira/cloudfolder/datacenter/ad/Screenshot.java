package com.dalrira.cloudfolder.datacenter.ad;

import com.a.a.a.c_2;

/**
 * Holds one screenshot URL, which is null until set.
 */
public class Screenshot {
    @c_2(a = "originalUrl")
    private String originalUrl;

    public String getOriginalUrl() {
        return originalUrl;
    }
}
