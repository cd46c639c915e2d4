package com.raldeto.king;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int colorAccent = 0x7f060031;
        public static final int colorPrimary = 0x7f060032;
        public static final int colorPrimaryDark = 0x7f060033;
    }

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin = 0x7f07009f;
        public static final int activity_vertical_margin = 0x7f0700a0;
    }

    public static final class drawable {
        private drawable() {}

        public static final int game_bg = 0x7f080099;
        public static final int gk_progress = 0x7f08009a;
        public static final int gk_progress_bg = 0x7f08009b;
        public static final int icon = 0x7f08009c;
        public static final int ya_splash = 0x7f08009d;
    }

    public static final class id {
        private id() {}

        public static final int activity_main = 0x7f09010a;
        public static final int layout = 0x7f09010b;
        public static final int logoView = 0x7f09010c;
        public static final int tipsView = 0x7f09010d;
        public static final int ya_imgBg = 0x7f09010e;
        public static final int ya_ivProgress = 0x7f09010f;
        public static final int ya_progressBar = 0x7f090110;
        public static final int ya_rlLoading = 0x7f090111;
        public static final int ya_rlLoadingParent = 0x7f090112;
        public static final int ya_rlProgress = 0x7f090113;
        public static final int ya_rlProgressParent = 0x7f090114;
        public static final int ya_rlSplash = 0x7f090115;
        public static final int ya_splash_img = 0x7f090116;
        public static final int ya_tvProgress = 0x7f090117;
        public static final int ya_tvProgressTips = 0x7f090118;
        public static final int ya_tvTips = 0x7f090119;
        public static final int ya_webview = 0x7f09011a;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_main = 0x7f0c003b;
        public static final int splash_dialog = 0x7f0c0040;
        public static final int ya_activity_main = 0x7f0c0041;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f0f001c;
        public static final int gk_check_update = 0x7f0f0060;
        public static final int gk_extract = 0x7f0f0061;
        public static final int gk_load_channel = 0x7f0f0062;
        public static final int gk_load_game = 0x7f0f0063;
        public static final int gk_reload_channel = 0x7f0f0064;
        public static final int gk_unzip = 0x7f0f0065;
        public static final int gk_update_res = 0x7f0f0066;
    }

    public static final class style {
        private style() {}

        public static final int AppTheme = 0x7f100183;
        public static final int Splash = 0x7f100184;
        public static final int UnityThemeSelector = 0x7f100185;
    }
}
