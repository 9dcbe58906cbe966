/*
 * A request that carries only the BaseRequest fields and adds no parameters.
 */
package com.dalrira.cloudfolder.datacenter.ad;

public class SimpleRequest extends BaseRequest {
}
