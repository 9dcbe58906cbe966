/*
 * An empty base type that the response classes extend.
 */
package com.dalrira.cloudfolder.datacenter.ad;

public class BaseResponse {
}
