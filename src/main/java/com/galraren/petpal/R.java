package com.galraren.petpal;

public final class R {
    public static final class attr {
        public static final int cameraBearing=0x7f010001;
        public static final int cameraTargetLat=0x7f010002;
        public static final int cameraTargetLng=0x7f010003;
        public static final int cameraTilt=0x7f010004;
        public static final int cameraZoom=0x7f010005;
        public static final int mapType=0x7f010000;
        public static final int uiCompass=0x7f010006;
        public static final int uiRotateGestures=0x7f010007;
        public static final int uiScrollGestures=0x7f010008;
        public static final int uiTiltGestures=0x7f010009;
        public static final int uiZoomControls=0x7f01000a;
        public static final int uiZoomGestures=0x7f01000b;
        public static final int useViewLifecycle=0x7f01000c;
        public static final int zOrderOnTop=0x7f01000d;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f050000;
        public static final int common_signin_btn_dark_text_default=0x7f050001;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_dark_text_pressed=0x7f050004;
        public static final int common_signin_btn_default_background=0x7f050005;
        public static final int common_signin_btn_light_text_default=0x7f050006;
        public static final int common_signin_btn_light_text_disabled=0x7f050007;
        public static final int common_signin_btn_light_text_focused=0x7f050008;
        public static final int common_signin_btn_light_text_pressed=0x7f050009;
        public static final int common_signin_btn_text_dark=0x7f05000a;
        public static final int common_signin_btn_text_light=0x7f05000b;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int am_cat_01=0x7f020000;
        public static final int am_cat_02=0x7f020001;
        public static final int am_cat_03=0x7f020002;
        public static final int am_cat_04=0x7f020003;
        public static final int am_cat_05=0x7f020004;
        public static final int am_cat_06=0x7f020005;
        public static final int am_cat_07=0x7f020006;
        public static final int am_cat_08=0x7f020007;
        public static final int am_cat_09=0x7f020008;
        public static final int am_cat_10=0x7f020009;
        public static final int am_cat_11=0x7f02000a;
        public static final int am_cat_12=0x7f02000b;
        public static final int am_cat_13=0x7f02000c;
        public static final int am_cat_14=0x7f02000d;
        public static final int am_cat_15=0x7f02000e;
        public static final int am_cat_16=0x7f02000f;
        public static final int am_cat_17=0x7f020010;
        public static final int am_cat_18=0x7f020011;
        public static final int am_cat_19=0x7f020012;
        public static final int am_dog_01=0x7f020013;
        public static final int am_dog_02=0x7f020014;
        public static final int am_dog_03=0x7f020015;
        public static final int am_dog_04=0x7f020016;
        public static final int am_dog_05=0x7f020017;
        public static final int am_dog_06=0x7f020018;
        public static final int am_dog_07=0x7f020019;
        public static final int am_dog_08=0x7f02001a;
        public static final int am_dog_09=0x7f02001b;
        public static final int am_dog_10=0x7f02001c;
        public static final int am_dog_11=0x7f02001d;
        public static final int am_dog_12=0x7f02001e;
        public static final int am_dog_13=0x7f02001f;
        public static final int am_dog_14=0x7f020020;
        public static final int am_dog_15=0x7f020021;
        public static final int am_dog_16=0x7f020022;
        public static final int am_dog_17=0x7f020023;
        public static final int am_dog_18=0x7f020024;
        public static final int am_dog_19=0x7f020025;
        public static final int am_dog_20=0x7f020026;
        public static final int am_dog_21=0x7f020027;
        public static final int am_dog_22=0x7f020028;
        public static final int am_loading_01=0x7f020029;
        public static final int am_loading_02=0x7f02002a;
        public static final int am_loading_03=0x7f02002b;
        public static final int am_loading_04=0x7f02002c;
        public static final int am_loading_05=0x7f02002d;
        public static final int am_loading_06=0x7f02002e;
        public static final int am_loading_07=0x7f02002f;
        public static final int am_loading_08=0x7f020030;
        public static final int am_loading_09=0x7f020031;
        public static final int am_loading_10=0x7f020032;
        public static final int am_loading_11=0x7f020033;
        public static final int am_loading_12=0x7f020034;
        public static final int am_loading_13=0x7f020035;
        public static final int am_loading_14=0x7f020036;
        public static final int am_loading_15=0x7f020037;
        public static final int am_loading_16=0x7f020038;
        public static final int am_loading_17=0x7f020039;
        public static final int am_loading_18=0x7f02003a;
        public static final int am_loading_19=0x7f02003b;
        public static final int am_loading_20=0x7f02003c;
        public static final int am_loading_21=0x7f02003d;
        public static final int am_pig_01=0x7f02003e;
        public static final int am_pig_02=0x7f02003f;
        public static final int am_pig_03=0x7f020040;
        public static final int am_pig_04=0x7f020041;
        public static final int am_pig_05=0x7f020042;
        public static final int am_pig_06=0x7f020043;
        public static final int am_pig_07=0x7f020044;
        public static final int am_pig_08=0x7f020045;
        public static final int am_pig_09=0x7f020046;
        public static final int am_pig_10=0x7f020047;
        public static final int am_pig_11=0x7f020048;
        public static final int am_pig_12=0x7f020049;
        public static final int am_pig_13=0x7f02004a;
        public static final int battery=0x7f02004b;
        public static final int bg_ad_page=0x7f02004c;
        public static final int bg_choose=0x7f02004d;
        public static final int bg_loading=0x7f02004e;
        public static final int bg_page=0x7f02004f;
        public static final int common_signin_btn_icon_dark=0x7f020050;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020051;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020052;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020053;
        public static final int common_signin_btn_icon_disabled_light=0x7f020054;
        public static final int common_signin_btn_icon_focus_dark=0x7f020055;
        public static final int common_signin_btn_icon_focus_light=0x7f020056;
        public static final int common_signin_btn_icon_light=0x7f020057;
        public static final int common_signin_btn_icon_normal_dark=0x7f020058;
        public static final int common_signin_btn_icon_normal_light=0x7f020059;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02005a;
        public static final int common_signin_btn_icon_pressed_light=0x7f02005b;
        public static final int common_signin_btn_text_dark=0x7f02005c;
        public static final int common_signin_btn_text_disabled_dark=0x7f02005d;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f02005e;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f02005f;
        public static final int common_signin_btn_text_disabled_light=0x7f020060;
        public static final int common_signin_btn_text_focus_dark=0x7f020061;
        public static final int common_signin_btn_text_focus_light=0x7f020062;
        public static final int common_signin_btn_text_light=0x7f020063;
        public static final int common_signin_btn_text_normal_dark=0x7f020064;
        public static final int common_signin_btn_text_normal_light=0x7f020065;
        public static final int common_signin_btn_text_pressed_dark=0x7f020066;
        public static final int common_signin_btn_text_pressed_light=0x7f020067;
        public static final int ic_ad_button=0x7f020068;
        public static final int ic_back_button=0x7f020069;
        public static final int ic_battery=0x7f02006a;
        public static final int ic_camera_button=0x7f02006b;
        public static final int ic_choose_cat=0x7f02006c;
        public static final int ic_choose_dog=0x7f02006d;
        public static final int ic_choose_pig=0x7f02006e;
        public static final int ic_far=0x7f02006f;
        public static final int ic_footprint_1=0x7f020070;
        public static final int ic_footprint_2=0x7f020071;
        public static final int ic_footprint_3=0x7f020072;
        public static final int ic_footprint_4=0x7f020073;
        public static final int ic_footprint_5=0x7f020074;
        public static final int ic_footprint_6=0x7f020075;
        public static final int ic_graduation_1=0x7f020076;
        public static final int ic_graduation_2=0x7f020077;
        public static final int ic_graduation_3=0x7f020078;
        public static final int ic_graduation_4=0x7f020079;
        public static final int ic_launcher=0x7f02007a;
        public static final int ic_lost_1=0x7f02007b;
        public static final int ic_lost_2=0x7f02007c;
        public static final int ic_lost_cat=0x7f02007d;
        public static final int ic_lost_cover=0x7f02007e;
        public static final int ic_lost_dog=0x7f02007f;
        public static final int ic_lost_pig=0x7f020080;
        public static final int ic_near=0x7f020081;
        public static final int ic_ok_button=0x7f020082;
        public static final int ic_photo_frame=0x7f020083;
        public static final int ic_plusone_medium_off_client=0x7f020084;
        public static final int ic_plusone_small_off_client=0x7f020085;
        public static final int ic_plusone_standard_off_client=0x7f020086;
        public static final int ic_plusone_tall_off_client=0x7f020087;
        public static final int ic_position_dot=0x7f020088;
        public static final int ic_position_message=0x7f020089;
        public static final int ic_position_message_cat=0x7f02008a;
        public static final int ic_position_message_dog=0x7f02008b;
        public static final int ic_position_message_pig=0x7f02008c;
        public static final int ic_position_photo_frame=0x7f02008d;
        public static final int lost=0x7f02008e;
        public static final int powered_by_google_dark=0x7f02008f;
        public static final int powered_by_google_light=0x7f020090;
        public static final int range_camera_cut=0x7f020091;
        public static final int range_camera_frame=0x7f020092;
        public static final int range_photo=0x7f020093;
        public static final int range_position_photo_frame=0x7f020094;
    }
    public static final class id {
        public static final int action_crop=0x7f06001b;
        public static final int action_retake=0x7f06001c;
        public static final int action_settings=0x7f06001a;
        public static final int animater_IV=0x7f060012;
        public static final int frameLayout=0x7f06000a;
        public static final int hybrid=0x7f060004;
        public static final int imageButtonBuy=0x7f060005;
        public static final int imageButtonOk=0x7f060009;
        public static final int imageButtonRetake=0x7f060008;
        public static final int imageViewAnim=0x7f06000b;
        public static final int imageViewCamera=0x7f060016;
        public static final int imageViewCat=0x7f060013;
        public static final int imageViewDistanceStatus=0x7f060010;
        public static final int imageViewDog=0x7f060014;
        public static final int imageViewFrame=0x7f060018;
        public static final int imageViewPhoto=0x7f06000d;
        public static final int imageViewPhotoFrame=0x7f06000e;
        public static final int imageViewPhotoLostFrame=0x7f06000f;
        public static final int imageViewPig=0x7f060015;
        public static final int imageViewRssiPointer=0x7f06000c;
        public static final int img=0x7f060007;
        public static final int linearLayout=0x7f060017;
        public static final int map=0x7f060011;
        public static final int mask_view=0x7f060006;
        public static final int none=0x7f060000;
        public static final int normal=0x7f060001;
        public static final int satellite=0x7f060002;
        public static final int terrain=0x7f060003;
        public static final int textViewTime=0x7f060019;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
    }
    public static final class layout {
        public static final int activity_ad=0x7f030000;
        public static final int activity_crop_picture=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int activity_maps=0x7f030003;
        public static final int activity_scan=0x7f030004;
        public static final int fragment_main=0x7f030005;
        public static final int row_google_map=0x7f030006;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
        public static final int menu=0x7f0b0001;
    }
    public static final class string {
        public static final int action_settings=0x7f090000;
        public static final int app_name=0x7f090001;
        public static final int auth_client_needs_enabling_title=0x7f09001c;
        public static final int auth_client_needs_installation_title=0x7f09001d;
        public static final int auth_client_needs_update_title=0x7f09001e;
        public static final int auth_client_play_services_err_notification_msg=0x7f09001f;
        public static final int auth_client_requested_by_msg=0x7f090020;
        public static final int auth_client_using_bad_version_title=0x7f090021;
        public static final int common_google_play_services_enable_button=0x7f090002;
        public static final int common_google_play_services_enable_text=0x7f090003;
        public static final int common_google_play_services_enable_title=0x7f090004;
        public static final int common_google_play_services_error_notification_requested_by_msg=0x7f090005;
        public static final int common_google_play_services_install_button=0x7f090006;
        public static final int common_google_play_services_install_text_phone=0x7f090007;
        public static final int common_google_play_services_install_text_tablet=0x7f090008;
        public static final int common_google_play_services_install_title=0x7f090009;
        public static final int common_google_play_services_invalid_account_text=0x7f09000a;
        public static final int common_google_play_services_invalid_account_title=0x7f09000b;
        public static final int common_google_play_services_needs_enabling_title=0x7f09000c;
        public static final int common_google_play_services_network_error_text=0x7f09000d;
        public static final int common_google_play_services_network_error_title=0x7f09000e;
        public static final int common_google_play_services_notification_needs_installation_title=0x7f09000f;
        public static final int common_google_play_services_notification_needs_update_title=0x7f090010;
        public static final int common_google_play_services_notification_ticker=0x7f090011;
        public static final int common_google_play_services_unknown_issue=0x7f090012;
        public static final int common_google_play_services_unsupported_date_text=0x7f090013;
        public static final int common_google_play_services_unsupported_text=0x7f090014;
        public static final int common_google_play_services_unsupported_title=0x7f090015;
        public static final int common_google_play_services_update_button=0x7f090016;
        public static final int common_google_play_services_update_text=0x7f090017;
        public static final int common_google_play_services_update_title=0x7f090018;
        public static final int common_signin_button_text=0x7f090019;
        public static final int common_signin_button_text_long=0x7f09001a;
        public static final int hello_world=0x7f09001b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
    }
    public static final class styleable {
        public static final int[] MapAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
    }
    public static final class anim {
        public static final int translate_left_to_right=0x7f040000;
        public static final int translate_right_to_left=0x7f040001;
    }
}
