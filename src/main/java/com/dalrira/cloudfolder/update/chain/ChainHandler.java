package com.dalrira.cloudfolder.update.chain;

/**
 * 链式处理
 */
public abstract class ChainHandler<T> {

    private int priority;

    /**
     * forward() travels along previous and process() along next, so the two run in opposite
     * directions.
     */
    private ChainHandler<T> previous;
    private ChainHandler<T> next;

    public ChainHandler(int priority){
        this.priority = priority;
    }

    protected abstract void onHandle(T data);

    protected abstract void onHandled(T data);

    public int getPriority() {
        return priority;
    }

    /**
     * Also sets previous.next to this, keeping both links consistent; null simply ends the chain.
     */
    public ChainHandler setPrevious(ChainHandler<T> previous){
        this.previous = previous;
        if(null != previous){
            previous.setNext(this);
        }
        return this;
    }

    public ChainHandler setNext(ChainHandler<T> next){
        this.next = next;
        return this;
    }

    public void dispatch(T data){
        this.onHandle(data);
    }

    public void forward(T data){
        if(null != previous) {
            previous.dispatch(data);
        }
    }

    /**
     * Runs this handler's onHandled first, then every handler reached through next in turn.
     */
    public void process(T data) {
        this.onHandled(data);
        if(null != next) {
            next.process(data);
        }
    }
}
