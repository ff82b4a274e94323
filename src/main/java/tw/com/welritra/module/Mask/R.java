package tw.com.welritra.module.Mask;

public final class R {
    public static final class drawable {
        public static final int ic_back_button=0x7f020069;
        public static final int ic_camera_button=0x7f02006b;
        public static final int ic_ok_button=0x7f020082;
        public static final int range_camera_cut=0x7f020091;
        public static final int range_camera_frame=0x7f020092;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class id {
        public static final int action_crop=0x7f06001b;
        public static final int action_retake=0x7f06001c;
        public static final int img=0x7f060007;
        public static final int imageButtonOk=0x7f060009;
        public static final int imageButtonRetake=0x7f060008;
        public static final int mask_view=0x7f060006;
    }
    public static final class layout {
        public static final int activity_crop_picture=0x7f030001;
        public static final int activity_main=0x7f030002;
    }
    public static final class menu {
        public static final int menu=0x7f0b0001;
    }
    public static final class string {
        public static final int action_settings=0x7f090000;
        public static final int app_name=0x7f090001;
        public static final int hello_world=0x7f09001b;
    }

}
