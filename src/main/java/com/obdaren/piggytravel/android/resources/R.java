package com.obdaren.piggytravel.android.resources;

public final class R {
    public static final class string {
        public static final int app_name=0x7f080060;
    }
    public static final class drawable {
        public static final int app_icon=0x7f02005e;
        public static final int app_icon_background=0x7f02005f;
        public static final int app_icon_foreground=0x7f020060;
        public static final int app_icon_round=0x7f020061;
        public static final int notify_icon_small=0x7f0200cc;
    }
}
