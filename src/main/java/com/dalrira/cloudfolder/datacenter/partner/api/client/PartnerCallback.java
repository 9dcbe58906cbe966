package com.dalrira.cloudfolder.datacenter.partner.api.client;

/**
 * The answer of a partner request: exactly one of these is called.
 */
public interface PartnerCallback {

    /** No answer came: the server could not be reached or the answer could not be read. */
    void onFailure();

    /** The server answered with a body. */
    void onSuccess(String result);

    /** The server answered with an empty body. */
    void onEmpty();

    /** The server refused the request; the message tells its status. */
    void onError(String message);
}
