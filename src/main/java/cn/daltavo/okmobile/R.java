package cn.daltavo.okmobile;

/**
 * 资源 ID 常量。
 */
public final class R {
    private R() {}

    public static final class string {
        public static int app_name = 2131689500;
        public static int loading = 2131689527;
        public static int retry = 2131689634;
        public static int network_error = 2131689628;
        public static int share_title = 2131689639;
        public static int upload_take_photo = 2131689648;
        public static int upload_pick_file = 2131689647;
        public static int upload_no_camera = 2131689645;
        public static int upload_no_picker = 2131689646;
        public static int upload_failed = 2131689643;
        public static int upload_need_camera = 2131689644;
        private string() {}
    }

    public static final class id {
        public static int webView = 2131231208;
        public static int progressBar = 2131231073;
        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        private layout() {}
    }

    public static final class drawable {
        public static int splash_background = 2131165408;
        public static int splash_logo = 2131165409;
        private drawable() {}
    }

    public static final class color {
        public static int black = 2131034145;
        public static int white = 2131034888;
        public static int ok_primary = 2131034863;
        public static int ok_primary_dark = 2131034864;
        public static int ok_accent = 2131034861;
        public static int ok_splash_bg = 2131034865;
        public static int ok_background = 2131034862;
        private color() {}
    }

    public static final class xml {
        public static int file_paths = 2131886080;
        public static int network_security_config = 2131886081;
        private xml() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
        private mipmap() {}
    }

    public static final class style {
        public static int Theme_OKMobile = 2131755633;
        public static int Theme_OKMobile_Splash = 2131755634;
        private style() {}
    }
}
