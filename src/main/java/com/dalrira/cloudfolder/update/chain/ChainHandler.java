package com.dalrira.cloudfolder.update.chain;

/**
 * 链式处理
 */
public abstract class ChainHandler<T> {

    private int priority;

    /**
     * forward() travels along successor and process() along predecessor, so the two run in
     * opposite directions.
     */
    private ChainHandler<T> successor;
    private ChainHandler<T> predecessor;

    public ChainHandler(int priority){
        this.priority = priority;
    }

    protected abstract void onHandle(T data);

    protected abstract void onHandled(T data);

    public int getPriority() {
        return priority;
    }

    /**
     * Also sets successor.predecessor to this, keeping both links consistent; null simply ends the
     * chain.
     */
    public ChainHandler setSuccessor(ChainHandler<T> successor){
        this.successor = successor;
        if(null != successor){
            successor.setPredecessor(this);
        }
        return this;
    }

    public ChainHandler setPredecessor(ChainHandler<T> predecessor){
        this.predecessor = predecessor;
        return this;
    }

    public void dispatch(T data){
        this.onHandle(data);
    }

    public void forward(T data){
        if(null != successor) {
            successor.dispatch(data);
        }
    }

    /**
     * Runs this handler's onHandled first, then every handler reached through predecessor in turn.
     */
    public void process(T data) {
        this.onHandled(data);
        if(null != predecessor) {
            predecessor.process(data);
        }
    }
}
