package com.ixvivex;

/** Application-local resource IDs. */
public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ic_splash_icon = 2130968585;
        public static int splash_background = 2130968599;
        public static int ic_launcher_background = 2130968583;
        public static int ic_launcher_foreground = 2130968584;
        private drawable() {
        }
    }

    public static final class color {
        public static int white = 2130837519;
        public static int black = 2130837506;
        public static int purple_700 = 2130837513;
        public static int teal_200 = 2130837515;
        public static int teal_700 = 2130837516;
        public static int purple_200 = 2130837511;
        public static int purple_500 = 2130837512;
        public static int splash_bg = 2130837514;
        private color() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131230720;
        public static int ic_launcher_round = 2131230721;
        private mipmap() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131492867;
        public static int data_extraction_rules = 2131492865;
        public static int backup_rules = 2131492864;
        public static int file_paths = 2131492866;
        private xml() {
        }
    }

    public static final class string {
        public static int app_name = 2131296257;
        private string() {
        }
    }

    public static final class style {
        public static int Theme_IxviVex_Splash = 2131361801;
        public static int Theme_IxviVex = 2131361800;
        private style() {
        }
    }
}
