package common;

/**
 * Combines an item with an accumulated value.
 */
public interface Combiner<T, A, R> {
    R apply(T item, A accumulated);
}
