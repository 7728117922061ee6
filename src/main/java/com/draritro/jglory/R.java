package com.draritro.jglory;

public final class R {
    public static final class anim {
        public static final int wobble=0x7f040000;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f070000;
        public static final int ga_reportUncaughtExceptions=0x7f070001;
    }
    public static final class dimen {
        public static final int padding_large=0x7f080002;
        public static final int padding_medium=0x7f080001;
        public static final int padding_small=0x7f080000;
    }
    public static final class drawable {
        public static final int adc_arrow=0x7f020000;
        public static final int adc_download=0x7f020001;
        public static final int adc_featured_box_gradient=0x7f020002;
        public static final int adc_featured_gradient=0x7f020003;
        public static final int adc_stub=0x7f020004;
        public static final int adc_title_bg_blue=0x7f020005;
        public static final int button_large_blue=0x7f020006;
        public static final int button_large_blue_bg=0x7f020007;
        public static final int button_large_blue_pressed=0x7f020008;
        public static final int dialog_background=0x7f020009;
        public static final int ic_action_search=0x7f02000a;
        public static final int ic_launcher=0x7f02000b;
        public static final int play=0x7f02000c;
    }
    public static final class id {
        public static final int adView=0x7f0a0001;
        public static final int adc_btn_quit=0x7f0a0011;
        public static final int adc_btn_yes=0x7f0a0010;
        public static final int adc_quit_text=0x7f0a000f;
        public static final int cancel=0x7f0a0015;
        public static final int download=0x7f0a000b;
        public static final int emptyLabel=0x7f0a000d;
        public static final int emptyProgress=0x7f0a000c;
        public static final int featuredAppLayout=0x7f0a0004;
        public static final int featuredIconAppLayout=0x7f0a0002;
        public static final int featuredIconImage=0x7f0a0003;
        public static final int featuredImage=0x7f0a0006;
        public static final int featuredSlogan=0x7f0a0008;
        public static final int featuredTitle=0x7f0a0007;
        public static final int message=0x7f0a0012;
        public static final int rate=0x7f0a0013;
        public static final int rateLater=0x7f0a0014;
        public static final int slogan=0x7f0a000a;
        public static final int thumbnail=0x7f0a0009;
        public static final int title=0x7f0a0005;
        public static final int webview=0x7f0a000e;
        public static final int xmllayoutexample_rendersurfaceview=0x7f0a0000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int adc_featured_icon_view=0x7f030001;
        public static final int adc_featured_view=0x7f030002;
        public static final int adc_list_row=0x7f030003;
        public static final int adc_more_apps_listview=0x7f030004;
        public static final int adc_more_apps_webview=0x7f030005;
        public static final int adc_quit_dialog=0x7f030006;
        public static final int appirater=0x7f030007;
    }
    public static final class raw {
        public static final int json=0x7f050000;
    }
    public static final class string {
        public static final int app=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int ga_trackingId=0x7f060007;
        public static final int hello_world=0x7f060008;
        public static final int menu_settings=0x7f060009;
        public static final int rate=0x7f060004;
        public static final int rate_cancel=0x7f060006;
        public static final int rate_later=0x7f060005;
        public static final int rate_message=0x7f060003;
        public static final int rate_title=0x7f060002;
        public static final int title_activity_main=0x7f06000a;
    }
    public static final class style {
        public static final int AppTheme=0x7f090000;
    }
}
