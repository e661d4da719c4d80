package sdk.fuyun.shanyan;

public final class R {
    public static final class mipmap {
        public static final int loading_progress=0x7f030000;
    }

    public static final class anim {
        public static final int umcsdk_anim_loading=0x7f05001f;
    }

    public static final class drawable {
        public static final int onekeybackground=0x7f02016d;
        public static final int umcsdk_shap_bg=0x7f0202bc;
    }

    public static final class id {
        public static final int ivProgress=0x7f1001a6;
        public static final int tvText=0x7f1001a7;
    }

    public static final class string {
        public static final int app_name=0x7f090062;
    }

    public static final class layout {
        public static final int dialog_layout=0x7f04005a;
    }

    public static final class style {
        public static final int LoadDialog=0x7f0b00f4;
    }
}
