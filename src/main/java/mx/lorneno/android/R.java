package mx.lorneno.android;

public final class R {

    public static final class attr {

        public static final int font = 0x7f040125;

        public static final int fontProviderAuthority = 0x7f040127;

        public static final int fontProviderCerts = 0x7f040128;

        public static final int fontProviderFetchStrategy = 0x7f040129;

        public static final int fontProviderFetchTimeout = 0x7f04012a;

        public static final int fontProviderPackage = 0x7f04012b;

        public static final int fontProviderQuery = 0x7f04012c;

        public static final int fontStyle = 0x7f04012d;

        public static final int fontWeight = 0x7f04012e;
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 0x7f050000;
    }

    public static final class color {

        public static final int notification_action_color_filter = 0x7f0600c3;

        public static final int notification_icon_bg_color = 0x7f0600c4;

        public static final int notification_material_background_media_default_color = 0x7f0600c5;

        public static final int primary_text_default_material_dark = 0x7f0600cb;

        public static final int ripple_material_light = 0x7f0600d1;

        public static final int secondary_text_default_material_dark = 0x7f0600d2;

        public static final int secondary_text_default_material_light = 0x7f0600d3;
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 0x7f0700d3;

        public static final int compat_button_inset_vertical_material = 0x7f0700d4;

        public static final int compat_button_padding_horizontal_material = 0x7f0700d5;

        public static final int compat_button_padding_vertical_material = 0x7f0700d6;

        public static final int compat_control_corner_material = 0x7f0700d7;

        public static final int notification_action_icon_size = 0x7f070124;

        public static final int notification_action_text_size = 0x7f070125;

        public static final int notification_big_circle_margin = 0x7f070126;

        public static final int notification_content_margin_start = 0x7f070127;

        public static final int notification_large_icon_height = 0x7f070128;

        public static final int notification_large_icon_width = 0x7f070129;

        public static final int notification_main_column_padding_top = 0x7f07012a;

        public static final int notification_media_narrow_margin = 0x7f07012b;

        public static final int notification_right_icon_size = 0x7f07012c;

        public static final int notification_right_side_padding_top = 0x7f07012d;

        public static final int notification_small_icon_background_padding = 0x7f07012e;

        public static final int notification_small_icon_size_as_large = 0x7f07012f;

        public static final int notification_subtext_size = 0x7f070130;

        public static final int notification_top_pad = 0x7f070132;

        public static final int notification_top_pad_large_text = 0x7f070133;
    }

    public static final class drawable {

        public static final int notification_action_background = 0x7f080219;

        public static final int notification_bg = 0x7f08021a;

        public static final int notification_bg_low = 0x7f08021b;

        public static final int notification_bg_low_normal = 0x7f08021c;

        public static final int notification_bg_low_pressed = 0x7f08021d;

        public static final int notification_bg_normal = 0x7f08021e;

        public static final int notification_bg_normal_pressed = 0x7f08021f;

        public static final int notification_icon_background = 0x7f080220;

        public static final int notification_template_icon_bg = 0x7f080221;

        public static final int notification_template_icon_low_bg = 0x7f080222;

        public static final int notification_tile_bg = 0x7f080223;

        public static final int notify_panel_notification_icon_bg = 0x7f080224;
    }

    public static final class id {

        public static final int action0 = 0x7f090041;

        public static final int action_container = 0x7f090049;

        public static final int action_divider = 0x7f09004b;

        public static final int action_image = 0x7f09004c;

        public static final int action_text = 0x7f090053;

        public static final int actions = 0x7f090054;

        public static final int async = 0x7f090072;

        public static final int blocking = 0x7f090080;

        public static final int cancel_action = 0x7f0900ee;

        public static final int chronometer = 0x7f0900fd;

        public static final int end_padder = 0x7f090199;

        public static final int forever = 0x7f0901b9;

        public static final int icon = 0x7f0901cb;

        public static final int icon_group = 0x7f0901cc;

        public static final int info = 0x7f0901d5;

        public static final int italic = 0x7f0901db;

        public static final int line1 = 0x7f0901ea;

        public static final int line3 = 0x7f0901eb;

        public static final int media_actions = 0x7f0901f9;

        public static final int normal = 0x7f090216;

        public static final int notification_background = 0x7f090218;

        public static final int notification_main_column = 0x7f090219;

        public static final int notification_main_column_container = 0x7f09021a;

        public static final int right_icon = 0x7f09024b;

        public static final int right_side = 0x7f09024c;

        public static final int status_bar_latest_event_content = 0x7f090288;

        public static final int text = 0x7f09029d;

        public static final int text2 = 0x7f09029e;

        public static final int time = 0x7f0902ad;

        public static final int title = 0x7f0902b1;
    }

    public static final class integer {

        public static final int cancel_button_image_alpha = 0x7f0a0004;

        public static final int status_bar_notification_info_maxnum = 0x7f0a000d;
    }

    public static final class layout {

        public static final int notification_action = 0x7f0b00a6;

        public static final int notification_action_tombstone = 0x7f0b00a7;

        public static final int notification_media_action = 0x7f0b00a8;

        public static final int notification_media_cancel_action = 0x7f0b00a9;

        public static final int notification_template_big_media = 0x7f0b00aa;

        public static final int notification_template_big_media_custom = 0x7f0b00ab;

        public static final int notification_template_big_media_narrow = 0x7f0b00ac;

        public static final int notification_template_big_media_narrow_custom = 0x7f0b00ad;

        public static final int notification_template_custom_big = 0x7f0b00ae;

        public static final int notification_template_icon_group = 0x7f0b00af;

        public static final int notification_template_lines_media = 0x7f0b00b0;

        public static final int notification_template_media = 0x7f0b00b1;

        public static final int notification_template_media_custom = 0x7f0b00b2;

        public static final int notification_template_part_chronometer = 0x7f0b00b3;

        public static final int notification_template_part_time = 0x7f0b00b4;
    }

    public static final class string {

        public static final int app_name = 0x7f100061;

        public static final int status_bar_notification_info_overflow = 0x7f1001c9;
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 0x7f110132;

        public static final int TextAppearance_Compat_Notification_Info = 0x7f110133;

        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f110134;

        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f110135;

        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f110136;

        public static final int TextAppearance_Compat_Notification_Media = 0x7f110137;

        public static final int TextAppearance_Compat_Notification_Time = 0x7f110138;

        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f110139;

        public static final int TextAppearance_Compat_Notification_Title = 0x7f11013a;

        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f11013b;

        public static final int Widget_Compat_NotificationActionContainer = 0x7f1101b7;

        public static final int Widget_Compat_NotificationActionText = 0x7f1101b8;
    }

    public static final class styleable {

        public static final int[] FontFamily = { 0x7f040127, 0x7f040128, 0x7f040129, 0x7f04012a, 0x7f04012b, 0x7f04012c };

        public static final int FontFamilyFont_android_font = 0x00000000;

        public static final int FontFamilyFont_android_fontStyle = 0x00000002;

        public static final int FontFamilyFont_android_fontWeight = 0x00000001;

        public static final int FontFamilyFont_font = 0x00000003;

        public static final int FontFamilyFont_fontStyle = 0x00000004;

        public static final int FontFamilyFont_fontWeight = 0x00000005;

        public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x7f040125, 0x7f04012d, 0x7f04012e };

        public static final int FontFamily_fontProviderAuthority = 0x00000000;

        public static final int FontFamily_fontProviderCerts = 0x00000001;

        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;

        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;

        public static final int FontFamily_fontProviderPackage = 0x00000004;

        public static final int FontFamily_fontProviderQuery = 0x00000005;
    }
}
