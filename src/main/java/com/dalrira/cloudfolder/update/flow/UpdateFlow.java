/*
 * Base for one update step that runs as a link in a handler chain. dispatch takes the chain
 * argument and start runs onHandle with it. The step reports back to its registered listeners
 * through notifyResult and notifyFinished. When a Handler is set, handling, clean-up and listener
 * calls are posted to that Handler's thread; otherwise they run on the caller's thread. Each
 * exception thrown by the step or by a listener is printed and swallowed, so one failure does not
 * stop the other listeners.
 */
package com.dalrira.cloudfolder.update.flow;

import android.os.Handler;

import com.dalrira.cloudfolder.update.chain.ChainHandler;
import com.dalrira.cloudfolder.util.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class UpdateFlow extends ChainHandler {
    private List<UpdateListener> listeners = new ArrayList<UpdateListener>();
    private Handler handler;

    /**
     * The priority goes to ChainHandler unchanged; the install subclasses pass 1 for fetch, 2 for
     * install and 3 for clean.
     */
    public UpdateFlow(int priority) {
        super(priority);
    }

    /**
     * start, cleanUp and the notify methods read this field when they are called, so a change
     * affects only later calls.
     */
    public UpdateFlow setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * Null listeners are dropped, so the notify loops never call one; a listener added twice is
     * called twice.
     */
    public UpdateFlow addListener(UpdateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public void start(final UpdateBundle bundle) {
        Logger.debug("UpdateFlow", "onStart args= %s", bundle);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        onHandle(bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            try {
                onHandle(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void cleanUp() {
        Logger.debug("UpdateFlow", "cleanUp");

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        onCleanUp();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            try {
                onCleanUp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onCleanUp() {

    }

    protected void notifyFinished(final UpdateBundle result) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (UpdateListener listener : listeners) {
                        try {
                            listener.onFinish(UpdateFlow.this, result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            for (UpdateListener listener : listeners) {
                try {
                    listener.onFinish(UpdateFlow.this, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void notifyResult(final UpdateBundle bundle) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (UpdateListener listener : listeners) {
                        try {
                            listener.onResult(UpdateFlow.this, bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            for (UpdateListener listener : listeners) {
                try {
                    listener.onResult(UpdateFlow.this, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The cast has no check, so the chain must pass an UpdateBundle or null; any other type throws
     * ClassCastException before start runs.
     */
    @Override
    public void dispatch(Object args) {
        start((UpdateBundle) args);
    }
}
