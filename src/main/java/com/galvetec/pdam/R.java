package com.galvetec.pdam;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int banner=0x7f070000;
        public static final int splash=0x7f070002;
        public static final int web_view=0x7f070001;
    }
    public static final class integer {
        public static final int inter_times=0x7f050001;
        public static final int splash_screen=0x7f050000;
    }
    public static final class layout {
        public static final int main_activity=0x7f030000;
        public static final int splash_screen=0x7f030001;
    }
    public static final class string {
        public static final int admob_banner=0x7f040001;
        public static final int admob_interstitial=0x7f040002;
        public static final int app_name=0x7f040000;
        public static final int start_app_app_id=0x7f040004;
        public static final int start_app_developer_id=0x7f040003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
