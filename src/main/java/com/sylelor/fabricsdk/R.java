package com.sylelor.fabricsdk;

public final class R {
    public static final class string {
        /**  app name
         */
        public static final int app_name=0x7f0700a0;
    }
}
