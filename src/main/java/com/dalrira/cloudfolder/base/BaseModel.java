package com.dalrira.cloudfolder.base;

/**
 * Base type of the stored models an update configuration may carry.
 */
public class BaseModel {
}
