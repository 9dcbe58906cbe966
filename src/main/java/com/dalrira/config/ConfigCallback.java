/*
 * Receives the result Bundle that ConfigManager delivers for a registered request.
 */
package com.dalrira.config;

import android.os.Bundle;

public abstract class ConfigCallback {
    public abstract void onResult(Bundle config);
}
