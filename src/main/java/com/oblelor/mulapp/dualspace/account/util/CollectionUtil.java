package com.oblelor.mulapp.dualspace.account.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.network.Callback;

public class CollectionUtil {

    /**
     * 通过 hashSet 的特性，将输入 list 变成没有重复 item 的有序 list
     * @param objects 输入的 list
     */
    public static void dedupeKeepLast(List objects) {
        Set hashSet = new HashSet();
        List arrayList = new ArrayList();
        for (Object ob : objects) {
            if (hashSet.add(ob)) {
                arrayList.add(ob);
            } else {
                arrayList.remove(ob);
                arrayList.add(ob);
            }
        }

        objects.clear();
        objects.addAll(arrayList);
    }


    /**
     * Returns true if the given list is null, or is empty.
     */
    public static boolean isNullOrEmpty(List list) {
        return list == null || list.size() == 0;
    }



    public static void sortCopyOnWriteList(CopyOnWriteArrayList list, Comparator comparator) {
        // Sorts a snapshot, then clear and addAll write it back; this is not atomic, so readers
        // can briefly see an empty list and concurrent adds in between can be lost.
        List sortedList = Arrays.asList(list.toArray());
        Collections.sort(sortedList, comparator);

        list.clear();
        list.addAll(sortedList);
    }

    /** The items for which the callback answers true, in order. */
    public static <T> List<T> filter(List<T> list, Callback<T, Boolean> callback) {
        List<T> result = new ArrayList<>();
        for (T item : list) {
            if (Boolean.TRUE.equals(callback.call(item))) {
                result.add(item);
            }
        }
        return result;
    }

    /** The callback's answer for each item, in order. */
    public static <T, R> List<R> map(List<T> list, Callback<T, R> callback) {
        List<R> result = new ArrayList<>();
        for (T item : list) {
            result.add(callback.call(item));
        }
        return result;
    }
}
