package com.ixdadex.light.af;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int msp_icon=0x7f020001;
    }
    public static final class string {
        public static final int action_settings=0x7f030001;
        public static final int app_name=0x7f030000;
        public static final int hello_world=0x7f030002;
        public static final int sf_class_name=0x7f030003;
    }
    public static final class style {
        public static final int AppTheme=0x7f040000;
        public static final int Bottom_Btn=0x7f040001;
        public static final int Theme_UPPay=0x7f040003;
        public static final int qianbaihui=0x7f040002;
    }
}
