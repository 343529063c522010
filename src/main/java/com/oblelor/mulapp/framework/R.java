package com.oblelor.mulapp.framework;

public final class R {
    public static final class styleable {
        public static final int[] CircularImageView = new int[]{attr.fillColor, attr.radius};
        public static final int CircularImageView_fillColor = 0;
        public static final int CircularImageView_radius = 1;

    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0d0005;
        public static final int AppTheme = 0x7f0d0006;
    }

    public static final class string {
        public static final int app_name = 0x7f0c0033;
        public static final int full_time_format = 0x7f0c006a;
        public static final int hour_format = 0x7f0c0070;
        public static final int minute_format = 0x7f0c007d;
        public static final int seconds_format = 0x7f0c0092;
        public static final int copy_text = 0x7f0c004e;
        public static final int day_format = 0x7f0c0050;

    }

    public static final class attr {
        public static final int fillColor = 0x7f020077;
        public static final int radius = 0x7f0200be;

    }
}
