/*
 * Factory giving a new io-to-main transformer per call, with T inferred by the caller.
 */
package com.oblalor.network;

public class SchedulerTransformers {


    public static <T> IoMainSchedulerTransformer<T> ioMainTransformer() {
        return new IoMainSchedulerTransformer<T>();
    }

}
