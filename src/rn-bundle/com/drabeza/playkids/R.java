package com.drabeza.playkids;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_onesignal_large_icon_default = 2131230947;
        public static int ic_stat_onesignal_default = 2131230949;
        public static int node_modules_reactnativecountrypickermodal_lib_assets_images_close = 2131231055;
        public static int node_modules_reactnativecountrypickermodal_lib_assets_images_closeios = 2131231056;
        public static int node_modules_reactnativepaper_src_assets_backchevron = 2131231057;
        public static int node_modules_reactnavigation_elements_src_assets_backicon = 2131231058;
        public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131231059;
        public static int rn_edit_text_material = 2131231078;
        public static int src_assets_common_thumbnail_placeholder = 2131231080;
        public static int src_assets_icons_arrow_next = 2131231081;
        public static int src_assets_icons_creativity_icon = 2131231082;
        public static int src_assets_icons_critical_thinking_icon = 2131231083;
        public static int src_assets_icons_edit_button = 2131231084;
        public static int src_assets_icons_gamedownloadgrouped = 2131231085;
        public static int src_assets_icons_gamedownloadlocked = 2131231086;
        public static int src_assets_icons_gameupdateicon = 2131231087;
        public static int src_assets_icons_language_icon = 2131231088;
        public static int src_assets_icons_maths_icon = 2131231089;
        public static int src_assets_icons_science_icon = 2131231090;
        public static int src_assets_icons_social_studies_icon = 2131231091;
        public static int src_assets_images_back_button = 2131231092;
        public static int src_assets_images_download_tab = 2131231093;
        public static int src_assets_images_download_tab_selected = 2131231094;
        public static int src_assets_images_episode_tap = 2131231095;
        public static int src_assets_images_home_tab = 2131231096;
        public static int src_assets_images_home_tab_selected = 2131231097;
        public static int src_assets_images_parents_tab = 2131231098;
        public static int src_assets_images_parents_tab_selected = 2131231099;
        public static int src_assets_images_screencreateprofile_createprofile_intro_landscape = 2131231100;
        public static int src_assets_images_screencreateprofile_createprofile_intro_portrait = 2131231101;
        public static int src_assets_images_screencreateprofile_createprofile_intro_portrait_tablet = 2131231102;
        public static int src_assets_images_screenonboarding_onboarding_get_started_jr_landscape = 2131231103;
        public static int src_assets_images_screenonboarding_onboarding_get_started_jr_portrait = 2131231104;
        public static int src_assets_images_screenonboarding_onboarding_get_started_jr_portrait_tablet = 2131231105;
        public static int src_assets_images_screenplaylist_playlist_background_landscape = 2131231106;
        public static int src_assets_images_screenplaylist_playlist_background_portrait = 2131231107;
        public static int src_assets_images_screenprivacyterms_jr_daddy_landscape = 2131231108;
        public static int src_assets_images_screenprivacyterms_jr_daddy_portrait = 2131231109;
        public static int src_assets_images_screensubscription_subscription_screen_check = 2131231110;
        public static int src_assets_images_screensubscription_subscription_screen_close_button = 2131231111;
        public static int src_assets_images_screensubscription_subscription_screen_landscape = 2131231112;
        public static int src_assets_images_screensubscription_subscription_screen_portrait = 2131231113;
        public static int src_assets_images_screenuserprofile_add_profile_button = 2131231114;
        public static int src_assets_images_screenuserprofile_checkmark_circle_green = 2131231115;
        public static int src_assets_images_screenuserprofile_delete_button = 2131231116;
        public static int src_assets_images_screenuserprofile_edit_button = 2131231117;
        public static int src_assets_images_search_bar_icon = 2131231118;
        public static int src_assets_images_search_tab = 2131231119;
        public static int src_assets_images_search_tab_selected = 2131231120;
        public static int src_assets_skins_default_bg_kids = 2131231121;
        public static int src_assets_skins_default_secondary_bg_babies = 2131231122;
        public static int src_assets_thumbnailbutton_thumbnail_placeholder = 2131231123;
        public static int src_assets_videoplayer_fast_forward_icon = 2131231124;
        public static int src_assets_videoplayer_menu_icon = 2131231125;
        public static int src_assets_videoplayer_next_icon = 2131231126;
        public static int src_assets_videoplayer_overlay_player = 2131231127;
        public static int src_assets_videoplayer_pause_icon = 2131231128;
        public static int src_assets_videoplayer_play_rounded_icon = 2131231129;
        public static int src_assets_videoplayer_previous_icon = 2131231130;
        public static int src_assets_videoplayer_replay_icon = 2131231131;
        public static int src_assets_videoplayer_rewind_icon = 2131231132;
        public static int src_screens_subscriptionscreenvariant_assets_close_button = 2131231133;
        public static int src_screens_subscriptionscreenvariant_assets_header_landscape = 2131231134;
        public static int src_screens_subscriptionscreenvariant_assets_header_portrait = 2131231135;
        public static int src_screens_subscriptionscreenvariant_assets_logo = 2131231136;
        public static int src_screens_subscriptionscreenvariant_assets_subscription_screen_check = 2131231137;

        private drawable() {}
    }

    public static final class integer {
        public static int react_native_dev_server_port = 2131427389;

        private integer() {}
    }

    public static final class mipmap {
        public static int ic_launcher_characters = 2131623936;
        public static int ic_launcher_characters_background = 2131623937;
        public static int ic_launcher_characters_foreground = 2131623938;
        public static int ic_launcher_characters_round = 2131623939;

        private mipmap() {}
    }

    public static final class raw {
        public static int christmas_bg_babies_landscape = 2131755008;
        public static int christmas_bg_babies_portrait = 2131755009;
        public static int default_bg_babies_landscape = 2131755013;
        public static int default_bg_babies_portrait = 2131755014;
        public static int loading_ufo_clean = 2131755016;
        public static int splash_screen_landscape_optim = 2131755017;
        public static int splash_screen_portrait_optim = 2131755018;
        public static int src_assets_soundfx_juniors_bgm_sound = 2131755019;
        public static int src_assets_soundfx_splash_screen_bgm_sound = 2131755020;

        private raw() {}
    }

    public static final class string {
        public static int app_name = 2131820579;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820621;
        public static int default_web_client_id = 2131820646;
        public static int game_view_content_description = 2131820739;
        public static int gcm_defaultSenderId = 2131820740;
        public static int google_api_key = 2131820741;
        public static int google_app_id = 2131820742;
        public static int google_crash_reporting_api_key = 2131820743;
        public static int google_storage_bucket = 2131820744;
        public static int project_id = 2131820867;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131886091;

        private style() {}
    }

    public static final class xml {
        public static int network_security_config = 2132017156;

        private xml() {}
    }
}
