package com.zentefen.GameCenter;

public final class R {
	public static final class styleable {
		public static final int[] CompoundButton = { 0x01010107 };
        public static final int CompoundButton_android_button = 0;
        public static final int[] LoadingImageView = { 0x7f010003, 0x7f010004, 0x7f010005 };
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int[] PullToRefresh = { 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018 };
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int[] SignInButton = { 0x7f010019, 0x7f01001a, 0x7f01001b };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SlidingMenu = { 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028 };
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_shadowDrawable = 7;
        public static final int SlidingMenu_shadowWidth = 8;
        public static final int SlidingMenu_behindFadeEnabled = 9;
        public static final int SlidingMenu_behindFadeDegree = 10;
        public static final int SlidingMenu_selectorEnabled = 11;
        public static final int SlidingMenu_selectorDrawable = 12;
        public static final int[] com_facebook_friend_picker_fragment = { 0x7f01002d };
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        public static final int[] com_facebook_like_view = { 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032 };
        public static final int com_facebook_like_view_foreground_color = 0;
        public static final int com_facebook_like_view_object_id = 1;
        public static final int com_facebook_like_view_style = 2;
        public static final int com_facebook_like_view_auxiliary_view_position = 3;
        public static final int com_facebook_like_view_horizontal_alignment = 4;
        public static final int[] com_facebook_login_view = { 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036 };
        public static final int com_facebook_login_view_confirm_logout = 0;
        public static final int com_facebook_login_view_fetch_user_info = 1;
        public static final int com_facebook_login_view_login_text = 2;
        public static final int com_facebook_login_view_logout_text = 3;
        public static final int[] com_facebook_picker_fragment = { 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d };
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        public static final int com_facebook_picker_fragment_title_text = 3;
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        public static final int[] com_facebook_place_picker_fragment = { 0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041 };
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        public static final int[] com_facebook_profile_picture_view = { 0x7f010042, 0x7f010043 };
        public static final int com_facebook_profile_picture_view_preset_size = 0;
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        public static final int[] com_zentefen_ToolBox_ZenteFenEditText = { 0x7f010029, 0x7f01002a };
        public static final int com_zentefen_ToolBox_ZenteFenEditText_cleartext = 0;
        public static final int com_zentefen_ToolBox_ZenteFenEditText_cleartextIconDrwable = 1;
        public static final int[] com_zentefen_ToolBox_ZenteFenRegisterFillInfoScrollView = { 0x7f01002b, 0x7f01002c };
        public static final int com_zentefen_ToolBox_ZenteFenRegisterFillInfoScrollView_caption_color = 0;
        public static final int com_zentefen_ToolBox_ZenteFenRegisterFillInfoScrollView_hint_color = 1;
	};
	// style
	public static final class style {
		//Theme.ZenteFen.NoBackground.NoTitleBar.FullScreen
		public static final int Theme_ZenteFen_NoBackground_NoTitleBar_FullScreen = 0x7f0e0000;
		//Theme.ZenteFen.Transparent
		public static final int Theme_ZenteFen_Transparent = 0x7f0e0001;
		//com_facebook_loginview_default_style
		public static final int com_facebook_loginview_default_style = 0x7f0e0003;
		//com_facebook_loginview_silver_style
		public static final int com_facebook_loginview_silver_style = 0x7f0e0004;
		//gamecenter_button_text_style
		public static final int gamecenter_button_text_style = 0x7f0e0005;
		//gamecenter_title_style
		public static final int gamecenter_title_style = 0x7f0e0006;
		//zentefen_loadingwindow_anim_style
		public static final int zentefen_loadingwindow_anim_style = 0x7f0e0007;
		//zentefen_popupwindow_anim_style
		public static final int zentefen_popupwindow_anim_style = 0x7f0e0008;
		//tooltip_bubble_text
		public static final int tooltip_bubble_text = 0x7f0e0009;
	}
    public static final class string {
        //auth_google_play_services_client_facebook_display_name
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f0700a1;
        //auth_google_play_services_client_google_display_name
        public static final int auth_google_play_services_client_google_display_name = 0x7f0700a2;
        //com_facebook_choose_friends
        public static final int com_facebook_choose_friends = 0x7f070081;
        //com_facebook_dialogloginactivity_ok_button
        public static final int com_facebook_dialogloginactivity_ok_button = 0x7f070082;
        //com_facebook_image_download_unknown_error
        public static final int com_facebook_image_download_unknown_error = 0x7f070083;
        //com_facebook_internet_permission_error_message
        public static final int com_facebook_internet_permission_error_message = 0x7f070084;
        //com_facebook_internet_permission_error_title
        public static final int com_facebook_internet_permission_error_title = 0x7f070085;
        //com_facebook_like_button_liked
        public static final int com_facebook_like_button_liked = 0x7f0700a4;
        //com_facebook_like_button_not_liked
        public static final int com_facebook_like_button_not_liked = 0x7f0700a5;
        //com_facebook_loading
        public static final int com_facebook_loading = 0x7f070086;
        //com_facebook_loginview_cancel_action
        public static final int com_facebook_loginview_cancel_action = 0x7f070087;
        //com_facebook_loginview_log_in_button
        public static final int com_facebook_loginview_log_in_button = 0x7f070088;
        //com_facebook_loginview_log_out_action
        public static final int com_facebook_loginview_log_out_action = 0x7f070089;
        //com_facebook_loginview_log_out_button
        public static final int com_facebook_loginview_log_out_button = 0x7f07008a;
        //com_facebook_loginview_logged_in_as
        public static final int com_facebook_loginview_logged_in_as = 0x7f07008b;
        //com_facebook_loginview_logged_in_using_facebook
        public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f07008c;
        //com_facebook_logo_content_description
        public static final int com_facebook_logo_content_description = 0x7f07008d;
        //com_facebook_nearby
        public static final int com_facebook_nearby = 0x7f07008e;
        //com_facebook_picker_done_button_text
        public static final int com_facebook_picker_done_button_text = 0x7f07008f;
        //com_facebook_placepicker_subtitle_catetory_only_format
        public static final int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f070090;
        //com_facebook_placepicker_subtitle_format
        public static final int com_facebook_placepicker_subtitle_format = 0x7f070091;
        //com_facebook_placepicker_subtitle_were_here_only_format
        public static final int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f070092;
        //com_facebook_requesterror_password_changed
        public static final int com_facebook_requesterror_password_changed = 0x7f070093;
        //com_facebook_requesterror_permissions
        public static final int com_facebook_requesterror_permissions = 0x7f070094;
        //com_facebook_requesterror_reconnect
        public static final int com_facebook_requesterror_reconnect = 0x7f070095;
        //com_facebook_requesterror_relogin
        public static final int com_facebook_requesterror_relogin = 0x7f070096;
        //com_facebook_requesterror_web_login
        public static final int com_facebook_requesterror_web_login = 0x7f070097;
        //com_facebook_tooltip_default
        public static final int com_facebook_tooltip_default = 0x7f0700a6;
        //com_facebook_usersettingsfragment_log_in_button
        public static final int com_facebook_usersettingsfragment_log_in_button = 0x7f070098;
        //com_facebook_usersettingsfragment_logged_in
        public static final int com_facebook_usersettingsfragment_logged_in = 0x7f070099;
        //com_facebook_usersettingsfragment_not_logged_in
        public static final int com_facebook_usersettingsfragment_not_logged_in = 0x7f07009a;
        //common_android_wear_notification_needs_update_text
        public static final int common_android_wear_notification_needs_update_text = 0x7f070000;
        //common_android_wear_update_text
        public static final int common_android_wear_update_text = 0x7f070001;
        //common_android_wear_update_title
        public static final int common_android_wear_update_title = 0x7f070002;
        //common_google_play_services_api_unavailable_text
        public static final int common_google_play_services_api_unavailable_text = 0x7f070003;
        //common_google_play_services_enable_button
        public static final int common_google_play_services_enable_button = 0x7f070004;
        //common_google_play_services_enable_text
        public static final int common_google_play_services_enable_text = 0x7f070005;
        //common_google_play_services_enable_title
        public static final int common_google_play_services_enable_title = 0x7f070006;
        //common_google_play_services_error_notification_requested_by_msg
        public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f070007;
        //common_google_play_services_install_button
        public static final int common_google_play_services_install_button = 0x7f070008;
        //common_google_play_services_install_text_phone
        public static final int common_google_play_services_install_text_phone = 0x7f070009;
        //common_google_play_services_install_text_tablet
        public static final int common_google_play_services_install_text_tablet = 0x7f07000a;
        //common_google_play_services_install_title
        public static final int common_google_play_services_install_title = 0x7f07000b;
        //common_google_play_services_invalid_account_text
        public static final int common_google_play_services_invalid_account_text = 0x7f07000c;
        //common_google_play_services_invalid_account_title
        public static final int common_google_play_services_invalid_account_title = 0x7f07000d;
        //common_google_play_services_needs_enabling_title
        public static final int common_google_play_services_needs_enabling_title = 0x7f07000e;
        //common_google_play_services_network_error_text
        public static final int common_google_play_services_network_error_text = 0x7f07000f;
        //common_google_play_services_network_error_title
        public static final int common_google_play_services_network_error_title = 0x7f070010;
        //common_google_play_services_notification_needs_update_title
        public static final int common_google_play_services_notification_needs_update_title = 0x7f070011;
        //common_google_play_services_notification_ticker
        public static final int common_google_play_services_notification_ticker = 0x7f070012;
        //common_google_play_services_sign_in_failed_text
        public static final int common_google_play_services_sign_in_failed_text = 0x7f070013;
        //common_google_play_services_sign_in_failed_title
        public static final int common_google_play_services_sign_in_failed_title = 0x7f070014;
        //common_google_play_services_unknown_issue
        public static final int common_google_play_services_unknown_issue = 0x7f070015;
        //common_google_play_services_unsupported_text
        public static final int common_google_play_services_unsupported_text = 0x7f070016;
        //common_google_play_services_unsupported_title
        public static final int common_google_play_services_unsupported_title = 0x7f070017;
        //common_google_play_services_update_button
        public static final int common_google_play_services_update_button = 0x7f070018;
        //common_google_play_services_update_text
        public static final int common_google_play_services_update_text = 0x7f070019;
        //common_google_play_services_update_title
        public static final int common_google_play_services_update_title = 0x7f07001a;
        //common_google_play_services_updating_text
        public static final int common_google_play_services_updating_text = 0x7f07001b;
        //common_google_play_services_updating_title
        public static final int common_google_play_services_updating_title = 0x7f07001c;
        //common_open_on_phone
        public static final int common_open_on_phone = 0x7f07001d;
        //common_signin_button_text
        public static final int common_signin_button_text = 0x7f07001e;
        //common_signin_button_text_long
        public static final int common_signin_button_text_long = 0x7f07001f;
        //dialog_cancel
        public static final int dialog_cancel = 0x7f070020;
        //dialog_confirm
        public static final int dialog_confirm = 0x7f070021;
        //dialog_socketresult_message_needupdate
        public static final int dialog_socketresult_message_needupdate = 0x7f070022;
        //gamecenter_addfriend_addfriend
        public static final int gamecenter_addfriend_addfriend = 0x7f07002d;
        //gamecenter_email_friend_email
        public static final int gamecenter_email_friend_email = 0x7f070033;
        //gamecenter_email_friend_name
        public static final int gamecenter_email_friend_name = 0x7f070034;
        //gamecenter_email_user_email
        public static final int gamecenter_email_user_email = 0x7f070037;
        //gamecenter_email_user_name
        public static final int gamecenter_email_user_name = 0x7f070038;
        //zentefen_login_fail_message
        public static final int zentefen_login_fail_message = 0x7f070023;
        //zentefen_option_progress_loading
        public static final int zentefen_option_progress_loading = 0x7f070024;
        //zentefen_option_setting_modify_success
        public static final int zentefen_option_setting_modify_success = 0x7f070025;
        //zentefen_option_setting_warning9
        public static final int zentefen_option_setting_warning9 = 0x7f070026;
        //zentefen_option_upload_source_album
        public static final int zentefen_option_upload_source_album = 0x7f070027;
        //zentefen_option_upload_source_camera
        public static final int zentefen_option_upload_source_camera = 0x7f070028;
        //zentefen_update_dialog_confirm
        public static final int zentefen_update_dialog_confirm = 0x7f070029;
        //zentefen_update_dialog_teach
        public static final int zentefen_update_dialog_teach = 0x7f07002a;
        //gamecenter_addfriend_from_email
        public static final int gamecenter_addfriend_from_email = 0x7f07002e;
        //gamecenter_addfriend_from_facebook
        public static final int gamecenter_addfriend_from_facebook = 0x7f07002f;
        //gamecenter_addfriend_from_zentefen
        public static final int gamecenter_addfriend_from_zentefen = 0x7f070030;
        //gamecenter_addfriend_from_sms
        public static final int gamecenter_addfriend_from_sms = 0x7f070031;
        //gamecenter_addfriend_from_twitter
        public static final int gamecenter_addfriend_from_twitter = 0x7f070032;
        //gamecenter_email_same_email
        public static final int gamecenter_email_same_email = 0x7f070035;
        //gamecenter_email_same_name
        public static final int gamecenter_email_same_name = 0x7f070036;
        //gamecenter_facebook_limit_content
        public static final int gamecenter_facebook_limit_content = 0x7f070039;
        //gamecenter_facebook_limit_title
        public static final int gamecenter_facebook_limit_title = 0x7f07003a;
        //gamecenter_friend_info_title
        public static final int gamecenter_friend_info_title = 0x7f07003b;
        //gamecenter_friend_recently_played
        public static final int gamecenter_friend_recently_played = 0x7f07003d;
        //gamecenter_friend_who_is_playing
        public static final int gamecenter_friend_who_is_playing = 0x7f07003e;
        //gamecenter_friendlist_delete
        public static final int gamecenter_friendlist_delete = 0x7f070044;
        //gamecenter_friendlist_facebook_invite
        public static final int gamecenter_friendlist_facebook_invite = 0x7f070045;
        //gamecenter_friendlist_invite
        public static final int gamecenter_friendlist_invite = 0x7f070049;
        //gamecenter_friendlist_notice
        public static final int gamecenter_friendlist_notice = 0x7f07004e;
        //gamecenter_friendlist_twitter_invite
        public static final int gamecenter_friendlist_twitter_invite = 0x7f070050;
        //gamecenter_invite_random
        public static final int gamecenter_invite_random = 0x7f070051;
        //gamecenter_message_already_title
        public static final int gamecenter_message_already_title = 0x7f070055;
        //gamecenter_message_header_text
        public static final int gamecenter_message_header_text = 0x7f070056;
        //gamecenter_message_invite_cancel
        public static final int gamecenter_message_invite_cancel = 0x7f070057;
        //gamecenter_message_invite_confirm
        public static final int gamecenter_message_invite_confirm = 0x7f070059;
        //gamecenter_message_invite_confirm_left_text
        public static final int gamecenter_message_invite_confirm_left_text = 0x7f07005a;
        //gamecenter_message_invite_confirm_right_text
        public static final int gamecenter_message_invite_confirm_right_text = 0x7f07005b;
        //gamecenter_message_invite_fail
        public static final int gamecenter_message_invite_fail = 0x7f07005c;
        //gamecenter_message_invite_pending_text
        public static final int gamecenter_message_invite_pending_text = 0x7f07005d;
        //gamecenter_message_invite_success
        public static final int gamecenter_message_invite_success = 0x7f07005e;
        //gamecenter_message_pending_friend_count
        public static final int gamecenter_message_pending_friend_count = 0x7f07005f;
        //gamecenter_message_pending_title
        public static final int gamecenter_message_pending_title = 0x7f070060;
        //gamecenter_message_time_day_unit
        public static final int gamecenter_message_time_day_unit = 0x7f070061;
        //gamecenter_message_time_hour_unit
        public static final int gamecenter_message_time_hour_unit = 0x7f070062;
        //gamecenter_message_time_minute_unit
        public static final int gamecenter_message_time_minute_unit = 0x7f070063;
        //gamecenter_message_time_second_unit
        public static final int gamecenter_message_time_second_unit = 0x7f070064;
        //gamecenter_network_error
        public static final int gamecenter_network_error = 0x7f070065;
        //gamecenter_no_contacts
        public static final int gamecenter_no_contacts = 0x7f070066;
        //gamecenter_no_results
        public static final int gamecenter_no_results = 0x7f070067;
        //gamecenter_pleasewait
        public static final int gamecenter_pleasewait = 0x7f070068;
        //zentefen_player_verify_level_1
        public static final int zentefen_player_verify_level_1 = 0x7f0700bf;
        //zentefen_player_verify_level_3
        public static final int zentefen_player_verify_level_3 = 0x7f0700c0;
        //zentefen_player_verify_level_4
        public static final int zentefen_player_verify_level_4 = 0x7f0700c1;
        //zentefen_player_verify_level_5
        public static final int zentefen_player_verify_level_5 = 0x7f0700c2;
        //zentefen_player_verify_level_6
        public static final int zentefen_player_verify_level_6 = 0x7f0700c3;
        //gamecenter_friendlist_EULA
        public static final int gamecenter_friendlist_EULA = 0x7f07003f;
        //zentefen_timeout_dialog_message
        public static final int zentefen_timeout_dialog_message = 0x7f0700e4;
        //gamecenter_friendlist_friend
        public static final int gamecenter_friendlist_friend = 0x7f070046;
        //gamecenter_friendlist_header_1
        public static final int gamecenter_friendlist_header_1 = 0x7f070047;
        //gamecenter_friendlist_header_2
        public static final int gamecenter_friendlist_header_2 = 0x7f070048;
        //gamecenter_friendlist_invite_friend
        public static final int gamecenter_friendlist_invite_friend = 0x7f07004a;
        //gamecenter_friendlist_invite_sent
        public static final int gamecenter_friendlist_invite_sent = 0x7f07004b;
        //gamecenter_invite_send
        public static final int gamecenter_invite_send = 0x7f070052;
        //gamecenter_friend_online_number
        public static final int gamecenter_friend_online_number = 0x7f07003c;
        //gamecenter_launch_fail
        public static final int gamecenter_launch_fail = 0x7f070053;
        //gamecenter_loading
        public static final int gamecenter_loading = 0x7f070054;
        //gamecenter_message_invite_complete_text
        public static final int gamecenter_message_invite_complete_text = 0x7f070058;
        //zentefen_invite_twitter_title
        public static final int zentefen_invite_twitter_title = 0x7f07007d;
        //gamecenter_friendlist_invited
        public static final int gamecenter_friendlist_invited = 0x7f07004c;
        //gamecenter_friendlist_blacklist
        public static final int gamecenter_friendlist_blacklist = 0x7f070040;
        //twitter_tweet_failed
        public static final int twitter_tweet_failed = 0x7f07002b;
        //twitter_tweet_successed
        public static final int twitter_tweet_successed = 0x7f07002c;
        //gamecenter_friendlist_prizes
        public static final int gamecenter_friendlist_prizes = 0x7f07004f;
        //gamecenter_friendlist_moregames
        public static final int gamecenter_friendlist_moregames = 0x7f07004d;
        //gamecenter_friendlist_blacklist_header
        public static final int gamecenter_friendlist_blacklist_header = 0x7f070041;
        //gamecenter_friendlist_block_success
        public static final int gamecenter_friendlist_block_success = 0x7f070043;
        //gamecenter_friendlist_block_fail
        public static final int gamecenter_friendlist_block_fail = 0x7f070042;
        //zentefen_rejectplay_cancel
        public static final int zentefen_rejectplay_cancel = 0x7f0700e2;
        //zentefen_rejectplay_button_1
        public static final int zentefen_rejectplay_button_1 = 0x7f0700df;
        //zentefen_rejectplay_button_2
        public static final int zentefen_rejectplay_button_2 = 0x7f0700e0;
        //zentefen_rejectplay_button_3
        public static final int zentefen_rejectplay_button_3 = 0x7f0700e1;
        //zentefen_player_verify_level_0
        public static final int zentefen_player_verify_level_0 = 0x7f0700be;
        //zentefen_rejectplay_title
        public static final int zentefen_rejectplay_title = 0x7f0700e3;
        //zentefen_invite_invite
        public static final int zentefen_invite_invite = 0x7f070077;
        //zentefen_invite_contact_dialog_message
        public static final int zentefen_invite_contact_dialog_message = 0x7f07006c;
        //zentefen_invite_contact_dialog_title
        public static final int zentefen_invite_contact_dialog_title = 0x7f07006d;
        //zentefen_invite_email_send
        public static final int zentefen_invite_email_send = 0x7f070071;
        //zentefen_invite_email_format_error
        public static final int zentefen_invite_email_format_error = 0x7f07006f;
        //pull to refresh for pulling top
        //pull_to_refresh_release_label
        public static final int pull_to_refresh_release_label = 0x7f070080;
        //pull_to_refresh_pull_label
        public static final int pull_to_refresh_pull_label = 0x7f07007e;
        //pull_to_refresh_refreshing_label
        public static final int pull_to_refresh_refreshing_label = 0x7f07007f;
        //pull to refresh for pulling bottom
        //pull_to_refresh_from_bottom_release_label
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f07009d;
        //pull_to_refresh_from_bottom_pull_label
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f07009b;
        //pull_to_refresh_from_bottom_refreshing_label
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f07009c;
        //zentefen_invite_all
        public static final int zentefen_invite_all = 0x7f07006a;
        //zentefen_invite_facebook
        public static final int zentefen_invite_facebook = 0x7f070072;
        //zentefen_invite_facebook_hint
        public static final int zentefen_invite_facebook_hint = 0x7f070073;
        //zentefen_invite_email
        public static final int zentefen_invite_email = 0x7f07006e;
        //zentefen_invite_email_hint
        public static final int zentefen_invite_email_hint = 0x7f070070;
        //zentefen_invite_twitter
        public static final int zentefen_invite_twitter = 0x7f07007b;
        //zentefen_invite_twitter_hint
        public static final int zentefen_invite_twitter_hint = 0x7f07007c;
        //zentefen_invite_zentefen
        public static final int zentefen_invite_zentefen = 0x7f070074;
        //zentefen_invite_zentefen_hint
        public static final int zentefen_invite_zentefen_hint = 0x7f070075;
        //zentefen_invite_contact
        public static final int zentefen_invite_contact = 0x7f07006b;
        //zentefen_invite_login
        public static final int zentefen_invite_login = 0x7f070078;
        //zentefen_invite_logout
        public static final int zentefen_invite_logout = 0x7f070079;
        //zentefen_invite_added
        public static final int zentefen_invite_added = 0x7f070069;
        //zentefen_invite_sent
        public static final int zentefen_invite_sent = 0x7f07007a;
        //zentefen_invite_zentefen_not_found
        public static final int zentefen_invite_zentefen_not_found = 0x7f070076;
    };
	// menu
	public static final class menu {
		public static final int actionbar=0x7f0f0000;
		public static final int zentefen_phone_countrycode_menu=0x7f0f0001;
		public static final int zentefen_upload_source_menu=0x7f0f0002;
	}
	// layout
	public static final class layout {
		public static final int com_facebook_friendpickerfragment=0x7f030000;
		public static final int com_facebook_login_activity_layout=0x7f030001;
		public static final int com_facebook_picker_activity_circle_row=0x7f030002;
		public static final int com_facebook_picker_checkbox=0x7f030003;
		public static final int com_facebook_picker_image=0x7f030004;
		public static final int com_facebook_picker_list_row=0x7f030005;
		public static final int com_facebook_picker_list_section_header=0x7f030006;
		public static final int com_facebook_picker_search_box=0x7f030007;
		public static final int com_facebook_picker_title_bar=0x7f030008;
		public static final int com_facebook_picker_title_bar_stub=0x7f030009;
		public static final int com_facebook_placepickerfragment=0x7f03000a;
		public static final int com_facebook_placepickerfragment_list_row=0x7f03000b;
		public static final int com_facebook_search_bar_layout=0x7f03000c;
		public static final int com_facebook_tooltip_bubble=0x7f03000d;
		public static final int com_facebook_usersettingsfragment=0x7f03000e;
		public static final int sylelor_web_view_layout=0x7f030010;
		public static final int zentefen_gamecenter_addfriend_layout=0x7f030011;
		public static final int zentefen_gamecenter_contact_cell_layout=0x7f030012;
		public static final int zentefen_gamecenter_facebook_cell_layout=0x7f030013;
		public static final int zentefen_gamecenter_facebook_foot_cell_layout=0x7f030014;
		public static final int zentefen_gamecenter_friend_info_game_cell_layout=0x7f030015;
		public static final int zentefen_gamecenter_friend_info_linear_layout=0x7f030016;
		public static final int zentefen_gamecenter_friendlist_cell_layout=0x7f030017;
		public static final int zentefen_gamecenter_friendlist_empty_layout=0x7f030018;
		public static final int zentefen_gamecenter_friendlist_fragment_layout=0x7f030019;
		public static final int zentefen_gamecenter_friendlist_header_layout=0x7f03001a;
		public static final int zentefen_gamecenter_friendlist_linear_layout=0x7f03001b;
		public static final int zentefen_gamecenter_zentefen_addfriend_cell_layout=0x7f03001c;
		public static final int zentefen_gamecenter_zentefen_empty_view=0x7f03001d;
		public static final int zentefen_gamecenter_invite_contact_layout=0x7f03001e;
		public static final int zentefen_gamecenter_invite_email_layout=0x7f03001f;
		public static final int zentefen_gamecenter_invite_facebook_layout=0x7f030020;
		public static final int zentefen_gamecenter_invite_zentefen_layout=0x7f030021;
		public static final int zentefen_gamecenter_invite_twitter_layout=0x7f030022;
		public static final int zentefen_gamecenter_menu_frame=0x7f030023;
		public static final int zentefen_gamecenter_message_already_header_layout=0x7f030024;
		public static final int zentefen_gamecenter_message_cell_layout=0x7f030025;
		public static final int zentefen_gamecenter_message_fragment_layout=0x7f030026;
		public static final int zentefen_gamecenter_message_invite_cell_layout=0x7f030027;
		public static final int zentefen_gamecenter_message_pending_header_layout=0x7f030028;
		public static final int zentefen_gamecenter_slider_main_layout=0x7f030029;
		public static final int zentefen_gamecenter_slider_menu_layout=0x7f03002a;
		public static final int zentefen_gamecenter_twitter_cell_layout=0x7f03002b;
		public static final int zentefen_gamecenter_twitter_foot_cell_layout=0x7f03002c;
		public static final int zentefen_gamecenter_user_header_layout=0x7f03002d;
		public static final int zentefen_gamecenter_webview=0x7f03002e;
		public static final int zentefen_gcm_remoteview=0x7f03002f;
		public static final int zentefen_rejectplay_window_layout=0x7f030030;
		public static final int zentefen_webdialog_layout=0x7f030031;
		public static final int list=0x7f030032;
		public static final int pull_to_refresh_header_horizontal=0x7f030033;
		public static final int pull_to_refresh_header_vertical=0x7f030034;
		public static final int shadow=0x7f030035;
		public static final int slidingmenumain=0x7f030036;
		public static final int slidingmenurow=0x7f030037;
	}
	public static final class integer {
		public static final int zentefen_constant_device_screen_size=0x7f0a0000;
        public static final int google_play_services_version=0x7f0a0001;
		public static final int num_cols=0x7f0a0002;
	}
	public static final class id {
		public static final int adjust_height=0x7f0d0006;
		public static final int adjust_width=0x7f0d0007;
		public static final int auto=0x7f0d0015;
		public static final int both=0x7f0d0009;
		public static final int bottom=0x7f0d001e;
		public static final int box_count=0x7f0d001c;
		public static final int button=0x7f0d001d;
		public static final int center=0x7f0d0021;
		public static final int com_facebook_body_frame=0x7f0d0037;
		public static final int com_facebook_button_xout=0x7f0d0039;
		public static final int com_facebook_login_activity_progress_bar=0x7f0d0027;
		public static final int com_facebook_picker_activity_circle=0x7f0d0026;
		public static final int com_facebook_picker_checkbox=0x7f0d0029;
		public static final int com_facebook_picker_checkbox_stub=0x7f0d002d;
		public static final int com_facebook_picker_divider=0x7f0d0031;
		public static final int com_facebook_picker_done_button=0x7f0d0030;
		public static final int com_facebook_picker_image=0x7f0d002a;
		public static final int com_facebook_picker_list_section_header=0x7f0d002e;
		public static final int com_facebook_picker_list_view=0x7f0d0025;
		public static final int com_facebook_picker_profile_pic_stub=0x7f0d002b;
		public static final int com_facebook_picker_row_activity_circle=0x7f0d0028;
		public static final int com_facebook_picker_search_text=0x7f0d0036;
		public static final int com_facebook_picker_title=0x7f0d002c;
		public static final int com_facebook_picker_title_bar=0x7f0d0033;
		public static final int com_facebook_picker_title_bar_stub=0x7f0d0032;
		public static final int com_facebook_picker_top_bar=0x7f0d002f;
		public static final int com_facebook_search_bar_view=0x7f0d0035;
		public static final int com_facebook_tooltip_bubble_view_bottom_pointer=0x7f0d003b;
		public static final int com_facebook_tooltip_bubble_view_text_body=0x7f0d003a;
		public static final int com_facebook_tooltip_bubble_view_top_pointer=0x7f0d0038;
		public static final int com_facebook_usersettingsfragment_login_button=0x7f0d003e;
		public static final int com_facebook_usersettingsfragment_logo_image=0x7f0d003c;
		public static final int com_facebook_usersettingsfragment_profile_name=0x7f0d003d;
		public static final int dark=0x7f0d0016;
		public static final int disabled=0x7f0d000a;
		public static final int flip=0x7f0d0010;
		public static final int fullscreen=0x7f0d001a;
		public static final int left=0x7f0d0018;
		public static final int light=0x7f0d0017;
		public static final int manualOnly=0x7f0d000b;
		public static final int margin=0x7f0d001b;
		public static final int pullDownFromTop=0x7f0d000c;
		public static final int pullFromEnd=0x7f0d000d;
		public static final int pullFromStart=0x7f0d000e;
		public static final int pullUpFromBottom=0x7f0d000f;
		public static final int right=0x7f0d0019;
		public static final int rotate=0x7f0d0011;
		public static final int small=0x7f0d0024;
		public static final int top=0x7f0d0020;
		public static final int wide=0x7f0d0014;
		public static final int none=0x7f0d0008;
		public static final int icon_only=0x7f0d0012;
		public static final int standard=0x7f0d0013;
		public static final int inline=0x7f0d001f;
		public static final int large=0x7f0d0022;
		public static final int normal=0x7f0d0023;
		public static final int gridview=0x7f0d0001;
		public static final int friend_tag=0x7f0d0000;
		public static final int is_game_tag=0x7f0d0002;
		public static final int scrollview=0x7f0d0003;
		public static final int selected_view=0x7f0d0004;
		public static final int webview=0x7f0d0005;
		public static final int picker_subtitle=0x7f0d0034;
		public static final int fl_inner=0x7f0d00cd;
		public static final int sylelor_web_view_layout_progressbar=0x7f0d0040;
		public static final int zentefen_gamecenter_addfriend_zentefen_textview=0x7f0d0042;
		public static final int zentefen_gamecenter_addfriend_twitter_textview=0x7f0d0043;
		public static final int zentefen_gamecenter_addfriend_email_textview=0x7f0d0045;
		public static final int zentefen_gamecenter_addfriend_sms_textview=0x7f0d0044;
		public static final int zentefen_gamecenter_addfriend_scrollview=0x7f0d0041;
		public static final int zentefen_gamecenter_contact_cell_photo_imageview=0x7f0d0046;
		public static final int zentefen_gamecenter_contact_cell_nickname_textview=0x7f0d0047;
		public static final int zentefen_gamecenter_contact_cell_selected_checkbox=0x7f0d0048;
		public static final int zentefen_gamecenter_facebook_cell_content_layout=0x7f0d0049;
		public static final int zentefen_gamecenter_facebook_cell_photo_imageview=0x7f0d004a;
		public static final int zentefen_gamecenter_facebook_cell_nickname_textview=0x7f0d004b;
		public static final int zentefen_gamecenter_facebook_cell_invited_textview=0x7f0d004c;
		public static final int zentefen_gamecenter_facebook_cell_selected_checkbox=0x7f0d004d;
		public static final int zentefen_gamecenter_facebook_cell_no_result_textview=0x7f0d004e;
		public static final int zentefen_gamecenter_facebook_foot_login_button=0x7f0d004f;
		public static final int zentefen_gamecenter_facebook_foot_logout_button=0x7f0d0050;
		public static final int zentefen_gamecenter_friend_info_game_photo_imageview=0x7f0d0051;
		public static final int zentefen_gamecenter_friend_info_game_info_button=0x7f0d0052;
		public static final int zentefen_gamecenter_friend_info_game_title_textview=0x7f0d0053;
		public static final int zentefen_gamecenter_friend_info_border_layout=0x7f0d0059;
		public static final int zentefen_gamecenter_friend_photo_layout=0x7f0d0054;
		public static final int zentefen_gamecenter_friend_info_game_photo_imageview_1=0x7f0d0055;
		public static final int zentefen_gamecenter_friend_info_game_photo_imageview_2=0x7f0d0056;
		public static final int zentefen_gamecenter_friend_info_game_photo_imageview_3=0x7f0d0057;
		public static final int zentefen_gamecenter_friend_info_game_playing_textview=0x7f0d0058;
		public static final int zentefen_gamecenter_friend_info_user_layout=0x7f0d005a;
		public static final int zentefen_gamecenter_friend_info_recent_play_textview=0x7f0d005f;
		public static final int zentefen_gamecenter_friend_info_game_listview=0x7f0d0060;
		public static final int gamecenter_friendlist_scrollview=0x7f0d0066;
		public static final int gamecenter_friendlist_user_layout=0x7f0d0067;
		public static final int zentefen_gamecenter_friendlist_cell_photo_imageview=0x7f0d005c;
		public static final int zentefen_gamecenter_friendlist_cell_nickname_textview=0x7f0d005d;
		public static final int zentefen_gamecenter_friendlist_cell_dummy_view=0x7f0d005b;
		public static final int zentefen_gamecenter_friendlist_cell_account_textview=0x7f0d005e;
		public static final int zentefen_gamecenter_friendlist_cell_arrow=0x7f0d0062;
		public static final int zentefen_gamecenter_friendlist_cell_delete_button=0x7f0d0063;
		public static final int zentefen_gamecenter_friendlist_empty_textview=0x7f0d0064;
		public static final int zentefen_gamecenter_friendlist_listview=0x7f0d0065;
		public static final int gamecenter_friendlist_contain_layout=0x7f0d0068;
		public static final int zentefen_gamecenter_friendlist_cell_action_layout=0x7f0d0069;
		public static final int zentefen_gamecenter_friendlist_cell_invite_button=0x7f0d0061;
		public static final int zentefen_gamecenter_friendlist_cell_add_button=0x7f0d006a;
		public static final int zentefen_gamecenter_friendlist_cell_blacklist_button=0x7f0d006b;
		public static final int zentefen_gamecenter_friendlist_cell_status_textview=0x7f0d006c;
		public static final int zentefen_gamecenter_invite_contact_border_invite_button=0x7f0d006e;
		public static final int zentefen_gamecenter_invite_contact_listview=0x7f0d006f;
		public static final int zentefen_gamecenter_invite_contact_border_layout=0x7f0d006d;
		public static final int zentefen_gamecenter_invite_email_send_button=0x7f0d0071;
		public static final int zentefen_gamecenter_invite_email_friend_name_edittext=0x7f0d0072;
		public static final int zentefen_gamecenter_invite_email_friend_email_edittext=0x7f0d0073;
		public static final int zentefen_gamecenter_invite_email_border_layout=0x7f0d0070;
		public static final int zentefen_gamecenter_invite_email_user_name_edittext=0x7f0d0074;
		public static final int zentefen_gamecenter_invite_email_user_name_checkbox=0x7f0d0075;
		public static final int zentefen_gamecenter_invite_email_user_email_edittext=0x7f0d0076;
		public static final int zentefen_gamecenter_invite_email_user_email_checkbox=0x7f0d0077;
		public static final int zentefen_gamecenter_invite_facebook_send_button=0x7f0d007a;
		public static final int zentefen_gamecenter_invite_facebook_back_button=0x7f0d0079;
		public static final int zentefen_gamecenter_invite_facebook_border_layout=0x7f0d0078;
		public static final int zentefen_gamecenter_invite_facebook_account_layout=0x7f0d007c;
		public static final int zentefen_gamecenter_invite_facebook_select_button=0x7f0d007b;
		public static final int zentefen_gamecenter_invite_facebook_search_imagebutton=0x7f0d007d;
		public static final int zentefen_gamecenter_invite_facebook_edittext=0x7f0d007e;
		public static final int zentefen_gamecenter_invite_facebook_listview=0x7f0d007f;
		public static final int zentefen_gamecenter_invite_zentefen_border_layout=0x7f0d0080;
		public static final int zentefen_gamecenter_invite_zentefen_account_layout=0x7f0d0081;
		public static final int zentefen_gamecenter_invite_zentefen_search_imagebutton=0x7f0d0082;
		public static final int zentefen_gamecenter_invite_zentefen_edittext=0x7f0d0083;
		public static final int zentefen_gamecenter_invite_zentefen_listview=0x7f0d0084;
		public static final int zentefen_gamecenter_invite_twitter_border_layout=0x7f0d0085;
		public static final int zentefen_gamecenter_invite_twitter_account_layout=0x7f0d0086;
		public static final int zentefen_gamecenter_invite_twitter_search_imagebutton=0x7f0d0087;
		public static final int zentefen_gamecenter_invite_twitter_edittext=0x7f0d0088;
		public static final int zentefen_gamecenter_invite_twitter_listview=0x7f0d0089;
		public static final int menu_frame=0x7f0d008a;
		public static final int zentefen_gamecenter_message_already_header_title_textview=0x7f0d008b;
		public static final int zentefen_gamecenter_message_aldready_header_clear_button=0x7f0d008c;
		public static final int zentefen_gamecenter_message_cell_photo_imageview=0x7f0d008d;
		public static final int zentefen_gamecenter_message_cell_nickname_textview=0x7f0d008e;
		public static final int zentefen_gamecenter_message_cell_confirm_button=0x7f0d008f;
		public static final int zentefen_gamecenter_message_cell_cancel_button=0x7f0d0090;
		public static final int gamecenter_message_scrollview=0x7f0d0094;
		public static final int gamecenter_message_contain_layout=0x7f0d0096;
		public static final int zentefen_gamecenter_message_cell_time_textview=0x7f0d0091;
		public static final int zentefen_gamecenter_message_cell_action_left_textview=0x7f0d0097;
		public static final int zentefen_gamecenter_message_cell_action_right_textview=0x7f0d0098;
		public static final int zentefen_gamecenter_message_cell_action_textview=0x7f0d0092;
		public static final int zentefen_gamecenter_message_cell_id_textview=0x7f0d0093;
		public static final int zentefen_gamecenter_message_pending_header_title_textview=0x7f0d0099;
		public static final int zentefen_gamecenter_message_pending_header_friend_count_textview=0x7f0d009a;
		public static final int gamecenter_message_header_text=0x7f0d0095;
		public static final int zentefen_gamecenter_slider_top_layout=0x7f0d009b;
		public static final int zentefen_gamecenter_main_container=0x7f0d00a5;
		public static final int zentefen_gamecenter_slider_menu_player_imageview=0x7f0d00a6;
		public static final int zentefen_gamecenter_slider_menu_player_nickname_textview=0x7f0d00a7;
		public static final int zentefen_gamecenter_slider_menu_radiogroup=0x7f0d00a8;
		public static final int zentefen_gamecenter_slider_menu_friend=0x7f0d00a9;
		public static final int zentefen_gamecenter_slider_menu_moregames=0x7f0d00ab;
		public static final int zentefen_gamecenter_slider_menu_prize=0x7f0d00aa;
		public static final int zentefen_gamecenter_slider_menu_eula=0x7f0d00ac;
		public static final int zentefen_gamecenter_slider_menu_notice=0x7f0d00ad;
		public static final int zentefen_gamecenter_twitter_cell_content_layout=0x7f0d00ae;
		public static final int zentefen_gamecenter_twitter_cell_photo_imageview=0x7f0d00b0;
		public static final int zentefen_gamecenter_twitter_cell_nickname_textview=0x7f0d00b1;
		public static final int zentefen_gamecenter_twitter_cell_invited_textview=0x7f0d00b2;
		public static final int zentefen_gamecenter_twitter_cell_invite_button=0x7f0d00b3;
		public static final int zentefen_gamecenter_twitter_cell_dummy_view=0x7f0d00af;
		public static final int zentefen_gamecenter_twitter_cell_account_textview=0x7f0d00b4;
		public static final int zentefen_gamecenter_twitter_cell_no_result_textview=0x7f0d00b5;
		public static final int zentefen_gamecenter_twitter_foot_login_button=0x7f0d00b6;
		public static final int zentefen_gamecenter_twitter_foot_logout_button=0x7f0d00b7;
		public static final int zentefen_gamecenter_user_header_layout=0x7f0d00b8;
		public static final int zentefen_gamecenter_user_header_dummy_view=0x7f0d00b9;
		public static final int zentefen_gamecenter_user_header_imageview=0x7f0d00ba;
		public static final int zentefen_gamecenter_user_header_textview=0x7f0d00bb;
		public static final int zentefen_gamecenter_user_header_account_textview=0x7f0d00bc;
		public static final int zentefen_gcm_backgroundImage=0x7f0d00bd;
		public static final int zentefen_gcm_icon=0x7f0d00be;
		public static final int zentefen_gcm_title=0x7f0d00bf;
		public static final int zentefen_gcm_time=0x7f0d00c0;
		public static final int zentefen_gcm_contextText=0x7f0d00c1;
		public static final int zentefen_rejectplay_window_title_textview=0x7f0d00c3;
		public static final int zentefen_rejectplay_window_content_layout=0x7f0d00c2;
		public static final int zentefen_rejectplay_window_message_textview=0x7f0d00c4;
		public static final int zentefen_rejectplay_window_dummy_view=0x7f0d00c5;
		public static final int zentefen_rejectplay_window_suck_button=0x7f0d00c6;
		public static final int zentefen_rejectplay_window_cancel_button=0x7f0d00c7;
		public static final int zentefen_rejectplay_window_confirm_button=0x7f0d00c8;
		public static final int zentefen_webdialog_content_layout=0x7f0d00c9;
		public static final int zentefen_webdialog_title_textview=0x7f0d00ca;
		public static final int zentefen_webdialog_webview=0x7f0d00cb;
		public static final int zentefen_webdialog_cross_imageview=0x7f0d00cc;
		public static final int zentefen_gamecenter_message_button=0x7f0d00a2;
		public static final int zentefen_gamecenter_message_count_textview=0x7f0d00a4;
		public static final int zentefen_gamecenter_slider_border_layout=0x7f0d009c;
		public static final int zentefen_gamecenter_slider_border_title_textview=0x7f0d00a3;
		public static final int zentefen_gamecenter_friendlist_radio_friend=0x7f0d009f;
		public static final int zentefen_gamecenter_friendlist_radio_addfriend=0x7f0d00a0;
		public static final int zentefen_gamecenter_friendlist_radio_blacklist=0x7f0d00a1;
		public static final int zentefen_gamecenter_friendlist_back_button=0x7f0d009d;
		public static final int zentefen_gamecenter_friendlist_radiogroup=0x7f0d009e;
		public static final int zentefen_option_upload_source_album=0x7f0d00d7;
		public static final int zentefen_option_upload_source_camera=0x7f0d00d6;
		public static final int menu_close=0x7f0d00d5;
		public static final int pull_to_refresh_image=0x7f0d00ce;
		public static final int pull_to_refresh_progress=0x7f0d00cf;
		public static final int pull_to_refresh_sub_text=0x7f0d00d1;
		public static final int pull_to_refresh_text=0x7f0d00d0;
		public static final int slidingmenumain=0x7f0d00d2;
		public static final int slidingmenurowicon=0x7f0d00d3;
		public static final int slidingmenurowtitle=0x7f0d00d4;

	};
	// drawable
	public static final class drawable {
        public static final int default_ptr_flip=0x7f020061;
        public static final int default_ptr_rotate=0x7f020062;
        public static final int indicator_arrow=0x7f0200bf;
        public static final int indicator_bg_bottom=0x7f0200c0;
        public static final int indicator_bg_top=0x7f0200c1;
        public static final int gamecenter_bt_more=0x7f020075;
        public static final int gamecenter_bt_play=0x7f020077;
        public static final int gc_default_image=0x7f0200aa;
        public static final int gc_logo_zentefen=0x7f0200ac;
        public static final int shadow=0x7f0200c5;
		public static final int gc_bt_close_01=0x7f020094;
		public static final int gc_bt_close_02=0x7f020095;
		public static final int gc_bt_back_01=0x7f02008c;
		public static final int gc_bt_back_02=0x7f02008d;
		public static final int bt_addfriend_01=0x7f020000;
		public static final int bt_addfriend_02=0x7f020001;
		public static final int gamecenter_bt_3=0x7f020069;
		public static final int gamecenter_bt_3_1=0x7f02006a;
		public static final int gamecenter_bt_3_2=0x7f02006b;
		public static final int gc_bt_next_01=0x7f0200a4;
		public static final int gc_bt_next_02=0x7f0200a5;
		public static final int gc_bt_01=0x7f020084;
		public static final int gc_bt_02=0x7f020085;
		public static final int gamecenter_bt_choice=0x7f02006f;
		public static final int gc_bt_choice_01=0x7f020092;
		public static final int gc_bt_choice_02=0x7f020093;
		public static final int gc_bt_friend_01=0x7f020098;
		public static final int gc_bt_friend_02=0x7f020099;
		public static final int dialog_bg=0x7f020065;
		public static final int gc_bt_blacklist_01=0x7f02008e;
		public static final int gc_bt_blacklist_02=0x7f02008f;
		public static final int gc_bt_blacklist_03=0x7f020090;
		public static final int gc_bt_blacklist_04=0x7f020091;
		public static final int gc_logo_facebook=0x7f0200ab;
		public static final int gc_logo_mail=0x7f0200ad;
		public static final int gc_logo_sms=0x7f0200ae;
		public static final int gc_logo_twitter=0x7f0200af;
		public static final int gamecenter_border_background=0x7f020066;
		public static final int gamecenter_bt_1=0x7f020067;
		public static final int gamecenter_bt_2=0x7f020068;
		public static final int gc_bt_play_01=0x7f0200a6;
		public static final int gc_bt_play_02=0x7f0200a7;
		public static final int gc_pic_arrow=0x7f0200b0;
		public static final int gc_pic_bg=0x7f0200b1;
		public static final int gc_pic_bubble=0x7f0200b2;
		public static final int gc_pic_logo=0x7f0200b3;
		public static final int gc_pic_search=0x7f0200b4;
		public static final int gc_pic_small_bg=0x7f0200b5;
		public static final int gc_pic_typingbox_long=0x7f0200b6;
		public static final int gc_pic_typingbox_short=0x7f0200b7;
		public static final int gc_bt_search_01=0x7f0200a8;
		public static final int gc_bt_search_02=0x7f0200a9;
		public static final int gc_bt_letter_01=0x7f02009c;
		public static final int gc_bt_letter_02=0x7f02009d;
		public static final int gc_bt_list_01=0x7f02009e;
		public static final int gc_bt_list_02=0x7f02009f;
		public static final int gc_bt_more_01=0x7f0200a2;
		public static final int gc_bt_more_02=0x7f0200a3;
		public static final int gc_bt_04=0x7f020087;
		public static final int gc_bt_03=0x7f020086;
		public static final int gc_bt_friend_03=0x7f02009a;
		public static final int gc_bt_friend_04=0x7f02009b;
		public static final int gc_bt_addfriend_01=0x7f020088;
		public static final int gc_bt_addfriend_02=0x7f020089;
		public static final int gc_bt_addfriend_03=0x7f02008a;
		public static final int gc_bt_addfriend_04=0x7f02008b;
		public static final int gc_bt_list_03=0x7f0200a0;
		public static final int gc_bt_list_04=0x7f0200a1;
		public static final int gc_bt_delete_01=0x7f020096;
		public static final int gc_bt_delete_02=0x7f020097;
		public static final int gamecenter_bt_close=0x7f020070;
		public static final int gamecenter_bt_next=0x7f020076;
		public static final int gamecenter_bt_blacklist=0x7f02006e;
		public static final int gamecenter_bt_delete=0x7f020071;
		public static final int gamecenter_bt_friend=0x7f020072;
		public static final int gamecenter_bt_list=0x7f020074;
		public static final int gamecenter_bt_letter=0x7f020073;
		public static final int gamecenter_bt_addfriend=0x7f02006c;
		public static final int gamecenter_bt_back=0x7f02006d;
		public static final int gamecenter_bt_search=0x7f020078;
		public static final int gamecenter_list_cell_background=0x7f02007b;
		public static final int gamecenter_list_cell_selector=0x7f02007c;
		public static final int gamecenter_list_gray_background=0x7f02007d;
		public static final int gamecenter_list_gray_selector=0x7f02007e;
		public static final int gamecenter_list_black_selector=0x7f02007a;
		public static final int gamecenter_list_black_background=0x7f020079;
		public static final int gamecenter_list_select_background=0x7f020080;
		public static final int gamecenter_list_header_background_1=0x7f02007f;
		public static final int gamecenter_menu_bt_addfriend=0x7f020081;
		public static final int gamecenter_menu_bt_friend=0x7f020083;
		public static final int gamecenter_menu_bt_blacklist=0x7f020082;
		public static final int line=0x7f0200c2;
		public static final int button_blue=0x7f020005;
		public static final int button_blue_1=0x7f020006;
		public static final int button_blue_2=0x7f020007;
		public static final int button_black=0x7f020002;
		public static final int button_black_1=0x7f020003;
		public static final int button_black_2=0x7f020004;
		public static final int select_01=0x7f0200c3;
		public static final int select_02=0x7f0200c4;
		public static final int import_01=0x7f0200bd;
		public static final int import_02=0x7f0200be;
		public static final int zentefen_edittext_background=0x7f0200bb;
        public static final int com_facebook_profile_picture_blank_square=0x7f02002b;
        public static final int com_facebook_picker_list_selector=0x7f020023;
        public static final int com_facebook_picker_list_selector_background_transition=0x7f020024;
        public static final int com_facebook_picker_list_longpressed=0x7f020021;
        public static final int com_facebook_picker_list_focused=0x7f020020;
        public static final int com_facebook_picker_list_pressed=0x7f020022;
        public static final int com_facebook_picker_list_selector_disabled=0x7f020025;
        public static final int com_facebook_picker_item_background=0x7f02001f;
        public static final int com_facebook_place_default_icon=0x7f020028;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f02002a;
        public static final int com_facebook_profile_default_icon=0x7f020029;
        public static final int com_facebook_button_blue=0x7f020008;
        public static final int com_facebook_button_blue_pressed=0x7f02000b;
        public static final int com_facebook_button_blue_focused=0x7f020009;
        public static final int com_facebook_button_blue_normal=0x7f02000a;
        public static final int com_facebook_button_check_off=0x7f02000d;
        public static final int com_facebook_button_check_on=0x7f02000e;
        public static final int com_facebook_button_check=0x7f02000c;
        public static final int com_facebook_button_like_icon_selected=0x7f020016;
        public static final int com_facebook_button_like_icon=0x7f020015;
        public static final int com_facebook_button_grey_focused=0x7f02000f;
        public static final int com_facebook_button_grey_pressed=0x7f020011;
        public static final int com_facebook_button_like_background=0x7f020013;
        public static final int com_facebook_button_like_background_selected=0x7f020014;
        public static final int com_facebook_button_grey_normal=0x7f020010;
        public static final int com_facebook_button_like=0x7f020012;
        public static final int com_facebook_button_like_pressed=0x7f020017;
        public static final int com_facebook_button_like_selected=0x7f020018;
        public static final int com_facebook_close=0x7f020019;
        public static final int com_facebook_tooltip_black_background=0x7f02002c;
        public static final int com_facebook_tooltip_black_bottomnub=0x7f02002d;
        public static final int com_facebook_tooltip_black_topnub=0x7f02002e;
        public static final int com_facebook_tooltip_blue_background=0x7f020030;
        public static final int com_facebook_tooltip_black_xout=0x7f02002f;
        public static final int com_facebook_tooltip_blue_topnub=0x7f020032;
        public static final int com_facebook_inverse_icon=0x7f02001a;
        public static final int com_facebook_tooltip_blue_xout=0x7f020033;
        public static final int com_facebook_loginbutton_silver=0x7f02001d;
        public static final int com_facebook_tooltip_blue_bottomnub=0x7f020031;
        public static final int com_facebook_picker_top_button=0x7f020027;
        public static final int com_facebook_top_background=0x7f020034;
        public static final int com_facebook_picker_magnifier=0x7f020026;
        public static final int com_facebook_list_divider=0x7f02001b;
        public static final int com_facebook_list_section_header_background=0x7f02001c;
        public static final int com_facebook_logo=0x7f02001e;
        public static final int com_facebook_picker_default_separator_color=0x7f0200c6;
        public static final int com_facebook_top_button=0x7f020035;
        public static final int com_facebook_usersettingsfragment_background_gradient=0x7f020036;
        public static final int common_full_open_on_phone=0x7f020037;
        public static final int common_google_signin_btn_icon_light_focused=0x7f02003f;
        public static final int common_google_signin_btn_icon_light_pressed=0x7f020041;
        public static final int common_google_signin_btn_icon_light_normal=0x7f020040;
        public static final int common_google_signin_btn_icon_light_disabled=0x7f02003e;
        public static final int common_google_signin_btn_icon_light=0x7f02003d;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f02003b;
        public static final int common_google_signin_btn_icon_dark_disabled=0x7f020039;
        public static final int common_google_signin_btn_icon_dark_pressed=0x7f02003c;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f02003a;
        public static final int common_google_signin_btn_icon_dark=0x7f020038;
        public static final int common_google_signin_btn_text_light_pressed=0x7f02004b;
        public static final int common_google_signin_btn_text_dark_normal=0x7f020045;
        public static final int common_google_signin_btn_text_light_normal=0x7f02004a;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f020046;
        public static final int common_google_signin_btn_text_dark_focused=0x7f020044;
        public static final int common_google_signin_btn_text_light=0x7f020047;
        public static final int common_google_signin_btn_text_dark=0x7f020042;
        public static final int common_google_signin_btn_text_light_disabled=0x7f020048;
        public static final int common_google_signin_btn_text_light_focused=0x7f020049;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f020043;
        public static final int common_ic_googleplayservices=0x7f02004c;
        public static final int common_plus_signin_btn_icon_dark_focused=0x7f02004f;
        public static final int common_plus_signin_btn_icon_dark=0x7f02004d;
        public static final int common_plus_signin_btn_icon_dark_disabled=0x7f02004e;
        public static final int common_plus_signin_btn_icon_dark_pressed=0x7f020051;
        public static final int common_plus_signin_btn_icon_light_pressed=0x7f020056;
        public static final int common_plus_signin_btn_icon_light_normal=0x7f020055;
        public static final int common_plus_signin_btn_icon_dark_normal=0x7f020050;
        public static final int common_plus_signin_btn_icon_light_focused=0x7f020054;
        public static final int common_plus_signin_btn_icon_light=0x7f020052;
        public static final int common_plus_signin_btn_icon_light_disabled=0x7f020053;
        public static final int common_plus_signin_btn_text_dark=0x7f020057;
        public static final int common_plus_signin_btn_text_light_pressed=0x7f020060;
        public static final int common_plus_signin_btn_text_dark_pressed=0x7f02005b;
        public static final int common_plus_signin_btn_text_dark_disabled=0x7f020058;
        public static final int common_plus_signin_btn_text_light_focused=0x7f02005e;
        public static final int common_plus_signin_btn_text_dark_focused=0x7f020059;
        public static final int common_plus_signin_btn_text_dark_normal=0x7f02005a;
        public static final int common_plus_signin_btn_text_light_normal=0x7f02005f;
        public static final int common_plus_signin_btn_text_light_disabled=0x7f02005d;
        public static final int common_plus_signin_btn_text_light=0x7f02005c;
		public static final int zentefen_checkbox_background=0x7f0200ba;
		public static final int zentefen_bg_black_round=0x7f0200b8;
		public static final int zentefen_bg_white_round=0x7f0200b9;
		public static final int defaultshadow=0x7f020063;
		public static final int defaultshadowright=0x7f020064;
	};
	// Dimension
	public static final class dimen {
		public static final int gamcenter_contact_button_text_size=0x7f080000;
		public static final int gamecenter_dimen_friendlist_header_padding=0x7f080001;
		public static final int zentefen_webdialog_layout_margin=0x7f080002;
		public static final int com_facebook_picker_divider_width=0x7f080003;
		public static final int com_facebook_likeboxcountview_border_radius=0x7f080004;
		public static final int com_facebook_likeboxcountview_border_width=0x7f080005;
		public static final int com_facebook_likeboxcountview_caret_height=0x7f080006;
		public static final int com_facebook_likeboxcountview_caret_width=0x7f080007;
		public static final int com_facebook_likeboxcountview_text_padding=0x7f080008;
		public static final int com_facebook_likeboxcountview_text_size=0x7f080009;
		public static final int com_facebook_likebutton_compound_drawable_padding=0x7f08000a;
		public static final int com_facebook_likebutton_padding_bottom=0x7f08000b;
		public static final int com_facebook_likebutton_padding_left=0x7f08000c;
		public static final int com_facebook_likebutton_padding_right=0x7f08000d;
		public static final int com_facebook_likebutton_padding_top=0x7f08000e;
		public static final int com_facebook_likebutton_text_size=0x7f08000f;
		public static final int com_facebook_likeview_edge_padding=0x7f080010;
		public static final int com_facebook_likeview_internal_padding=0x7f080011;
		public static final int com_facebook_likeview_text_size=0x7f080012;
		public static final int com_facebook_loginview_compound_drawable_padding=0x7f080013;
		public static final int com_facebook_loginview_padding_bottom=0x7f080014;
		public static final int com_facebook_loginview_padding_left=0x7f080015;
		public static final int com_facebook_loginview_padding_right=0x7f080016;
		public static final int com_facebook_loginview_padding_top=0x7f080017;
		public static final int com_facebook_loginview_text_size=0x7f080018;
		public static final int com_facebook_picker_place_image_size=0x7f080019;
		public static final int com_facebook_profilepictureview_preset_size_large=0x7f08001a;
		public static final int com_facebook_profilepictureview_preset_size_normal=0x7f08001b;
		public static final int com_facebook_profilepictureview_preset_size_small=0x7f08001c;
		public static final int com_facebook_tooltip_horizontal_padding=0x7f08001d;
		public static final int com_facebook_usersettingsfragment_profile_picture_height=0x7f08001e;
		public static final int com_facebook_usersettingsfragment_profile_picture_width=0x7f08001f;
		public static final int header_footer_left_right_padding=0x7f080020;
		public static final int header_footer_top_bottom_padding=0x7f080021;
		public static final int indicator_corner_radius=0x7f080022;
		public static final int indicator_internal_padding=0x7f080023;
		public static final int indicator_right_padding=0x7f080024;
		public static final int list_padding=0x7f080025;
		public static final int menu_header_line=0x7f080026;
		public static final int menu_header_padding_top=0x7f080027;
		public static final int menu_icon_side=0x7f080028;
		public static final int menu_item_padding=0x7f080029;
		public static final int shadow_width=0x7f08002a;
		public static final int slidingmenu_offset=0x7f08002b;
	};
	public static final class color {
		public static final int com_facebook_blue=0x7f0c0000;
		public static final int com_facebook_likeboxcountview_border_color=0x7f0c0001;
		public static final int com_facebook_likeboxcountview_text_color=0x7f0c0002;
		public static final int com_facebook_likebutton_text_color=0x7f0c0003;
		public static final int com_facebook_likeview_text_color=0x7f0c0004;
		public static final int com_facebook_loginview_text_color=0x7f0c0005;
		public static final int com_facebook_picker_search_bar_background=0x7f0c0006;
		public static final int com_facebook_picker_search_bar_text=0x7f0c0007;
		public static final int com_facebook_usersettingsfragment_connected_shadow_color=0x7f0c0008;
		public static final int com_facebook_usersettingsfragment_connected_text_color=0x7f0c0009;
		public static final int com_facebook_usersettingsfragment_not_connected_text_color=0x7f0c000a;
		public static final int holo_blue_bright=0x7f0c001c;
		public static final int common_action_bar_splitter=0x7f0c000b;
		public static final int common_google_signin_btn_text_dark=0x7f0c0028;
		public static final int common_google_signin_btn_text_dark_default=0x7f0c000c;
		public static final int common_google_signin_btn_text_dark_disabled=0x7f0c000d;
		public static final int common_google_signin_btn_text_dark_focused=0x7f0c000e;
		public static final int common_google_signin_btn_text_dark_pressed=0x7f0c000f;
		public static final int common_google_signin_btn_text_light=0x7f0c0029;
		public static final int common_google_signin_btn_text_light_default=0x7f0c0010;
		public static final int common_google_signin_btn_text_light_disabled=0x7f0c0011;
		public static final int common_google_signin_btn_text_light_focused=0x7f0c0012;
		public static final int common_google_signin_btn_text_light_pressed=0x7f0c0013;
		public static final int common_plus_signin_btn_text_dark=0x7f0c002a;
		public static final int common_plus_signin_btn_text_dark_default=0x7f0c0014;
		public static final int common_plus_signin_btn_text_dark_disabled=0x7f0c0015;
		public static final int common_plus_signin_btn_text_dark_focused=0x7f0c0016;
		public static final int common_plus_signin_btn_text_dark_pressed=0x7f0c0017;
		public static final int common_plus_signin_btn_text_light=0x7f0c002b;
		public static final int common_plus_signin_btn_text_light_default=0x7f0c0018;
		public static final int common_plus_signin_btn_text_light_disabled=0x7f0c0019;
		public static final int common_plus_signin_btn_text_light_focused=0x7f0c001a;
		public static final int common_plus_signin_btn_text_light_pressed=0x7f0c001b;
		public static final int gamecenter_button_text_color=0x7f0c002c;
		public static final int list_cell_gray=0x7f0c0023;
		public static final int list_cell_black=0x7f0c001f;
		public static final int transparent=0x7f0c0027;
		public static final int light_gray=0x7f0c001d;
		public static final int light_orange=0x7f0c001e;
		public static final int list_cell_top=0x7f0c0026;
		public static final int list_cell_bottom=0x7f0c0022;
		public static final int list_cell_border_top=0x7f0c0021;
		public static final int list_cell_border_bottom=0x7f0c0020;
		public static final int list_cell_select_top=0x7f0c0025;
		public static final int list_cell_select_bottom=0x7f0c0024;
		public static final int zentefen_bt_text_color_01=0x7f0c002d;
		public static final int zentefen_bt_text_color_02=0x7f0c002e;
		public static final int zentefen_bt_text_color_03=0x7f0c002f;
		public static final int zentefen_bt_text_color_04=0x7f0c0030;
		public static final int zentefen_button_color_1=0x7f0c0031;
		public static final int zentefen_button_color_2=0x7f0c0032;
		public static final int zentefen_text_link_color=0x7f0c0033;
	}
	public static final class bool {
		public static final int zentefen_constant_is_tablet=0x7f090000;
	}
	public static final class attr {
		public static final int auxiliary_view_position=0x7f010031;
		public static final int behindFadeDegree=0x7f010026;
		public static final int behindFadeEnabled=0x7f010025;
		public static final int behindOffset=0x7f01001f;
		public static final int behindScrollScale=0x7f010021;
		public static final int behindWidth=0x7f010020;
		public static final int buttonSize=0x7f010019;
		public static final int colorScheme=0x7f01001a;
		public static final int circleCrop=0x7f010005;
		public static final int cleartext=0x7f010029;
		public static final int cleartextIconDrwable=0x7f01002a;
		public static final int confirm_logout=0x7f010033;
		public static final int caption_color=0x7f01002b;
		public static final int done_button_background=0x7f01003d;
		public static final int done_button_text=0x7f01003b;
		public static final int extra_fields=0x7f010038;
		public static final int fetch_user_info=0x7f010034;
		public static final int foreground_color=0x7f01002e;
		public static final int hint_color=0x7f01002c;
		public static final int horizontal_alignment=0x7f010032;
		public static final int imageAspectRatio=0x7f010004;
		public static final int imageAspectRatioAdjust=0x7f010003;
		public static final int object_id=0x7f01002f;
		public static final int mode=0x7f01001c;
		public static final int multi_select=0x7f01002d;
		public static final int scopeUris=0x7f01001b;
		public static final int logout_text=0x7f010036;
		public static final int login_text=0x7f010035;
		public static final int is_cropped=0x7f010043;
        public static final int ptrRefreshableViewBackground=0x7f010006;
        public static final int ptrHeaderBackground=0x7f010007;
        public static final int ptrHeaderTextColor=0x7f010008;
        public static final int ptrHeaderSubTextColor=0x7f010009;
        public static final int ptrMode=0x7f01000a;
        public static final int ptrShowIndicator=0x7f01000b;
        public static final int ptrDrawable=0x7f01000c;
        public static final int ptrDrawableStart=0x7f01000d;
        public static final int ptrDrawableEnd=0x7f01000e;
        public static final int ptrDrawableTop=0x7f010017;
        public static final int ptrDrawableBottom=0x7f010018;
        public static final int ptrOverScroll=0x7f01000f;
        public static final int ptrHeaderTextAppearance=0x7f010010;
        public static final int ptrSubHeaderTextAppearance=0x7f010011;
        public static final int ptrAnimationStyle=0x7f010012;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f010013;
        public static final int ptrListViewExtrasEnabled=0x7f010014;
        public static final int ptrRotateDrawableWhilePulling=0x7f010015;
        public static final int ptrAdapterViewBackground=0x7f010016;
		public static final int results_limit=0x7f01003f;
		public static final int touchModeAbove=0x7f010022;
		public static final int preset_size=0x7f010042;
		public static final int radius_in_meters=0x7f01003e;
		public static final int show_pictures=0x7f010037;
		public static final int selectorDrawable=0x7f010028;
		public static final int selectorEnabled=0x7f010027;
		public static final int search_text=0x7f010040;
		public static final int show_search_box=0x7f010041;
		public static final int show_title_bar=0x7f010039;
		public static final int style=0x7f010030;
		public static final int shadowWidth=0x7f010024;
		public static final int shadowDrawable=0x7f010023;
		public static final int viewAbove=0x7f01001d;
		public static final int viewBehind=0x7f01001e;
		public static final int title_bar_background=0x7f01003c;
		public static final int title_text=0x7f01003a;
	};
	public static final class anim {
		public static final int zentefen_loadingwindow_dismiss=0x7f040000;
		public static final int zentefen_loadingwindow_show=0x7f040001;
		public static final int zentefen_slide_right_in_anim=0x7f040004;
		public static final int zentefen_slide_right_out_anim=0x7f040005;
		public static final int zentefen_view_in_anim=0x7f040006;
		public static final int zentefen_view_out_anim=0x7f040007;
		public static final int zentefen_slide_left_in_anim=0x7f040002;
		public static final int zentefen_slide_left_out_anim=0x7f040003;
        public static final int slide_in_from_bottom=0x7f040008;
        public static final int slide_in_from_top=0x7f040009;
        public static final int slide_out_to_bottom=0x7f04000a;
        public static final int slide_out_to_top=0x7f04000b;
	};
}
