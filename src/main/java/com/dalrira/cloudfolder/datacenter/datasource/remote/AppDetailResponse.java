/*
 * Fixes the element type to AppDetail so Gson can build the data list.
 */
package com.dalrira.cloudfolder.datacenter.datasource.remote;

public class AppDetailResponse extends ApiResponse<AppDetail> {
}
