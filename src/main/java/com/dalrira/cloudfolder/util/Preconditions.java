package com.dalrira.cloudfolder.util;

public class Preconditions {
    /**
     * Throws NullPointerException if the passed in array of Objects contain any nulls.
     */
    public static void checkNotNull(String msg, Object...  objs) {
        // Passing no objects succeeds. Passing a null array throws from the loop itself.
        for(Object object : objs) {
            if(object == null) {
                throw new NullPointerException(msg);
            }
        }
    }

    public static void checkAllNotNull(Object...  objs) {
        for(int i=0; i<objs.length; i++) {
            if(objs[i] == null) {
                // The message names the index, for example "args[1] = null".
                throw new NullPointerException("args["+i+"] = null");
            }
        }
    }
}
