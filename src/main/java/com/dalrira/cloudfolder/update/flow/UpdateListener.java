/*
 * Callback that receives the reporting update step and its result bundle.
 */
package com.dalrira.cloudfolder.update.flow;

import com.dalrira.cloudfolder.update.chain.Callback;

public interface UpdateListener extends Callback<UpdateFlow, UpdateBundle> {
}
