package com.facebook.ads;

public final class R {
    public static final class styleable {
        public styleable() {
        }
        public static final int[] AdsAttrs = new int[]{2130772002, 2130772003, 2130772004};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] FontFamily = new int[]{2130772206, 2130772207, 2130772208, 2130772209, 2130772210, 2130772211};
        public static final int[] FontFamilyFont = new int[]{2130772212, 2130772213, 2130772214};
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] LoadingImageView = new int[]{2130772219, 2130772220, 2130772221};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130772244, 2130772245, 2130772246, 2130772247, 2130772248, 2130772249, 2130772250, 2130772251, 2130772252};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 6;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] SignInButton = new int[]{2130772268, 2130772269, 2130772270};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
    public static final class style {
        public style() {
        }
        public static final int TextAppearance_Compat_Notification = 2131361936;
        public static final int TextAppearance_Compat_Notification_Info = 2131361937;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131361938;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131362085;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131362086;
        public static final int TextAppearance_Compat_Notification_Media = 2131361939;
        public static final int TextAppearance_Compat_Notification_Time = 2131361940;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131361941;
        public static final int TextAppearance_Compat_Notification_Title = 2131361942;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131361943;
        public static final int Theme_IAPTheme = 2131362117;
        public static final int Widget_Compat_NotificationActionContainer = 2131361944;
        public static final int Widget_Compat_NotificationActionText = 2131361945;
    }
    public static final class string {
        public string() {
        }
        public static final int common_google_play_services_enable_button = 2131230762;
        public static final int common_google_play_services_enable_text = 2131230763;
        public static final int common_google_play_services_enable_title = 2131230764;
        public static final int common_google_play_services_install_button = 2131230765;
        public static final int common_google_play_services_install_text = 2131230766;
        public static final int common_google_play_services_install_title = 2131230767;
        public static final int common_google_play_services_notification_ticker = 2131230769;
        public static final int common_google_play_services_unknown_issue = 2131230770;
        public static final int common_google_play_services_unsupported_text = 2131230771;
        public static final int common_google_play_services_update_button = 2131230772;
        public static final int common_google_play_services_update_text = 2131230773;
        public static final int common_google_play_services_update_title = 2131230774;
        public static final int common_google_play_services_updating_text = 2131230775;
        public static final int common_google_play_services_wear_update_text = 2131230776;
        public static final int common_open_on_phone = 2131230777;
        public static final int common_signin_button_text = 2131230778;
        public static final int common_signin_button_text_long = 2131230779;
        public static final int fcm_fallback_notification_channel_label = 2131230780;
        public static final int s1 = 2131230781;
        public static final int s2 = 2131230782;
        public static final int s3 = 2131230783;
        public static final int s4 = 2131230784;
        public static final int s5 = 2131230785;
        public static final int s6 = 2131230786;
        public static final int status_bar_notification_info_overflow = 2131230789;
    }
    public static final class layout {
        public layout() {
        }
        public static final int notification_action = 2130968643;
        public static final int notification_action_tombstone = 2130968644;
        public static final int notification_media_action = 2130968645;
        public static final int notification_media_cancel_action = 2130968646;
        public static final int notification_template_big_media = 2130968647;
        public static final int notification_template_big_media_custom = 2130968648;
        public static final int notification_template_big_media_narrow = 2130968649;
        public static final int notification_template_big_media_narrow_custom = 2130968650;
        public static final int notification_template_custom_big = 2130968651;
        public static final int notification_template_icon_group = 2130968652;
        public static final int notification_template_lines_media = 2130968653;
        public static final int notification_template_media = 2130968654;
        public static final int notification_template_media_custom = 2130968655;
        public static final int notification_template_part_chronometer = 2130968656;
        public static final int notification_template_part_time = 2130968657;
    }
    public static final class integer {
        public integer() {
        }
        public static final int cancel_button_image_alpha = 2131492869;
        public static final int google_play_services_version = 2131492871;
        public static final int status_bar_notification_info_maxnum = 2131492874;
    }
    public static final class id {
        public id() {
        }
        public static final int action0 = 2131689794;
        public static final int action_container = 2131689791;
        public static final int action_divider = 2131689798;
        public static final int action_image = 2131689792;
        public static final int action_text = 2131689793;
        public static final int actions = 2131689807;
        public static final int adjust_height = 2131689538;
        public static final int adjust_width = 2131689539;
        public static final int async = 2131689532;
        public static final int auto = 2131689513;
        public static final int blocking = 2131689533;
        public static final int button = 2131689562;
        public static final int cancel_action = 2131689795;
        public static final int center = 2131689515;
        public static final int chronometer = 2131689803;
        public static final int dark = 2131689554;
        public static final int end_padder = 2131689809;
        public static final int forever = 2131689534;
        public static final int icon = 2131689722;
        public static final int icon_group = 2131689808;
        public static final int icon_only = 2131689551;
        public static final int info = 2131689804;
        public static final int italic = 2131689535;
        public static final int item_touch_helper_previous_elevation = 2131689477;
        public static final int light = 2131689555;
        public static final int line1 = 2131689478;
        public static final int line3 = 2131689479;
        public static final int media_actions = 2131689797;
        public static final int none = 2131689495;
        public static final int normal = 2131689491;
        public static final int notification_background = 2131689805;
        public static final int notification_main_column = 2131689800;
        public static final int notification_main_column_container = 2131689799;
        public static final int radio = 2131689741;
        public static final int right_icon = 2131689806;
        public static final int right_side = 2131689801;
        public static final int standard = 2131689552;
        public static final int status_bar_latest_event_content = 2131689796;
        public static final int text = 2131689483;
        public static final int text2 = 2131689484;
        public static final int time = 2131689802;
        public static final int title = 2131689487;
        public static final int wide = 2131689553;
        public static final int wrap_content = 2131689512;
    }
    public static final class drawable {
        public drawable() {
        }
        public static final int common_full_open_on_phone = 2130837642;
        public static final int common_google_signin_btn_icon_dark = 2130837643;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837644;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837645;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130837646;
        public static final int common_google_signin_btn_icon_disabled = 2130837647;
        public static final int common_google_signin_btn_icon_light = 2130837648;
        public static final int common_google_signin_btn_icon_light_focused = 2130837649;
        public static final int common_google_signin_btn_icon_light_normal = 2130837650;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130837651;
        public static final int common_google_signin_btn_text_dark = 2130837652;
        public static final int common_google_signin_btn_text_dark_focused = 2130837653;
        public static final int common_google_signin_btn_text_dark_normal = 2130837654;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130837655;
        public static final int common_google_signin_btn_text_disabled = 2130837656;
        public static final int common_google_signin_btn_text_light = 2130837657;
        public static final int common_google_signin_btn_text_light_focused = 2130837658;
        public static final int common_google_signin_btn_text_light_normal = 2130837659;
        public static final int common_google_signin_btn_text_light_normal_background = 2130837660;
        public static final int googleg_disabled_color_18 = 2130837674;
        public static final int googleg_standard_color_18 = 2130837675;
        public static final int notification_action_background = 2130837698;
        public static final int notification_bg = 2130837699;
        public static final int notification_bg_low = 2130837700;
        public static final int notification_bg_low_normal = 2130837701;
        public static final int notification_bg_low_pressed = 2130837702;
        public static final int notification_bg_normal = 2130837703;
        public static final int notification_bg_normal_pressed = 2130837704;
        public static final int notification_icon_background = 2130837706;
        public static final int notification_template_icon_bg = 2130837715;
        public static final int notification_template_icon_low_bg = 2130837716;
        public static final int notification_tile_bg = 2130837707;
        public static final int notify_panel_notification_icon_bg = 2130837709;
    }
    public static final class dimen {
        public dimen() {
        }
        public static final int compat_button_inset_horizontal_material = 2131296361;
        public static final int compat_button_inset_vertical_material = 2131296362;
        public static final int compat_button_padding_horizontal_material = 2131296363;
        public static final int compat_button_padding_vertical_material = 2131296364;
        public static final int compat_control_corner_material = 2131296365;
        public static final int fastscroll_default_thickness = 2131296398;
        public static final int fastscroll_margin = 2131296399;
        public static final int fastscroll_minimum_range = 2131296400;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296408;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131296409;
        public static final int item_touch_helper_swipe_escape_velocity = 2131296410;
        public static final int notification_action_icon_size = 2131296411;
        public static final int notification_action_text_size = 2131296412;
        public static final int notification_big_circle_margin = 2131296413;
        public static final int notification_content_margin_start = 2131296282;
        public static final int notification_large_icon_height = 2131296414;
        public static final int notification_large_icon_width = 2131296415;
        public static final int notification_main_column_padding_top = 2131296283;
        public static final int notification_media_narrow_margin = 2131296284;
        public static final int notification_right_icon_size = 2131296416;
        public static final int notification_right_side_padding_top = 2131296280;
        public static final int notification_small_icon_background_padding = 2131296417;
        public static final int notification_small_icon_size_as_large = 2131296418;
        public static final int notification_subtext_size = 2131296419;
        public static final int notification_top_pad = 2131296420;
        public static final int notification_top_pad_large_text = 2131296421;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131558525;
        public static final int common_google_signin_btn_text_dark_default = 2131558442;
        public static final int common_google_signin_btn_text_dark_disabled = 2131558443;
        public static final int common_google_signin_btn_text_dark_focused = 2131558444;
        public static final int common_google_signin_btn_text_dark_pressed = 2131558445;
        public static final int common_google_signin_btn_text_light = 2131558526;
        public static final int common_google_signin_btn_text_light_default = 2131558446;
        public static final int common_google_signin_btn_text_light_disabled = 2131558447;
        public static final int common_google_signin_btn_text_light_focused = 2131558448;
        public static final int common_google_signin_btn_text_light_pressed = 2131558449;
        public static final int common_google_signin_btn_tint = 2131558527;
        public static final int notification_action_color_filter = 2131558400;
        public static final int notification_icon_bg_color = 2131558481;
        public static final int notification_material_background_media_default_color = 2131558482;
        public static final int primary_text_default_material_dark = 2131558487;
        public static final int ripple_material_light = 2131558492;
        public static final int secondary_text_default_material_dark = 2131558493;
        public static final int secondary_text_default_material_light = 2131558494;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131427328;
    }
    public static final class attr {
        public static final int adSize = 2130772002;
        public static final int adSizes = 2130772003;
        public static final int adUnitId = 2130772004;
        public static final int buttonSize = 2130772268;
        public static final int circleCrop = 2130772221;
        public static final int colorScheme = 2130772269;
        public static final int fastScrollEnabled = 2130772248;
        public static final int fastScrollHorizontalThumbDrawable = 2130772251;
        public static final int fastScrollHorizontalTrackDrawable = 2130772252;
        public static final int fastScrollVerticalThumbDrawable = 2130772249;
        public static final int fastScrollVerticalTrackDrawable = 2130772250;
        public static final int font = 2130772213;
        public static final int fontProviderAuthority = 2130772206;
        public static final int fontProviderCerts = 2130772209;
        public static final int fontProviderFetchStrategy = 2130772210;
        public static final int fontProviderFetchTimeout = 2130772211;
        public static final int fontProviderPackage = 2130772207;
        public static final int fontProviderQuery = 2130772208;
        public static final int fontStyle = 2130772212;
        public static final int fontWeight = 2130772214;
        public static final int imageAspectRatio = 2130772220;
        public static final int imageAspectRatioAdjust = 2130772219;
        public static final int layoutManager = 2130772244;
        public static final int reverseLayout = 2130772246;
        public static final int scopeUris = 2130772270;
        public static final int spanCount = 2130772245;
        public static final int stackFromEnd = 2130772247;
    }
}
