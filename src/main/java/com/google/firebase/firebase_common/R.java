package com.google.firebase.firebase_common;

public final class R {
	public static final class attr {
		public static final int fontProviderPackage = 0x7f01016a;
		public static final int fontProviderAuthority = 0x7f010169;
		public static final int font = 0x7f010170;
		public static final int fontProviderQuery = 0x7f01016b;
		public static final int fontProviderFetchStrategy = 0x7f01016d;
		public static final int fontProviderCerts = 0x7f01016c;
		public static final int fontStyle = 0x7f01016f;
		public static final int fontProviderFetchTimeout = 0x7f01016e;
		public static final int fontWeight = 0x7f010171;
	}

	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 0x7f0f0000;
	}

	public static final class color {
		public static final int notification_icon_bg_color = 0x7f110078;
		public static final int notification_action_color_filter = 0x7f110000;
		public static final int ripple_material_light = 0x7f110083;
		public static final int secondary_text_default_material_light = 0x7f110085;
		public static final int primary_text_default_material_dark = 0x7f11007e;
		public static final int notification_material_background_media_default_color = 0x7f110079;
		public static final int secondary_text_default_material_dark = 0x7f110084;
	}

	public static final class dimen {
		public static final int compat_button_inset_horizontal_material = 0x7f0d009b;
		public static final int notification_large_icon_width = 0x7f0d012e;
		public static final int notification_action_icon_size = 0x7f0d012a;
		public static final int notification_top_pad_large_text = 0x7f0d0134;
		public static final int notification_action_text_size = 0x7f0d012b;
		public static final int notification_content_margin_start = 0x7f0d001c;
		public static final int notification_large_icon_height = 0x7f0d012d;
		public static final int notification_main_column_padding_top = 0x7f0d001d;
		public static final int notification_right_icon_size = 0x7f0d012f;
		public static final int notification_small_icon_size_as_large = 0x7f0d0131;
		public static final int compat_button_inset_vertical_material = 0x7f0d009c;
		public static final int notification_big_circle_margin = 0x7f0d012c;
		public static final int notification_subtext_size = 0x7f0d0132;
		public static final int notification_right_side_padding_top = 0x7f0d001a;
		public static final int compat_button_padding_horizontal_material = 0x7f0d009d;
		public static final int compat_button_padding_vertical_material = 0x7f0d009e;
		public static final int notification_media_narrow_margin = 0x7f0d001e;
		public static final int notification_top_pad = 0x7f0d0133;
		public static final int notification_small_icon_background_padding = 0x7f0d0130;
		public static final int compat_control_corner_material = 0x7f0d009f;
	}

	public static final class drawable {
		public static final int notification_action_background = 0x7f0200d6;
		public static final int notification_bg = 0x7f0200d7;
		public static final int notification_bg_low = 0x7f0200d8;
		public static final int notification_bg_low_normal = 0x7f0200d9;
		public static final int notification_bg_low_pressed = 0x7f0200da;
		public static final int notification_bg_normal = 0x7f0200db;
		public static final int notification_bg_normal_pressed = 0x7f0200dc;
		public static final int notification_icon_background = 0x7f0200dd;
		public static final int notification_template_icon_bg = 0x7f0200e3;
		public static final int notification_template_icon_low_bg = 0x7f0200e4;
		public static final int notification_tile_bg = 0x7f0200de;
		public static final int notify_panel_notification_icon_bg = 0x7f0200df;
	}

	public static final class id {
		public static final int line3 = 0x7f12000a;
		public static final int cancel_action = 0x7f12013a;
		public static final int async = 0x7f120058;
		public static final int notification_main_column_container = 0x7f12013e;
		public static final int forever = 0x7f12005a;
		public static final int notification_background = 0x7f120145;
		public static final int icon = 0x7f12008f;
		public static final int chronometer = 0x7f120142;
		public static final int normal = 0x7f12002e;
		public static final int status_bar_latest_event_content = 0x7f12013b;
		public static final int action_text = 0x7f120138;
		public static final int info = 0x7f120143;
		public static final int notification_main_column = 0x7f12013f;
		public static final int text = 0x7f12001a;
		public static final int title = 0x7f120020;
		public static final int actions = 0x7f120146;
		public static final int action_container = 0x7f120136;
		public static final int media_actions = 0x7f12013c;
		public static final int blocking = 0x7f120059;
		public static final int italic = 0x7f12005b;
		public static final int right_icon = 0x7f120144;
		public static final int line1 = 0x7f120009;
		public static final int time = 0x7f120141;
		public static final int end_padder = 0x7f120148;
		public static final int action0 = 0x7f120139;
		public static final int action_divider = 0x7f12013d;
		public static final int text2 = 0x7f12001b;
		public static final int right_side = 0x7f120140;
		public static final int action_image = 0x7f120137;
		public static final int icon_group = 0x7f120147;
	}

	public static final class integer {
		public static final int google_play_services_version = 0x7f100008;
		public static final int cancel_button_image_alpha = 0x7f100005;
		public static final int status_bar_notification_info_maxnum = 0x7f10000f;
	}

	public static final class layout {
		public static final int notification_action = 0x7f040078;
		public static final int notification_template_big_media = 0x7f04007c;
		public static final int notification_template_big_media_narrow = 0x7f04007e;
		public static final int notification_template_big_media_custom = 0x7f04007d;
		public static final int notification_template_icon_group = 0x7f040081;
		public static final int notification_template_part_chronometer = 0x7f040085;
		public static final int notification_template_part_time = 0x7f040086;
		public static final int notification_media_cancel_action = 0x7f04007b;
		public static final int notification_template_big_media_narrow_custom = 0x7f04007f;
		public static final int notification_template_media_custom = 0x7f040084;
		public static final int notification_template_lines_media = 0x7f040082;
		public static final int notification_action_tombstone = 0x7f040079;
		public static final int notification_template_custom_big = 0x7f040080;
		public static final int notification_template_media = 0x7f040083;
		public static final int notification_media_action = 0x7f04007a;
	}

	public static final class string {
		public static final int status_bar_notification_info_overflow = 0x7f0c0094;
		public static final int common_google_play_services_unknown_issue = 0x7f0c007c;
	}

	public static final class style {
		public static final int Widget_Compat_NotificationActionText = 0x7f0e0091;
		public static final int TextAppearance_Compat_Notification_Info = 0x7f0e0085;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0e0163;
		public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0e0086;
		public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0e0162;
		public static final int TextAppearance_Compat_Notification_Title = 0x7f0e008a;
		public static final int Widget_Compat_NotificationActionContainer = 0x7f0e0090;
		public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0e008b;
		public static final int TextAppearance_Compat_Notification_Time = 0x7f0e0088;
		public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0e0089;
		public static final int TextAppearance_Compat_Notification = 0x7f0e0084;
		public static final int TextAppearance_Compat_Notification_Media = 0x7f0e0087;
	}

	public static final class styleable {
		public static final int[] FontFamily = {
				0x7f010169,
				0x7f01016a,
				0x7f01016b,
				0x7f01016c,
				0x7f01016d,
				0x7f01016e
		};
		public static final int[] FontFamilyFont = {
				0x1010532,
				0x1010533,
				0x101053f,
				0x101056f,
				0x1010570,
				0x7f01016f,
				0x7f010170,
				0x7f010171,
				0x7f010172,
				0x7f010173
		};
		public static final int FontFamilyFont_font = 6;
		public static final int FontFamilyFont_fontStyle = 5;
		public static final int FontFamilyFont_fontWeight = 7;
		public static final int FontFamily_fontProviderPackage = 1;
		public static final int FontFamily_fontProviderCerts = 3;
		public static final int FontFamily_fontProviderFetchStrategy = 4;
		public static final int FontFamily_fontProviderQuery = 2;
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderFetchTimeout = 5;
	}
}
