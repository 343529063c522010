package ad.network;

/**
 * A function from T to R.
 */
public interface Callback<T, R> {
    R call(T t);
}
