package com.fenlero;

/** Application-specific resources. */
public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int bounce = 0x7f02000c;

    public static int fade_in = 0x7f02001d;

    public static int slide_down = 0x7f02002e;

    public static int slide_in_up = 0x7f02002f;

    public static int slide_out_down = 0x7f020030;
  }

  public static final class color {
    private color() {}

    public static int background = 0x7f06001d;

    public static int black = 0x7f060022;

    public static int black_overlay = 0x7f060023;

    public static int borderColor = 0x7f060024;

    public static int bottom_nav_colors = 0x7f060025;

    public static int buttonTextColor = 0x7f060030;

    public static int downloadItemBG = 0x7f06006e;

    public static int downloadItemsGrayColor = 0x7f06006f;

    public static int gray = 0x7f06007c;

    public static int grayDark = 0x7f06007d;

    public static int green = 0x7f06007e;

    public static int imageBgTintColor = 0x7f060081;

    public static int nav_color = 0x7f060310;

    public static int primary = 0x7f060314;

    public static int primary_dark = 0x7f060315;

    public static int red = 0x7f06031e;

    public static int ripple_effect_color = 0x7f06031f;

    public static int ripple_pressed = 0x7f060322;

    public static int secondary = 0x7f060323;

    public static int secondary_dark = 0x7f060324;

    public static int settingsItemsColor = 0x7f060329;

    public static int tabItemColor = 0x7f060330;

    public static int text_color = 0x7f060331;

    public static int videoURLBG = 0x7f060334;

    public static int white = 0x7f060335;
  }

  public static final class drawable {
    private drawable() {}

    public static int about_icon = 0x7f080078;

    public static int ad_free_icon = 0x7f080079;

    public static int app_logo = 0x7f08007d;

    public static int arrow_right = 0x7f08007e;

    public static int back_button = 0x7f080081;

    public static int blank_circle_outline = 0x7f080082;

    public static int border = 0x7f080083;

    public static int bottom_download_icon = 0x7f080084;

    public static int bottom_home_icon = 0x7f080085;

    public static int bottom_settings_icon = 0x7f080086;

    public static int bottom_sheet_bg = 0x7f080087;

    public static int check_icon = 0x7f080090;

    public static int checkbox_selector = 0x7f080091;

    public static int chevron_left = 0x7f080092;

    public static int chevron_right = 0x7f080093;

    public static int close_icon_white = 0x7f080094;

    public static int copy_icon = 0x7f0800a8;

    public static int custom_progress_bar = 0x7f0800a9;

    public static int dark_mode_icon = 0x7f0800aa;

    public static int discount_bg = 0x7f0800b0;

    public static int download_complete_icon = 0x7f0800b1;

    public static int download_icon = 0x7f0800b2;

    public static int download_item_bg = 0x7f0800b3;

    public static int download_progress_bar_bg = 0x7f0800b4;

    public static int edit_icon = 0x7f0800b5;

    public static int edit_text_background = 0x7f0800b6;

    public static int error_icon = 0x7f0800b7;

    public static int facebook_icon = 0x7f080107;

    public static int fast_servers_icon = 0x7f080108;

    public static int feature_download_icon = 0x7f080109;

    public static int feature_hd_icon = 0x7f08010a;

    public static int feedback_icon = 0x7f08010b;

    public static int gradient_bottom_to_top = 0x7f08010e;

    public static int hd_icon = 0x7f08010f;

    public static int ic_launcher_background = 0x7f08011a;

    public static int ic_launcher_foreground = 0x7f08011b;

    public static int language_icon = 0x7f080125;

    public static int lifetime_icon = 0x7f080126;

    public static int link_icon = 0x7f080127;

    public static int list_item_bg_with_border = 0x7f080128;

    public static int more_vertical_icon = 0x7f08013e;

    public static int music_icon = 0x7f080164;

    public static int nothing_found_image = 0x7f080166;

    public static int notice_text_bg = 0x7f080167;

    public static int paste_icon = 0x7f080177;

    public static int pause_icon = 0x7f080178;

    public static int permission_notifications_icon = 0x7f080179;

    public static int permission_storage_icon = 0x7f08017a;

    public static int play_icon = 0x7f08017b;

    public static int premium_plans_bg = 0x7f08017c;

    public static int privacy_policy_icon = 0x7f08017d;

    public static int profile_image_background = 0x7f08017e;

    public static int ripple_audio_only_button = 0x7f08017f;

    public static int ripple_primary = 0x7f080180;

    public static int ripple_secondary = 0x7f080181;

    public static int ripple_universal = 0x7f080182;

    public static int rounded_button_bg_with_border = 0x7f080183;

    public static int rounded_image_background = 0x7f080184;

    public static int rounded_white_background = 0x7f080185;

    public static int search_background = 0x7f080186;

    public static int search_button_background = 0x7f080187;

    public static int search_icon = 0x7f080188;

    public static int selected_square = 0x7f080189;

    public static int share_icon = 0x7f08018a;

    public static int splash_background_image = 0x7f08018b;

    public static int star_icon = 0x7f08018c;

    public static int storage_icon = 0x7f08018d;

    public static int storage_icon_drawable = 0x7f08018e;

    public static int tab_selector = 0x7f08018f;

    public static int telegram_icon = 0x7f080190;

    public static int tiktok_logo_icon = 0x7f080192;

    public static int tiktok_video_title_background = 0x7f080193;

    public static int trash_icon = 0x7f080196;

    public static int un_selected_square = 0x7f080197;

    public static int unlimited_downloads_icon = 0x7f080198;

    public static int user_icon = 0x7f080199;

    public static int video_icon = 0x7f08019a;

    public static int vip_gradient_background = 0x7f08019b;

    public static int vip_icon = 0x7f08019c;

    public static int volume_icon = 0x7f08019d;

    public static int website_icon = 0x7f08019e;

    public static int x_icon = 0x7f08019f;
  }

  public static final class font {
    private font() {}

    public static int concert_one = 0x7f090000;

    public static int rubik_bold = 0x7f090002;

    public static int rubik_italic = 0x7f090003;

    public static int rubik_regular = 0x7f090004;

    public static int tajawal_bold = 0x7f090005;

    public static int tajawal_regular = 0x7f090006;
  }

  public static final class id {
    private id() {}

    public static int aboutContainer = 0x7f0a000e;

    public static int about_title = 0x7f0a000f;

    public static int adView = 0x7f0a004a;

    public static int advertisementArea = 0x7f0a004e;

    public static int advertisementAreaBottom = 0x7f0a004f;

    public static int allowButton = 0x7f0a0054;

    public static int appLanguageContainer = 0x7f0a005a;

    public static int appNameContainer = 0x7f0a005b;

    public static int appThemeContainer = 0x7f0a005c;

    public static int arabicOption = 0x7f0a005d;

    public static int arabicTick = 0x7f0a005e;

    public static int authorNickname = 0x7f0a0062;

    public static int backBtn = 0x7f0a0068;

    public static int backButton = 0x7f0a0069;

    public static int banner_medium_rectangle = 0x7f0a006a;

    public static int bottomNavigation = 0x7f0a0073;

    public static int buttonsContainer = 0x7f0a007e;

    public static int cancelBtn = 0x7f0a0081;

    public static int cancelButton = 0x7f0a0082;

    public static int chevron_right1 = 0x7f0a0090;

    public static int chevron_right10 = 0x7f0a0091;

    public static int chevron_right2 = 0x7f0a0092;

    public static int chevron_right3 = 0x7f0a0093;

    public static int chevron_right4 = 0x7f0a0094;

    public static int chevron_right5 = 0x7f0a0095;

    public static int chevron_right6 = 0x7f0a0096;

    public static int chevron_right7 = 0x7f0a0097;

    public static int chevron_right8 = 0x7f0a0098;

    public static int chevron_right9 = 0x7f0a0099;

    public static int conversionProgressText = 0x7f0a00aa;

    public static int convertToVideoContainer = 0x7f0a00ab;

    public static int copyTagsLayout = 0x7f0a00ad;

    public static int copyTitleButton = 0x7f0a00ae;

    public static int darkThemeOption = 0x7f0a00b7;

    public static int darkThemeTick = 0x7f0a00b8;

    public static int deleteSelectedButton = 0x7f0a00be;

    public static int dialogMessage = 0x7f0a00c6;

    public static int discountText = 0x7f0a00ce;

    public static int dismissDialogBtn = 0x7f0a00d0;

    public static int downloadButton = 0x7f0a00d1;

    public static int downloadPercentText = 0x7f0a00d2;

    public static int downloadPercentageContainer = 0x7f0a00d3;

    public static int downloadProgressBar = 0x7f0a00d4;

    public static int downloadSheetAdContainer = 0x7f0a00d5;

    public static int downloadSheetBannerAd = 0x7f0a00d6;

    public static int downloadSheetRoot = 0x7f0a00d7;

    public static int downloadsBottomBannerAd = 0x7f0a00d8;

    public static int downloadsItemsRecyclerView = 0x7f0a00d9;

    public static int downloadsLayoutContainer = 0x7f0a00da;

    public static int duration = 0x7f0a00e4;

    public static int englishOption = 0x7f0a00f1;

    public static int englishTick = 0x7f0a00f2;

    public static int exitBtn = 0x7f0a00f6;

    public static int exoPlayerView = 0x7f0a00f8;

    public static int facebookContainer = 0x7f0a012c;

    public static int fileName = 0x7f0a012e;

    public static int filterTabs = 0x7f0a0133;

    public static int filterTabsContainer = 0x7f0a0134;

    public static int follow_title = 0x7f0a0140;

    public static int fragment_container_view = 0x7f0a0142;

    public static int general_title = 0x7f0a0146;

    public static int getSubsBtn = 0x7f0a0147;

    public static int gradientView = 0x7f0a014c;

    public static int hdPlayURL = 0x7f0a0152;

    public static int hdPlayURLContainer = 0x7f0a0153;

    public static int homeBottomBannerAd = 0x7f0a0159;

    public static int languageIcon = 0x7f0a0170;

    public static int languageSelectorContainer = 0x7f0a0171;

    public static int languageSwitcherIcon = 0x7f0a0172;

    public static int lightThemeOption = 0x7f0a0178;

    public static int lightThemeTick = 0x7f0a0179;

    public static int loaderText = 0x7f0a017f;

    public static int loadingProgress = 0x7f0a0180;

    public static int loadingText = 0x7f0a0181;

    public static int main = 0x7f0a0183;

    public static int mainConstraintLayout = 0x7f0a0184;

    public static int mediaDuration = 0x7f0a019e;

    public static int mediaIcon = 0x7f0a019f;

    public static int mediaThumbnail = 0x7f0a01a0;

    public static int mediaTitle = 0x7f0a01a1;

    public static int menuButton = 0x7f0a01a4;

    public static int monthlyPlan = 0x7f0a01ae;

    public static int musicURL = 0x7f0a01c8;

    public static int musicURLContainer = 0x7f0a01c9;

    public static int navigation_download = 0x7f0a01d0;

    public static int navigation_play = 0x7f0a01d2;

    public static int navigation_settings = 0x7f0a01d3;

    public static int nestedScrollView = 0x7f0a01d4;

    public static int nextButton = 0x7f0a01d8;

    public static int noItemsFoundTextView = 0x7f0a01d9;

    public static int nothingFoundBottomAd = 0x7f0a01df;

    public static int nothingFoundLayout = 0x7f0a01e0;

    public static int noticeLayout = 0x7f0a01e1;

    public static int noticeText = 0x7f0a01e2;

    public static int notification_image_large = 0x7f0a01e4;

    public static int notification_image_small = 0x7f0a01e5;

    public static int notification_percent = 0x7f0a01e8;

    public static int notification_progress = 0x7f0a01e9;

    public static int notification_title = 0x7f0a01ea;

    public static int onetimePrice = 0x7f0a01f2;

    public static int originCover = 0x7f0a0201;

    public static int pasteButton = 0x7f0a020c;

    public static int playLayout = 0x7f0a0212;

    public static int playURL = 0x7f0a0213;

    public static int playURLContainer = 0x7f0a0214;

    public static int previousButton = 0x7f0a0219;

    public static int privacyPolicyContainer = 0x7f0a021a;

    public static int progressBar = 0x7f0a021b;

    public static int rateAppContainer = 0x7f0a021f;

    public static int reDownloadLayout = 0x7f0a0221;

    public static int renameAreaText = 0x7f0a0223;

    public static int renameBtn = 0x7f0a0224;

    public static int renameFieldLayout = 0x7f0a0225;

    public static int renameLayout = 0x7f0a0226;

    public static int rootApp = 0x7f0a022d;

    public static int root_layout_three_dots_menu_sheet = 0x7f0a022e;

    public static int scrollView = 0x7f0a0239;

    public static int selectPlansLayout = 0x7f0a0245;

    public static int selectionCheckbox = 0x7f0a0248;

    public static int selectionIndicator = 0x7f0a0249;

    public static int sendFeedbackContainer = 0x7f0a024b;

    public static int setDeleteLayout = 0x7f0a024c;

    public static int setShareLayout = 0x7f0a024d;

    public static int settingsBottomBannerAd = 0x7f0a024e;

    public static int settingsScrollView = 0x7f0a024f;

    public static int shareAppContainer = 0x7f0a0250;

    public static int smart_banner = 0x7f0a025b;

    public static int smart_bannerBottom = 0x7f0a025c;

    public static int splashImageView = 0x7f0a0265;

    public static int support_title = 0x7f0a027c;

    public static int swipeToRefresh = 0x7f0a027e;

    public static int telegramChannelContainer = 0x7f0a028d;

    public static int textMessage = 0x7f0a0291;

    public static int textSeparatorAfterMediaIcon = 0x7f0a0292;

    public static int textTitle = 0x7f0a0296;

    public static int themeSwitcherIcon = 0x7f0a02a2;

    public static int threeDotsMenuBtn = 0x7f0a02a3;

    public static int thumbnail = 0x7f0a02a4;

    public static int tikText = 0x7f0a02a5;

    public static int tiktokIcon = 0x7f0a02a6;

    public static int topIcons = 0x7f0a02ad;

    public static int urlError = 0x7f0a02bf;

    public static int urlInput = 0x7f0a02c0;

    public static int videoTitle = 0x7f0a02c4;

    public static int videoTitleContainer = 0x7f0a02c5;

    public static int viewPager = 0x7f0a02c7;

    public static int vipContainer = 0x7f0a02ce;

    public static int vipIcon = 0x7f0a02cf;

    public static int vip_text = 0x7f0a02d0;

    public static int visitWebsiteContainer = 0x7f0a02d3;

    public static int welcomeText = 0x7f0a02d4;

    public static int wmPlayURL = 0x7f0a02db;
  }

  public static final class layout {
    private layout() {}

    public static int activity_main = 0x7f0d001c;

    public static int activity_onboarding = 0x7f0d001d;

    public static int activity_splash = 0x7f0d001e;

    public static int activity_subscribed = 0x7f0d001f;

    public static int activity_video_player = 0x7f0d0020;

    public static int activity_vip = 0x7f0d0021;

    public static int app_name_layout = 0x7f0d0023;

    public static int bottom_sheet_download_layout = 0x7f0d0024;

    public static int bottom_sheet_language_switcher = 0x7f0d0025;

    public static int bottom_sheet_theme_switcher = 0x7f0d0026;

    public static int dialog_loading = 0x7f0d0039;

    public static int dialog_rename = 0x7f0d003a;

    public static int dialog_tiktok_url_detected = 0x7f0d003b;

    public static int downloads_fragment_ad_item = 0x7f0d003c;

    public static int downloads_fragment_list_layout = 0x7f0d003d;

    public static int downloads_item_three_dots_bottom_sheet = 0x7f0d003e;

    public static int exit_app_dialog = 0x7f0d003f;

    public static int fragment_downloads = 0x7f0d004b;

    public static int fragment_feature_fast_downloading = 0x7f0d004c;

    public static int fragment_feature_hd_without_watermark = 0x7f0d004d;

    public static int fragment_get_notification_permission = 0x7f0d004e;

    public static int fragment_get_storage_permission = 0x7f0d004f;

    public static int fragment_home = 0x7f0d0050;

    public static int fragment_settings = 0x7f0d0051;

    public static int fragment_welcome = 0x7f0d0052;

    public static int item_download = 0x7f0d0055;

    public static int notification_download_progress = 0x7f0d008b;

    public static int notification_download_progress_collapsed = 0x7f0d008c;

    public static int notification_download_progress_expanded = 0x7f0d008d;
  }

  public static final class menu {
    private menu() {}

    public static int bottom_nav_menu = 0x7f0f0000;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f100000;

    public static int ic_launcher_foreground = 0x7f100001;

    public static int ic_launcher_round = 0x7f100002;
  }

  public static final class string {
    private string() {}

    public static int _08_31 = 0x7f130000;

    public static int _10_onetime = 0x7f130001;

    public static int _20_onetime = 0x7f130002;

    public static int _50_off = 0x7f130003;

    public static int a_file_with_this_name_already_exists = 0x7f130004;

    public static int a_valid_video_url_was_not_found = 0x7f130005;

    public static int about = 0x7f130021;

    public static int about_page_was_not_found = 0x7f130022;

    public static int above_Buttons_Banner = 0x7f130023;

    public static int admob_app_id = 0x7f130024;

    public static int admob_banner_medium_rectangle = 0x7f130025;

    public static int advertisement = 0x7f130026;

    public static int all = 0x7f130027;

    public static int allow = 0x7f130028;

    public static int allow_storage_permissions = 0x7f130029;

    public static int already_subscribed = 0x7f13002a;

    public static int already_vip_user = 0x7f13002b;

    public static int app_language = 0x7f13002d;

    public static int app_name = 0x7f13002e;

    public static int app_theme = 0x7f13002f;

    public static int arabic = 0x7f130031;

    public static int are_you_sure_to_delete_selected_items = 0x7f130032;

    public static int are_you_sure_to_delete_this_item = 0x7f130033;

    public static int are_you_sure_to_exit_the_app = 0x7f130034;

    public static int audio_only_icon = 0x7f130035;

    public static int back_text = 0x7f130036;

    public static int background_image = 0x7f130037;

    public static int between_Downloads_Banner = 0x7f130038;

    public static int buy_premium = 0x7f13003f;

    public static int cancel = 0x7f130047;

    public static int cancel_text = 0x7f130048;

    public static int change_language = 0x7f130049;

    public static int click_install_to_finish_updating = 0x7f13004e;

    public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f13004f;

    public static int confirm_delete = 0x7f130062;

    public static int convert_images_to_video = 0x7f130063;

    public static int converting_images_to_video = 0x7f130064;

    public static int copy_tiktok_video_title = 0x7f130065;

    public static int dark_mode = 0x7f130067;

    public static int delete = 0x7f130068;

    public static int delete_d_selected_files = 0x7f130069;

    public static int delete_selected_items = 0x7f13006a;

    public static int delete_text = 0x7f13006b;

    public static int deleted_successfully = 0x7f13006c;

    public static int deletion_canceled_or_failed = 0x7f13006d;

    public static int description_copied_successfully = 0x7f13006e;

    public static int do_you_want_to_download = 0x7f13006f;

    public static int do_you_want_to_download_this_tiktok_video = 0x7f130070;

    public static int download = 0x7f130071;

    public static int download_again = 0x7f130072;

    public static int download_cancelled = 0x7f130073;

    public static int download_completed = 0x7f130074;

    public static int download_failed = 0x7f130075;

    public static int download_folder_not_found = 0x7f130076;

    public static int download_icon = 0x7f130077;

    public static int download_notifications = 0x7f130078;

    public static int download_only_audio = 0x7f130079;

    public static int download_text = 0x7f13007a;

    public static int download_with_fastest_servers = 0x7f13007b;

    public static int download_with_watermark = 0x7f13007c;

    public static int download_without_watermark = 0x7f13007d;

    public static int download_without_watermark_1_6mb = 0x7f13007e;

    public static int downloads = 0x7f13007f;

    public static int empty_Downloads_Banner = 0x7f130080;

    public static int english = 0x7f130081;

    public static int enjoy_completely_ad_free_experience_with_vip_membership = 0x7f130082;

    public static int enter_a_new_name = 0x7f130083;

    public static int enter_url_here = 0x7f130084;

    public static int exit = 0x7f130087;

    public static int exit_confirmation = 0x7f130088;

    public static int facebook_page = 0x7f1300c1;

    public static int facebook_page_was_not_found = 0x7f1300c2;

    public static int failed_to_create_video_error = 0x7f1300c3;

    public static int failed_to_create_video_response_error = 0x7f1300c4;

    public static int failed_to_delete_item = 0x7f1300c5;

    public static int failed_to_delete_items = 0x7f1300c6;

    public static int failed_to_get_video_info = 0x7f1300c7;

    public static int failed_to_rename_the_file = 0x7f1300c8;

    public static int fastest_downloading = 0x7f1300cc;

    public static int feature_fastest_downloading_text = 0x7f1300ce;

    public static int feature_hd_downloading_text = 0x7f1300cf;

    public static int file_not_found = 0x7f1300d0;

    public static int file_was_successfully_renamed = 0x7f1300d1;

    public static int firebase_database_url = 0x7f1300d2;

    public static int follow_us = 0x7f1300d3;

    public static int gcm_defaultSenderId = 0x7f1300d4;

    public static int general = 0x7f1300d5;

    public static int get_vip_now = 0x7f1300d6;

    public static int get_vip_subscription = 0x7f1300d7;

    public static int google_api_key = 0x7f1300d8;

    public static int google_app_id = 0x7f1300d9;

    public static int google_crash_reporting_api_key = 0x7f1300da;

    public static int google_storage_bucket = 0x7f1300db;

    public static int hd_icon = 0x7f1300dc;

    public static int hd_without_watermark = 0x7f1300dd;

    public static int home_Banner = 0x7f1300df;

    public static int install = 0x7f1300e1;

    public static int interstitialAd = 0x7f1300e2;

    public static int invalid_item_position = 0x7f1300e3;

    public static int invalid_video_url = 0x7f1300e4;

    public static int item_not_found = 0x7f1300e5;

    public static int item_options = 0x7f1300e6;

    public static int lifetime_plan = 0x7f1300e8;

    public static int lifetime_updates = 0x7f1300e9;

    public static int light_mode = 0x7f1300ea;

    public static int link_icon = 0x7f1300eb;

    public static int loader = 0x7f1300ec;

    public static int loading_resources = 0x7f1300ed;

    public static int made_with_love = 0x7f1300fe;

    public static int maximum_length_is_200_characters = 0x7f130115;

    public static int media_file_not_found = 0x7f130116;

    public static int media_icon = 0x7f130117;

    public static int media_not_found = 0x7f130118;

    public static int media_thumbnail = 0x7f130119;

    public static int more_button = 0x7f13011a;

    public static int music = 0x7f130159;

    public static int network_error = 0x7f13015d;

    public static int network_error_during_completing_please_try_again = 0x7f13015e;

    public static int network_error_during_verifying_please_try_again = 0x7f13015f;

    public static int next = 0x7f130160;

    public static int no = 0x7f130161;

    public static int no_audio_files_found_please_download_some_audio_files = 0x7f130162;

    public static int no_browser_app_installed = 0x7f130163;

    public static int no_email_app_was_found = 0x7f130164;

    public static int no_images_or_audio_found_to_create_a_video = 0x7f130165;

    public static int no_items_selected = 0x7f130166;

    public static int no_items_selected_or_items_not_found = 0x7f130167;

    public static int no_more_videos_to_play = 0x7f130168;

    public static int no_previous_videos_available = 0x7f130169;

    public static int no_videos_found_please_download_some_video_files = 0x7f13016a;

    public static int nothing_found_in_downloads = 0x7f13016b;

    public static int notice = 0x7f13016c;

    public static int notifications_permission = 0x7f13016d;

    public static int only_letters_numbers_spaces_and_are_allowed = 0x7f130179;

    public static int open_tiktok = 0x7f13017a;

    public static int options = 0x7f13017b;

    public static int paste = 0x7f13017d;

    public static int permission_notifications_text = 0x7f130182;

    public static int permission_storage_text = 0x7f130183;

    public static int play = 0x7f130184;

    public static int play_text = 0x7f130185;

    public static int please_enter_a_new_name = 0x7f130186;

    public static int please_wait = 0x7f130187;

    public static int please_wait_before_completing_previous_download = 0x7f130188;

    public static int privacy_policy = 0x7f130189;

    public static int privacy_policy_page_was_not_found = 0x7f13018a;

    public static int product_details_not_available = 0x7f13018b;

    public static int profile_image = 0x7f13018c;

    public static int project_id = 0x7f13018d;

    public static int purchase_completion_failed = 0x7f13018e;

    public static int purchase_successful = 0x7f13018f;

    public static int purchase_verification_failed = 0x7f130190;

    public static int rate_our_app = 0x7f130191;

    public static int rename_permission_denied_or_canceled = 0x7f130192;

    public static int rename_text = 0x7f130193;

    public static int rewardedAd = 0x7f130194;

    public static int select_icon = 0x7f1301a0;

    public static int send_feedback = 0x7f1301a1;

    public static int send_feedback_using_email = 0x7f1301a2;

    public static int settings_text = 0x7f1301a3;

    public static int share_app_with_friends = 0x7f1301a4;

    public static int share_file = 0x7f1301a5;

    public static int share_files = 0x7f1301a6;

    public static int share_text = 0x7f1301a7;

    public static int share_with_friends = 0x7f1301a8;

    public static int starting_download = 0x7f1301ab;

    public static int sticky_Ad_Banner = 0x7f1301ad;

    public static int storage_permission = 0x7f1301ae;

    public static int support_us = 0x7f1301af;

    public static int switch_language = 0x7f1301b0;

    public static int switch_theme = 0x7f1301b1;

    public static int switch_to_light_or_dark_mode = 0x7f1301b2;

    public static int system_default = 0x7f1301b3;

    public static int telegram_channel = 0x7f1301b4;

    public static int telegram_channel_was_not_found = 0x7f1301b5;

    public static int text_separator = 0x7f1301b6;

    public static int this_is_the_default_title_of_the_downloaded_item_that_can_large = 0x7f1301b7;

    public static int fenlero_without_ads = 0x7f1301b8;

    public static int tiktok_account_author = 0x7f1301b9;

    public static int tiktok_or_tiktok_lite_was_not_found = 0x7f1301ba;

    public static int tiktok_url_found = 0x7f1301bb;

    public static int under_Buttons_Banner = 0x7f1301bc;

    public static int unlimited_downloads = 0x7f1301bd;

    public static int update_canceled_by_user = 0x7f1301be;

    public static int video = 0x7f1301bf;

    public static int video_created_starting_download = 0x7f1301c0;

    public static int video_description_copied_successfully = 0x7f1301c1;

    public static int video_url_is_required = 0x7f1301c2;

    public static int video_url_not_found = 0x7f1301c3;

    public static int vip_subscription_notice = 0x7f1301c4;

    public static int visit_our_website = 0x7f1301c5;

    public static int website_address_was_not_found = 0x7f1301c7;

    public static int welcome_to_fenlero = 0x7f1301c8;

    public static int you_already_own_this_item = 0x7f1301c9;
  }

  public static final class style {
    private style() {}

    public static int BottomNavTextAppearance = 0x7f14011f;

    public static int BottomSheetAnimation = 0x7f140120;

    public static int CustomTabTextStyle = 0x7f140124;

    public static int OutlineTextStyle = 0x7f140159;

    public static int TabTextAppearance = 0x7f1401b7;

    public static int Theme_Fenlero = 0x7f1402a0;

    public static int ThreeDotsSheetAnimation = 0x7f140313;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f160000;

    public static int data_extraction_rules = 0x7f160002;

    public static int provider_paths = 0x7f160006;
  }
}
