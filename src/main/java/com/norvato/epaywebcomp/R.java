package com.norvato.epaywebcomp;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static int activity_horizontal_margin=0x7f040000;
        public static int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static int activity=0x7f080000;
    }
    public static final class layout {
        public static int activity_auth_request=0x7f030000;
    }
    public static final class menu {
        public static int auth_request=0x7f070000;
        public static int result=0x7f070001;
    }
    public static final class string {
        public static int app_name=0x7f050000;
    }
    public static final class style {
        public static int AppBaseTheme=0x7f060000;
        public static int AppTheme=0x7f060001;
    }
}
