package a;

/**
 * Stand-in for the obfuscated continuation interface of the Bolts task library (bolts.Continuation):
 * receives the finished task and returns the next result.
 */
public interface f<TIn, TOut> {
    TOut a(h<TIn> task) throws Exception;
}
