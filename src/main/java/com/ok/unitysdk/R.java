package com.ok.unitysdk;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }

        public static final int NormalDialogStyle = 2131624145;
        public static final int PopWindowAnimStyle = 2131624160;
        public static final int PrivacyThemeDialog = 2131624161;
    }

    public static final class string {
        private string() {
        }

        public static final int loading_tips = 2131558462;
        public static final int privacy_agree = 2131558548;
        public static final int privacy_exit = 2131558549;
        public static final int privacy_tips = 2131558550;
        public static final int privacy_tips_key1 = 2131558551;
        public static final int privacy_tips_key2 = 2131558552;
        public static final int users_note = 2131558675;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int dialog_loading_img = 2131492866;
    }

    public static final class layout {
        private layout() {
        }

        public static final int dialog_loading = 2131427378;
        public static final int dialog_privacy = 2131427379;
    }

    public static final class id {
        private id() {
        }

        public static final int btn_enter = 2131230832;
        public static final int btn_exit = 2131230833;
        public static final int dialog_loading_view = 2131230893;
        public static final int layout_to_do = 2131231000;
        public static final int line = 2131231003;
        public static final int progressBar1 = 2131231203;
        public static final int tipTextView = 2131231313;
        public static final int tv_note = 2131231576;
        public static final int tv_privacy_scroll = 2131231580;
        public static final int tv_privacy_tips = 2131231581;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int dialog_loading = 2131165325;
        public static final int dialog_privacy_bg = 2131165326;
        public static final int loading_bg = 2131165381;
    }

    public static final class color {
        private color() {
        }

        public static final int colorAccent = 2131034159;
        public static final int colorBlack = 2131034160;
        public static final int colorBlue = 2131034161;
        public static final int colorGray = 2131034162;
        public static final int colorOrange = 2131034163;
        public static final int colorPrimary = 2131034164;
        public static final int colorPrimaryDark = 2131034165;
        public static final int colorWhite = 2131034166;
    }

    public static final class anim {
        private anim() {
        }

        public static final int dialog_enter = 2130771997;
        public static final int dialog_exit = 2130771998;
    }
}
