package com.synovan.sdk.common;

public class Constants {

    public static class Position {

        public static String describe(int position) {
            return String.valueOf(position);
        }
    }
}
