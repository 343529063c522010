package common;

import java.util.List;

public class Reducer {

    /** Folds the list from the left, starting from initial. */
    public static <T, A> A reduce(List<T> items, A initial, Combiner<T, A, A> combiner) {
        A result = initial;
        for (T item : items) {
            result = combiner.apply(item, result);
        }
        return result;
    }
}
