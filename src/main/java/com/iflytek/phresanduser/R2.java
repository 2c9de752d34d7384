/*
 * Holds the program's fixed integer identifiers, sorted by kind into nested classes for
 * animations, attributes, colors, dimensions, drawables, view ids, layouts, raw entries, strings
 * and styles, plus a Styleable group that bundles attribute identifiers into arrays. Every member
 * is static and final. All but the Styleable arrays are compile-time constants, so Java copies
 * each number into any class that reads it rather than keeping a link back to this file. The
 * Styleable arrays are built once, when that nested class is initialized. Each array is read
 * together with the Styleable index constants, which give positions inside it.
 */
package com.iflytek.phresanduser;

/**
 * The outer class has no members of its own and serves only as a namespace, so values are reached
 * through two names, such as R2.Color.transparent. Because one nested class is called String, any
 * code placed inside R2 that writes the simple name String gets R2.String, a class of int
 * constants. Text types in such code must be written as java.lang.String. A file that imports R2.*
 * on demand gets two on-demand sources for the name String (this class and java.lang), and an
 * unqualified String there is ambiguous and no longer compiles.
 */
public final class R2 {
    /**
     * Animation identifiers. Each is a static final int with a literal initializer, which makes it
     * a compile-time constant that javac inlines into every caller. Changing a value here
     * therefore reaches a caller only after that caller is also recompiled. The values rise with
     * the names in this group, for example com_cycle 2130968585, com_rotate 2130968586 and
     * com_shake 2130968587, but nothing in this file depends on that order.
     */
    public static final class Anim {
        public static final int ani_none = 2130968578;
        public static final int com_cycle = 2130968585;
        public static final int com_rotate = 2130968586;
        public static final int com_shake = 2130968587;
        /**
         * The two phoneshow_ translate entries are adjacent numbers, 2130968600 and 2130968601.
         * The four slide_ entries further down are likewise consecutive from 2130968621 to
         * 2130968624, in the same order as their names.
         */
        public static final int phoneshow_translate_in_from_bottom = 2130968600;
        public static final int phoneshow_translate_out_frombottom_anim = 2130968601;
        public static final int psbase_alpha_out_300ms = 2130968605;
        public static final int psbase_dialog_bottom_in = 2130968606;
        public static final int psbase_dialog_bottom_out = 2130968607;
        public static final int psres_ico_item_uploading = 2130968608;
        public static final int psres_rotate_aways = 2130968609;
        public static final int slide_in_from_bottom = 2130968621;
        public static final int slide_in_from_top = 2130968622;
        public static final int slide_out_to_bottom = 2130968623;
        public static final int slide_out_to_top = 2130968624;
        public static final int translate_up_down_repeat = 2130968627;
    }

    /**
     * Attribute identifiers. Each value listed here also appears as an element in exactly one of
     * the Styleable arrays below, so the two groups must change together. Renumbering an Attr
     * constant without updating the matching array element leaves the array holding the old
     * number. Example: touch_down_bg is 2130771983, which is also the first element of
     * Styleable.AlphabetView, and Styleable.AlphabetView_touch_down_bg = 0 selects it.
     */
    public static final class Attr {
        /**
         * These three are listed in name order, but their values run downward: Inside_Interval
         * 2130772013, Paint_Color 2130772012, Paint_Width 2130772011. The
         * PhoneShowCircleProgressBar array stores them in value order, so Paint_Width takes index
         * 2, Paint_Color index 3 and Inside_Interval index 4, the reverse of how they appear here.
         */
        public static final int Inside_Interval = 2130772013;
        public static final int Paint_Color = 2130772012;
        public static final int Paint_Width = 2130772011;
        public static final int actualImageScaleType = 2130772025;
        public static final int alphabetTextSize = 2130771987;
        public static final int arrowRightMargin = 2130772123;
        public static final int backgroundImage = 2130772026;
        public static final int bigColor = 2130772005;
        public static final int blockImage = 2130772124;
        public static final int blockPadding = 2130772125;
        /**
         * The card and contentPadding attributes take the eleven consecutive values 2130771989 to
         * 2130771999. Styleable.CardView holds exactly these, with each index equal to the value
         * minus 2130771989. For example, cardMaxElevation 2130771992 lands at index 3.
         */
        public static final int cardBackgroundColor = 2130771989;
        public static final int cardCornerRadius = 2130771990;
        public static final int cardElevation = 2130771991;
        public static final int cardMaxElevation = 2130771992;
        /**
         * cardPreventCornerOverlap (2130771994) is one above cardUseCompatPadding (2130771993),
         * although it is listed first here. In Styleable.CardView the compat padding entry
         * therefore comes first, at index 4, and prevent-overlap follows at index 5.
         */
        public static final int cardPreventCornerOverlap = 2130771994;
        public static final int cardUseCompatPadding = 2130771993;
        public static final int centerTextColor = 2130772007;
        public static final int centerTextSize = 2130772006;
        /**
         * The five content padding attributes have consecutive values from 2130771995 to
         * 2130771999, in the order contentPadding, Left, Right, Top, Bottom. Styleable.CardView
         * holds them at indexes 6 to 10 in that same order, not in the alphabetical order shown
         * here.
         */
        public static final int contentPadding = 2130771995;
        public static final int contentPaddingBottom = 2130771999;
        public static final int contentPaddingLeft = 2130771996;
        public static final int contentPaddingRight = 2130771997;
        public static final int contentPaddingTop = 2130771998;
        public static final int default_textcolor = 2130771986;
        public static final int fadeDuration = 2130772014;
        public static final int failureImage = 2130772020;
        public static final int failureImageScaleType = 2130772021;
        public static final int fill = 2130772010;
        /**
         * indicator and indicator_color hold the two lowest values in this group, 2130771970 and
         * 2130771971. Together they make up the whole of Styleable.AVLoadingIndicatorView, at
         * indexes 0 and 1.
         */
        public static final int indicator = 2130771970;
        public static final int indicator_color = 2130771971;
        public static final int layoutManager = 2130772111;
        public static final int leftImage = 2130772126;
        public static final int leftText = 2130772128;
        public static final int max = 2130772009;
        public static final int maxHeight = 2130771988;
        public static final int menuLayout = 2130772115;
        public static final int overlayImage = 2130772027;
        public static final int percent = 2130772002;
        /**
         * The phone_show_ attributes occupy 2130772220 to 2130772232. The eleven from thumb
         * (2130772220) through switchPadding (2130772230) fill Styleable.phoneshow_Switch.
         * switchStyle (2130772231) and switchPreferenceStyle (2130772232) go to the separate
         * phoneshow_SwitchBackportTheme array, so one shared prefix spans two arrays.
         */
        public static final int phone_show_switchMinHeight = 2130772229;
        public static final int phone_show_switchMinWidth = 2130772228;
        public static final int phone_show_switchPadding = 2130772230;
        public static final int phone_show_switchPreferenceStyle = 2130772232;
        public static final int phone_show_switchStyle = 2130772231;
        public static final int phone_show_switchTextAppearance = 2130772227;
        public static final int phone_show_textOff = 2130772225;
        public static final int phone_show_textOn = 2130772224;
        public static final int phone_show_thumb = 2130772220;
        public static final int phone_show_thumbOff = 2130772222;
        public static final int phone_show_thumbOn = 2130772221;
        public static final int phone_show_thumbTextPadding = 2130772226;
        public static final int phone_show_track = 2130772223;
        public static final int placeholderImage = 2130772016;
        public static final int placeholderImageScaleType = 2130772017;
        public static final int pressedStateOverlayImage = 2130772028;
        public static final int progressBarAutoRotateInterval = 2130772024;
        public static final int progressBarImage = 2130772022;
        public static final int progressBarImageScaleType = 2130772023;
        /**
         * The ptr_ entries run from 2130772075 to 2130772084. Only ptr_rotate_ani_time, the
         * lowest, belongs to Styleable.PtrClassicHeader. The other nine, from ptr_header at
         * 2130772076 upward, make up Styleable.PtrFrameLayout, where each index equals the value
         * minus 2130772076. For example, ptr_resistance 2130772078 sits at index 2.
         */
        public static final int ptr_content = 2130772077;
        public static final int ptr_duration_to_close = 2130772080;
        public static final int ptr_duration_to_close_header = 2130772081;
        public static final int ptr_fix_content_top_padding = 2130772084;
        public static final int ptr_header = 2130772076;
        public static final int ptr_keep_header_when_refresh = 2130772083;
        public static final int ptr_pull_to_fresh = 2130772082;
        public static final int ptr_ratio_of_header_height_to_refresh = 2130772079;
        public static final int ptr_resistance = 2130772078;
        public static final int ptr_rotate_ani_time = 2130772075;
        /**
         * radius (2130772000) starts the nine-value run 2130772000 to 2130772008 that forms
         * Styleable.CirclePercentView. The run continues with stripeWidth, percent, smallColor,
         * smallFullColor, bigColor, centerTextSize, centerTextColor and textMarginFromCircle,
         * which are spread across this name-sorted list.
         */
        public static final int radius = 2130772000;
        public static final int retryImage = 2130772018;
        public static final int retryImageScaleType = 2130772019;
        public static final int reverseLayout = 2130772113;
        public static final int rightArrow = 2130772122;
        public static final int rightImage = 2130772127;
        public static final int rightText = 2130772129;
        public static final int roundAsCircle = 2130772029;
        public static final int roundBottomLeft = 2130772034;
        public static final int roundBottomRight = 2130772033;
        public static final int roundTopLeft = 2130772031;
        public static final int roundTopRight = 2130772032;
        public static final int roundWithOverlayColor = 2130772035;
        public static final int roundedCornerRadius = 2130772030;
        public static final int roundingBorderColor = 2130772037;
        public static final int roundingBorderPadding = 2130772038;
        public static final int roundingBorderWidth = 2130772036;
        public static final int select_textcolor = 2130771985;
        public static final int slideUnlockBackgroundResource = 2130772116;
        public static final int slideUnlockBlockResource = 2130772117;
        public static final int slideUnlockView2TextColor = 2130772132;
        public static final int slideUnlockView2TextSize = 2130772131;
        /**
         * The slider_ names span three Styleable arrays. slider_visibility through
         * slider_unselected_padding_bottom (2130772047 to 2130772068) form PagerIndicator.
         * slider_indicator_visibility through slider_pager_animation_span (2130772133 to
         * 2130772136) form SliderLayout. slider_SliderStyle and slider_PagerIndicatorStyle
         * (2130772141, 2130772142) form Themes. A shared prefix therefore does not put two names
         * in the same array.
         */
        public static final int slider_PagerIndicatorStyle = 2130772142;
        public static final int slider_SliderStyle = 2130772141;
        public static final int slider_auto_cycle = 2130772134;
        public static final int slider_indicator_visibility = 2130772133;
        public static final int slider_padding_bottom = 2130772060;
        public static final int slider_padding_left = 2130772057;
        public static final int slider_padding_right = 2130772058;
        public static final int slider_padding_top = 2130772059;
        public static final int slider_pager_animation = 2130772135;
        public static final int slider_pager_animation_span = 2130772136;
        public static final int slider_selected_color = 2130772049;
        public static final int slider_selected_drawable = 2130772051;
        public static final int slider_selected_height = 2130772054;
        public static final int slider_selected_padding_bottom = 2130772064;
        public static final int slider_selected_padding_left = 2130772061;
        public static final int slider_selected_padding_right = 2130772062;
        public static final int slider_selected_padding_top = 2130772063;
        public static final int slider_selected_width = 2130772053;
        public static final int slider_shape = 2130772048;
        public static final int slider_unselected_color = 2130772050;
        public static final int slider_unselected_drawable = 2130772052;
        public static final int slider_unselected_height = 2130772056;
        public static final int slider_unselected_padding_bottom = 2130772068;
        public static final int slider_unselected_padding_left = 2130772065;
        public static final int slider_unselected_padding_right = 2130772066;
        public static final int slider_unselected_padding_top = 2130772067;
        public static final int slider_unselected_width = 2130772055;
        public static final int slider_visibility = 2130772047;
        public static final int smallColor = 2130772003;
        public static final int smallFullColor = 2130772004;
        public static final int spanCount = 2130772112;
        public static final int stackFromEnd = 2130772114;
        public static final int stripeWidth = 2130772001;
        /**
         * text, textColor and textSize are generic names, but their values (2130772119 to
         * 2130772121) belong to Styleable.SlideUnlockButton at indexes 3 to 5. SlideUnlockView2
         * does not reuse them; it has its own slideUnlockView2TextSize and
         * slideUnlockView2TextColor entries at 2130772131 and 2130772132.
         */
        public static final int text = 2130772119;
        public static final int textColor = 2130772120;
        public static final int textMarginFromCircle = 2130772008;
        public static final int textPadding = 2130772130;
        public static final int textSize = 2130772121;
        /**
         * touch_down_bg and touch_up_bg (2130771983, 2130771984) begin the AlphabetView run. The
         * run continues with select_textcolor, default_textcolor, alphabetTextSize and maxHeight
         * up to 2130771988, so the order by value differs from the name order used in this list.
         */
        public static final int touch_down_bg = 2130771983;
        public static final int touch_up_bg = 2130771984;
        public static final int unLockState = 2130772118;
        public static final int viewAspectRatio = 2130772015;
    }

    /**
     * Color identifiers. A simple name may occur in more than one nested class with a different
     * value, because each class is its own namespace. phoneshow_alpha_zero is 2131361862 here and
     * 2130838309 in Drawable, and ps_guide_color is 2131361888 here and 2130838316 in Drawable.
     * All of them are plain ints, so passing one where the other is expected still compiles.
     * Choosing the right class is up to the caller.
     */
    public static final class Color {
        public static final int btn_change_show_color = 2131361963;
        public static final int btn_share_cancel_color = 2131361971;
        public static final int cardview_dark_background = 2131361804;
        public static final int cardview_light_background = 2131361805;
        public static final int cardview_shadow_end_color = 2131361806;
        public static final int cardview_shadow_start_color = 2131361807;
        public static final int home_bg = 2131361843;
        public static final int login_btn_color = 2131361985;
        public static final int mined_text_color = 2131361855;
        public static final int phoneshow_alpha_zero = 2131361862;
        public static final int phoneshow_app_bg = 2131361863;
        public static final int phoneshow_black = 2131361864;
        public static final int phoneshow_list_divider_color = 2131361865;
        public static final int phoneshow_progress_bg = 2131361866;
        public static final int phoneshow_white = 2131361867;
        /**
         * The phonwshow_c constants follow the text order of their names, not the numeric order of
         * the suffix. c1 is 2131361868, c10 through c17 take 2131361869 to 2131361876, and c2
         * comes only after them at 2131361877. So c2 is not c1 plus one, and arithmetic on these
         * values does not reach the next numbered entry.
         */
        public static final int phonwshow_c1 = 2131361868;
        public static final int phonwshow_c10 = 2131361869;
        public static final int phonwshow_c11 = 2131361870;
        public static final int phonwshow_c12 = 2131361871;
        public static final int phonwshow_c13 = 2131361872;
        public static final int phonwshow_c14 = 2131361873;
        public static final int phonwshow_c15 = 2131361874;
        public static final int phonwshow_c16 = 2131361875;
        public static final int phonwshow_c17 = 2131361876;
        public static final int phonwshow_c2 = 2131361877;
        public static final int phonwshow_c3 = 2131361878;
        public static final int phonwshow_c4 = 2131361879;
        public static final int phonwshow_c5 = 2131361880;
        public static final int phonwshow_c6 = 2131361881;
        public static final int phonwshow_c7 = 2131361882;
        public static final int phonwshow_c8 = 2131361883;
        public static final int phonwshow_c9 = 2131361884;
        public static final int phonwshow_gray = 2131361885;
        public static final int phonwshow_popup_dialog_divider_color = 2131361886;
        public static final int photo_thumb_border_color = 2131361887;
        public static final int ps_guide_color = 2131361888;
        public static final int ps_guide_color_sel = 2131361889;
        public static final int ps_netshow_share_color = 2131361991;
        public static final int pseres_new_bg_color = 2131361890;
        public static final int psres_def_bg = 2131361891;
        public static final int psres_dialog_windown_bg = 2131361892;
        public static final int psres_ensure_btn_color = 2131361893;
        public static final int psres_friend_preview_show_btn_text_color = 2131361992;
        public static final int psres_history_tab_nor = 2131361894;
        public static final int psres_history_tab_sel = 2131361895;
        public static final int psres_home_tab_textcolor = 2131361896;
        public static final int psres_home_tabbar_bg = 2131361897;
        public static final int psres_item_bg_color = 2131361898;
        public static final int psres_music_author_color = 2131361899;
        public static final int psres_music_name_color = 2131361900;
        public static final int psres_netshow_share_guide_btn1_textcolor = 2131361993;
        public static final int psres_save_nickname = 2131361994;
        public static final int psres_save_text_color = 2131361995;
        public static final int psres_selct_pic_bottom = 2131361901;
        public static final int psres_select_pic_cpl = 2131361902;
        public static final int psres_usr_tab_text_color = 2131361996;
        public static final int rll_layout_bg_color = 2131361913;
        public static final int rll_text_color = 2131361914;
        /**
         * setting_color1 to setting_color4 are the consecutive values 2131361921 to 2131361924. In
         * this group, suffix order and value order agree only because there are fewer than ten of
         * them.
         */
        public static final int setting_color1 = 2131361921;
        public static final int setting_color2 = 2131361922;
        public static final int setting_color3 = 2131361923;
        public static final int setting_color4 = 2131361924;
        public static final int share_dialog_cancel_bg_nor = 2131361926;
        public static final int share_dialog_cancel_bg_sel = 2131361927;
        public static final int share_dialog_item_text = 2131361928;
        public static final int transparent = 2131361953;
    }

    /**
     * Dimension identifiers. Here the values do not rise with the names.
     * Phoneshow_theme_margin_side 2131165216, phoneshow_tab_width 2131165217 and
     * phoneshow_safe_setting_text_size 2131165221 lie below entries such as
     * cardview_compat_inset_shadow 2131165227. tips_margintop (2131165226) is also far below
     * tips_marginright (2131165262). Only the Styleable arrays depend on value order; in the other
     * groups the listing order carries no meaning.
     */
    public static final class Dimen {
        public static final int Phoneshow_theme_margin_side = 2131165216;
        public static final int cardview_compat_inset_shadow = 2131165227;
        public static final int cardview_default_elevation = 2131165228;
        public static final int cardview_default_radius = 2131165229;
        public static final int footer_view_height = 2131165235;
        public static final int home_tab_text_size = 2131165238;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165242;
        public static final int load_more_footer_padding = 2131165244;
        public static final int permission_info_ic_size = 2131165245;
        public static final int permission_name_high = 2131165246;
        public static final int phoneshow_safe_setting_text_size = 2131165221;
        public static final int phoneshow_tab_width = 2131165217;
        public static final int ps_home_tab_high = 2131165247;
        public static final int psres_diy_pic_size = 2131165248;
        public static final int psres_home_tab_margin = 2131165249;
        public static final int psres_home_tab_textsize = 2131165250;
        public static final int rll_footer_content_margin = 2131165252;
        public static final int rll_footer_progress_size = 2131165253;
        public static final int rll_footer_title_size = 2131165254;
        public static final int rll_header_arrow_height = 2131165255;
        public static final int rll_header_arrow_width = 2131165256;
        public static final int rll_header_content_margin = 2131165257;
        public static final int rll_header_progress_size = 2131165258;
        public static final int rll_header_subtitle_size = 2131165259;
        public static final int rll_header_title_size = 2131165260;
        public static final int safe_app_setting_margin = 2131165261;
        public static final int tips_marginright = 2131165262;
        public static final int tips_margintop = 2131165226;
        public static final int viewpager_margintop = 2131165218;
    }

    /**
     * Drawable identifiers. Most values rise with the names, but some sit in a higher range from
     * 2130838286 upward, for example cur_ring_category_line 2130838286, def_src 2130838288,
     * psres_white 2130838332 and transparent_background 2130838345. Their neighbours by name stay
     * between 2130837512 and 2130838272. The position of a name in this list therefore cannot be
     * used to infer its value.
     */
    public static final class Drawable {
        public static final int add_qq_group = 2130837512;
        public static final int add_to_failth_app_selector = 2130837513;
        public static final int alphabet_notify_background = 2130837514;
        public static final int alphabet_touchdown = 2130837515;
        public static final int app_set = 2130837530;
        public static final int btn_qq = 2130837596;
        public static final int btn_qq_sel = 2130837597;
        public static final int btn_radio_off = 2130837598;
        public static final int btn_radio_on = 2130837599;
        public static final int btn_set2 = 2130837611;
        public static final int btn_set2_sel = 2130837612;
        public static final int btn_set3 = 2130837613;
        public static final int btn_set3_sel = 2130837614;
        public static final int btn_set4 = 2130837615;
        public static final int btn_set4_sel = 2130837616;
        public static final int clear_edit = 2130837662;
        public static final int clear_edit_nor = 2130837663;
        public static final int clear_edit_sel = 2130837664;
        public static final int contact_check_status_bg = 2130837672;
        public static final int contact_check_status_bg_nor = 2130837673;
        public static final int contact_check_status_bg_sel = 2130837674;
        public static final int cur_ring_category_line = 2130838286;
        public static final int custom_tip_dialog_bg = 2130837723;
        public static final int def_src = 2130838288;
        public static final int display_tipimg = 2130837730;
        public static final int dlg_progress_bar = 2130837754;
        public static final int have_phoneshow = 2130837808;
        public static final int ic_pulltorefresh_arrow = 2130837817;
        public static final int ico_update_show = 2130837818;
        public static final int ico_update_show_sel = 2130837819;
        public static final int icon_update_show_selector = 2130837822;
        public static final int icon_usercenter = 2130837823;
        public static final int input_caller_content_bg = 2130837827;
        public static final int know_bg = 2130837835;
        public static final int know_bg_press = 2130837836;
        public static final int know_bg_selector = 2130837837;
        public static final int kuyin_btn_radio = 2130837844;
        public static final int login_btn_bg = 2130837857;
        public static final int next_step_selector = 2130837901;
        public static final int one_key_back_top = 2130837907;
        public static final int onkeyopen_selector = 2130837908;
        public static final int onkeyset_selector = 2130837909;
        public static final int phone_show_dlg_progress = 2130837918;
        public static final int phoneshow_alert_bg = 2130837919;
        public static final int phoneshow_alert_btn_single_nor = 2130837920;
        /**
         * phoneshow_alpha_zero and phoneshow_black also exist in Color, at 2131361862 and
         * 2131361864. The Drawable values here are different numbers, so the two classes cannot be
         * swapped for each other.
         */
        public static final int phoneshow_alpha_zero = 2130838309;
        public static final int phoneshow_arrow_next = 2130837921;
        public static final int phoneshow_baimingdan = 2130837922;
        public static final int phoneshow_black = 2130838310;
        public static final int phoneshow_btn_back = 2130837923;
        public static final int phoneshow_btn_back_sel = 2130837924;
        public static final int phoneshow_corner_bg = 2130837925;
        public static final int phoneshow_corp_img_tip_bg = 2130837926;
        public static final int phoneshow_def_theme_pic = 2130838311;
        public static final int phoneshow_detail_checked = 2130837927;
        public static final int phoneshow_detail_checked_nor = 2130837928;
        public static final int phoneshow_detail_checked_sel = 2130837929;
        public static final int phoneshow_dialog_bg = 2130837930;
        public static final int phoneshow_dialog_center_btn_bg = 2130837931;
        public static final int phoneshow_dialog_center_default = 2130837932;
        public static final int phoneshow_dialog_center_pressed = 2130837933;
        public static final int phoneshow_dialog_left_btn_bg = 2130837934;
        public static final int phoneshow_dialog_left_default = 2130837935;
        public static final int phoneshow_dialog_left_pressed = 2130837936;
        public static final int phoneshow_dialog_right_btn_bg = 2130837937;
        public static final int phoneshow_dialog_right_default = 2130837938;
        public static final int phoneshow_dialog_right_pressed = 2130837939;
        public static final int phoneshow_dot_bg = 2130837940;
        public static final int phoneshow_dot_nor = 2130837941;
        public static final int phoneshow_dot_sel = 2130837942;
        public static final int phoneshow_help = 2130837943;
        public static final int phoneshow_ic_fork_nomal = 2130837944;
        public static final int phoneshow_icon_info = 2130837945;
        public static final int phoneshow_lianxiren = 2130837946;
        public static final int phoneshow_permit_now = 2130837947;
        public static final int phoneshow_preview_theme = 2130837948;
        public static final int phoneshow_progressbar = 2130837949;
        public static final int phoneshow_round_bg = 2130837950;
        public static final int phoneshow_theme_type_img = 2130837951;
        public static final int phoneshow_theme_type_video = 2130837952;
        public static final int phoneshow_tongzhilan = 2130837953;
        public static final int phoneshow_xuanfukuang = 2130837954;
        public static final int phoneshow_ziqidong = 2130837955;
        public static final int phonwshow_alert_single_btn_selector = 2130837956;
        public static final int phonwshow_color_transpalent = 2130838312;
        public static final int phonwshow_list_item_normal_bg = 2130838313;
        public static final int phonwshow_list_item_pressed_bg = 2130838314;
        public static final int preview_bg = 2130837983;
        public static final int ps_guide_color = 2130838316;
        public static final int ps_netshow_guide_index = 2130837984;
        public static final int psbase_about = 2130837985;
        public static final int psbase_icon_large = 2130837986;
        public static final int psbase_icon_small = 2130837987;
        public static final int psbase_loading_and_retry = 2130837988;
        public static final int psbase_noti_download_progress = 2130837989;
        public static final int psbase_notify_clear = 2130837990;
        public static final int psbase_notify_clear_nor = 2130837991;
        public static final int psbase_notify_clear_sel = 2130837992;
        public static final int psbase_user_clickitem_bg_sel = 2130838317;
        public static final int psbase_white = 2130838318;
        public static final int psres_arrow_right = 2130837993;
        public static final int psres_badge_bg = 2130837994;
        public static final int psres_bot_dialog_bg = 2130837995;
        public static final int psres_bot_dialog_item_selector = 2130837996;
        public static final int psres_btn_answer = 2130837997;
        public static final int psres_btn_set5_nor = 2130837998;
        public static final int psres_btn_set5_sel = 2130837999;
        public static final int psres_btn_set6_nor = 2130838000;
        public static final int psres_btn_set6_sel = 2130838001;
        public static final int psres_btn_up = 2130838002;
        public static final int psres_contact_item_bg = 2130838003;
        public static final int psres_contact_newitem_bg = 2130838004;
        public static final int psres_del = 2130838005;
        public static final int psres_detail_bot_bg = 2130838006;
        public static final int psres_detail_help = 2130838007;
        public static final int psres_dialog_login_bg = 2130838008;
        public static final int psres_dialog_login_tv_bg = 2130838009;
        public static final int psres_edit_cursor = 2130838010;
        public static final int psres_edit_name_bg = 2130838011;
        public static final int psres_edit_user_item_bg_sel = 2130838319;
        public static final int psres_empty_icon = 2130838012;
        public static final int psres_empty_tip_bg = 2130838013;
        public static final int psres_friend_preview_show_btn_bg = 2130838014;
        public static final int psres_friend_update_nor = 2130838015;
        public static final int psres_friend_update_sel = 2130838016;
        public static final int psres_frienditem_color1 = 2130838320;
        public static final int psres_frienditem_color2 = 2130838321;
        public static final int psres_frienditem_color3 = 2130838322;
        public static final int psres_frienditem_color4 = 2130838323;
        public static final int psres_goback = 2130838017;
        public static final int psres_goback_nor = 2130838018;
        public static final int psres_goback_sel = 2130838019;
        public static final int psres_history_down = 2130838020;
        public static final int psres_home_tab = 2130838021;
        public static final int psres_ico_arrow_go = 2130838022;
        public static final int psres_ico_arrow_selector = 2130838023;
        public static final int psres_ico_arrow_up = 2130838024;
        public static final int psres_ico_back = 2130838025;
        public static final int psres_ico_back_nor = 2130838026;
        public static final int psres_ico_back_sel = 2130838027;
        public static final int psres_ico_clear = 2130838028;
        public static final int psres_ico_clear_nor = 2130838029;
        public static final int psres_ico_clear_sel = 2130838030;
        public static final int psres_ico_down = 2130838031;
        public static final int psres_ico_fire = 2130838032;
        public static final int psres_ico_friends = 2130838033;
        public static final int psres_ico_help = 2130838034;
        public static final int psres_ico_item_bg = 2130838035;
        public static final int psres_ico_item_cloud = 2130838036;
        public static final int psres_ico_item_local = 2130838037;
        public static final int psres_ico_myshow = 2130838038;
        public static final int psres_ico_noshow = 2130838039;
        public static final int psres_ico_set = 2130838040;
        public static final int psres_icon_bg = 2130838041;
        public static final int psres_item_bg = 2130838042;
        public static final int psres_left = 2130838043;
        public static final int psres_left_font = 2130838044;
        public static final int psres_local_show = 2130838045;
        public static final int psres_login_btn = 2130838046;
        public static final int psres_login_btn_nor = 2130838047;
        public static final int psres_login_btn_sel = 2130838048;
        public static final int psres_logout_bg_nor = 2130838324;
        public static final int psres_logout_fg = 2130838049;
        public static final int psres_logout_fg_sel = 2130838325;
        public static final int psres_maskbg = 2130838050;
        public static final int psres_money_bg = 2130838051;
        public static final int psres_netshow_share_guide_btn1 = 2130838052;
        public static final int psres_netshow_share_guide_btn2 = 2130838053;
        public static final int psres_pay_confirm = 2130838054;
        public static final int psres_pay_confirm_nor = 2130838326;
        public static final int psres_pay_confirm_sel = 2130838327;
        public static final int psres_progress = 2130838055;
        public static final int psres_report_box = 2130838056;
        public static final int psres_right = 2130838057;
        public static final int psres_right_font = 2130838058;
        public static final int psres_set_show_bg = 2130838059;
        public static final int psres_set_show_bg_nor = 2130838060;
        public static final int psres_set_show_bg_sel = 2130838061;
        public static final int psres_set_show_nor = 2130838062;
        public static final int psres_set_show_sel = 2130838063;
        public static final int psres_set_show_selector = 2130838064;
        public static final int psres_setdialog_bg_bottom = 2130838065;
        public static final int psres_setdialog_bg_top = 2130838066;
        public static final int psres_setdialog_cancel_bg = 2130838067;
        public static final int psres_show_bg = 2130838068;
        public static final int psres_slide_unlock_block = 2130838069;
        public static final int psres_slide_unlock_left = 2130838070;
        public static final int psres_slide_unlock_right = 2130838071;
        public static final int psres_switch_off = 2130838072;
        public static final int psres_switch_on = 2130838073;
        public static final int psres_syn = 2130838074;
        public static final int psres_tab_bg = 2130838075;
        public static final int psres_theme_default_img = 2130838076;
        public static final int psres_theme_des_bg = 2130838077;
        public static final int psres_title_dot = 2130838078;
        public static final int psres_transparent = 2130838328;
        public static final int psres_twosel_dlg_conor_4dp = 2130838079;
        public static final int psres_twosel_dlg_conor_4dp_left = 2130838080;
        public static final int psres_twosel_dlg_conor_4dp_left_nor = 2130838081;
        public static final int psres_twosel_dlg_conor_4dp_left_sel = 2130838082;
        public static final int psres_twosel_dlg_conor_4dp_nor = 2130838083;
        public static final int psres_twosel_dlg_conor_4dp_right = 2130838084;
        public static final int psres_twosel_dlg_conor_4dp_right_nor = 2130838085;
        public static final int psres_twosel_dlg_conor_4dp_right_sel = 2130838086;
        public static final int psres_twosel_dlg_conor_4dp_sel = 2130838087;
        public static final int psres_user_clickitem_bg = 2130838088;
        public static final int psres_user_clickitem_bg_sel = 2130838329;
        public static final int psres_user_def_header = 2130838089;
        public static final int psres_user_notify_dot = 2130838090;
        public static final int psres_user_tab_bg = 2130838091;
        public static final int psres_user_tab_bg_nor = 2130838330;
        public static final int psres_user_tab_bg_sel = 2130838331;
        public static final int psres_white = 2130838332;
        public static final int psres_white_alpha70_conor_12dp = 2130838092;
        public static final int psres_white_alpha70_conor_12dp_bottom = 2130838093;
        public static final int psres_white_alpha70_conor_12dp_top = 2130838094;
        public static final int psres_white_conor_12dp = 2130838095;
        public static final int psres_white_conor_12dp_bottom = 2130838096;
        public static final int psres_white_conor_12dp_top = 2130838097;
        public static final int psres_white_conor_4dp_bot = 2130838098;
        public static final int psres_white_conor_4dp_top = 2130838099;
        public static final int ptr_flip = 2130838100;
        public static final int ptr_header_get_more_progress_bar = 2130838101;
        public static final int ptr_header_loading_more = 2130838102;
        public static final int rll_progress = 2130838145;
        public static final int search_btn_normal = 2130838163;
        public static final int search_contact_edit_bg = 2130838164;
        /**
         * step1, step2 and step3 are consecutive (2130838206 to 2130838208). Nothing here bundles
         * them into an array, so a caller that needs them in sequence has to name each one.
         */
        public static final int step1 = 2130838206;
        public static final int step2 = 2130838207;
        public static final int step3 = 2130838208;
        public static final int transparent_background = 2130838345;
        public static final int update_show_progress = 2130838253;
        public static final int white_round_corner_bg = 2130838270;
        public static final int wxpay_icon = 2130838272;
    }

    /**
     * View id constants. Some simple names also appear in Layout with different values:
     * Id.viewpager is 2131428066, while Layout.viewpager is 2130903266. Code that finds a view and
     * code that names a layout must each use their own class. Ids named center, fitXY, Fade or
     * BallBeat are plain ints like the rest, and nothing in this file links them to any Attr
     * entry.
     */
    public static final class Id {
        /**
         * The capitalized names come first because the list follows character order, in which
         * capital letters sort before lowercase ones. Their values, between 2131427341 and
         * 2131427412, are not in that order: Accordion is 2131427397 while BallBeat, listed after
         * it, is 2131427341.
         */
        public static final int Accordion = 2131427397;
        public static final int Background2Foreground = 2131427398;
        public static final int BallBeat = 2131427341;
        public static final int BallClipRotate = 2131427342;
        public static final int BallClipRotateMultiple = 2131427343;
        public static final int BallClipRotatePulse = 2131427344;
        public static final int BallGridBeat = 2131427345;
        public static final int BallGridPulse = 2131427346;
        public static final int BallPulse = 2131427347;
        public static final int BallPulseRise = 2131427348;
        public static final int BallPulseSync = 2131427349;
        public static final int BallRotate = 2131427350;
        public static final int BallScale = 2131427351;
        public static final int BallScaleMultiple = 2131427352;
        public static final int BallScaleRipple = 2131427353;
        public static final int BallScaleRippleMultiple = 2131427354;
        public static final int BallSpinFadeLoader = 2131427355;
        public static final int BallTrianglePath = 2131427356;
        public static final int BallZigZag = 2131427357;
        public static final int BallZigZagDeflect = 2131427358;
        public static final int CubeIn = 2131427399;
        public static final int CubeTransition = 2131427359;
        public static final int Default = 2131427400;
        public static final int DepthPage = 2131427401;
        public static final int Fade = 2131427402;
        public static final int FlipHorizontal = 2131427403;
        public static final int FlipPage = 2131427404;
        public static final int Foreground2Background = 2131427405;
        public static final int LineScale = 2131427360;
        public static final int LineScaleParty = 2131427361;
        public static final int LineScalePulseOut = 2131427362;
        public static final int LineScalePulseOutRapid = 2131427363;
        public static final int LineSpinFadeLoader = 2131427364;
        public static final int Pacman = 2131427365;
        public static final int RotateDown = 2131427406;
        public static final int RotateUp = 2131427407;
        public static final int SemiCircleSpin = 2131427366;
        public static final int SquareSpin = 2131427367;
        public static final int Stack = 2131427408;
        public static final int Tablet = 2131427409;
        public static final int TriangleSkewSpin = 2131427368;
        public static final int ZoomIn = 2131427410;
        public static final int ZoomOut = 2131427411;
        public static final int ZoomOutSlide = 2131427412;
        public static final int about_layout = 2131428106;
        public static final int activityBg = 2131427958;
        public static final int activity_root = 2131427692;
        public static final int add_black_list = 2131428008;
        public static final int alpha_notify = 2131427589;
        public static final int alphabet = 2131427588;
        public static final int appDownLoadProgress = 2131427890;
        public static final int appName = 2131427889;
        public static final int app_icon = 2131428032;
        public static final int app_version = 2131428033;
        /**
         * back, backBtn, back_btn and back_iv are four distinct ids (2131427880, 2131427960,
         * 2131428038, 2131427570). Their names differ only in spelling style, so swapping one for
         * another names a different number.
         */
        public static final int back = 2131427880;
        public static final int backBtn = 2131427960;
        public static final int back_btn = 2131428038;
        public static final int back_btn_invisible = 2131428041;
        public static final int back_iv = 2131427570;
        public static final int badge_view = 2131427580;
        public static final int black_list = 2131428085;
        public static final int bot_divider = 2131427965;
        public static final int bot_layout = 2131427962;
        public static final int bottom_layout = 2131428045;
        public static final int btn_container = 2131427763;
        public static final int btn_set = 2131428000;
        public static final int cache_count = 2131428105;
        public static final int cache_label = 2131428104;
        public static final int cache_layout = 2131428102;
        public static final int cancelBtnLayout = 2131427973;
        /**
         * Taken in value order, center, centerCrop, centerInside, fitCenter, fitEnd, fitStart,
         * fitXY, focusCrop, invisible, visible, oval and rect are the consecutive numbers
         * 2131427376 to 2131427387, with none just below at 2131427374. The alphabetical listing
         * scatters them through the group.
         */
        public static final int center = 2131427376;
        public static final int centerCrop = 2131427377;
        public static final int centerInside = 2131427378;
        public static final int check_update = 2131427463;
        public static final int check_update_tv = 2131428035;
        public static final int checkbox = 2131428049;
        public static final int checkbox_layout = 2131428048;
        public static final int checkbox_tip = 2131428050;
        public static final int clear = 2131427765;
        public static final int clear_edit = 2131427594;
        public static final int code_divider = 2131428071;
        public static final int complete = 2131427964;
        public static final int confirm = 2131428073;
        public static final int confirmBtnLayout = 2131427975;
        public static final int confirm_btn_view = 2131427937;
        public static final int confirm_bton = 2131427969;
        public static final int contacts_list_rv = 2131427587;
        public static final int content = 2131427500;
        public static final int contentTxv = 2131428006;
        public static final int content_layout = 2131427941;
        public static final int create_time = 2131427987;
        public static final int cur_localshow_image = 2131428274;
        public static final int cur_netshow_image = 2131428277;
        public static final int cur_price = 2131427990;
        public static final int custom_notification_content = 2131428030;
        public static final int custom_notification_icon = 2131428028;
        public static final int custom_notification_title = 2131428029;
        public static final int daimajia_slider_image = 2131428179;
        public static final int daimajia_slider_viewpager = 2131428315;
        public static final int def_show_iv = 2131427567;
        /**
         * The six default_*_indicator ids run from 2131428316 to 2131428321 in an order unrelated
         * to their names: center_bottom 2131428316, bottom_right 2131428317, bottom_left
         * 2131428318, center_top 2131428319, center_top_right 2131428320, center_top_left
         * 2131428321.
         */
        public static final int default_bottom_left_indicator = 2131428318;
        public static final int default_bottom_right_indicator = 2131428317;
        public static final int default_center_bottom_indicator = 2131428316;
        public static final int default_center_top_indicator = 2131428319;
        public static final int default_center_top_left_indicator = 2131428321;
        public static final int default_center_top_right_indicator = 2131428320;
        public static final int description = 2131428181;
        public static final int description_layout = 2131428180;
        public static final int detail_content = 2131428036;
        public static final int detail_del = 2131428043;
        public static final int detail_sync = 2131428044;
        public static final int display_layout = 2131427565;
        public static final int display_view = 2131427566;
        public static final int dlg_cancel = 2131427488;
        public static final int dlg_layout = 2131427477;
        public static final int dlg_local_show = 2131428273;
        public static final int dlg_net_show = 2131428276;
        public static final int dlg_ok = 2131427487;
        public static final int dlg_selections = 2131428272;
        public static final int edit = 2131427595;
        public static final int edit_user_nickname = 2131427826;
        public static final int editfeedbackaddress = 2131427689;
        public static final int editfeedbackcontent = 2131427687;
        public static final int empty_stub = 2131428018;
        public static final int empty_tip = 2131428088;
        public static final int et_code = 2131428072;
        public static final int et_phonenum = 2131428069;
        public static final int faq_layout = 2131428133;
        public static final int fee_info = 2131428055;
        public static final int fee_layout = 2131428054;
        public static final int feedback_title = 2131428135;
        public static final int feedbackaddress = 2131427688;
        public static final int feedbackcommit = 2131427691;
        public static final int findsetting = 2131428002;
        public static final int fire = 2131427985;
        public static final int fitCenter = 2131427379;
        public static final int fitEnd = 2131427380;
        public static final int fitStart = 2131427381;
        public static final int fitXY = 2131427382;
        public static final int focusCrop = 2131427383;
        public static final int footerBar = 2131427977;
        public static final int footerText = 2131427978;
        public static final int footer_fl_root = 2131428199;
        public static final int footer_ll_content = 2131428200;
        public static final int footer_pb = 2131428201;
        public static final int footer_tv_title = 2131428202;
        public static final int fragment_container = 2131427663;
        public static final int friend_layout = 2131428121;
        public static final int friend_title = 2131428124;
        public static final int friend_update_tip = 2131428125;
        public static final int get_code = 2131428070;
        public static final int go_home = 2131428089;
        public static final int gridView = 2131428020;
        public static final int grid_view_with_header_and_footer_ptr_frame = 2131428019;
        public static final int headTittle = 2131427959;
        public static final int header_iv_arrow = 2131428209;
        public static final int header_ll_content = 2131428205;
        public static final int header_ll_root = 2131428203;
        public static final int header_pb_arrow = 2131428210;
        public static final int header_rl_content = 2131428204;
        public static final int header_tv_time = 2131428208;
        public static final int header_tv_tip_time = 2131428207;
        public static final int header_tv_title = 2131428206;
        public static final int helpBtn = 2131428053;
        public static final int hintImage = 2131427967;
        public static final int ic__uri = 2131427334;
        public static final int icon_about_arr = 2131428107;
        public static final int icon_arr = 2131428034;
        public static final int icon_cache_arr = 2131428103;
        public static final int icon_feedback = 2131427650;
        public static final int icon_feedback_arr = 2131428134;
        public static final int icon_friend = 2131428122;
        public static final int icon_friend_arr = 2131428123;
        public static final int icon_myshow = 2131428127;
        public static final int icon_myshow_arr = 2131428128;
        public static final int icon_show_help = 2131428130;
        public static final int icon_show_help_arr = 2131428131;
        public static final int icon_sys_set = 2131428136;
        public static final int icon_sys_set_arr = 2131428137;
        public static final int ideaContent = 2131427760;
        public static final int ideaTip = 2131427761;
        public static final int ideaTitle = 2131427759;
        public static final int indicator_layout = 2131428011;
        public static final int install_app = 2131428092;
        public static final int invisible = 2131427384;
        public static final int invitation = 2131428081;
        public static final int invite_friend_tip_tv = 2131427575;
        public static final int itemView = 2131427979;
        public static final int item_touch_helper_previous_elevation = 2131427335;
        public static final int knowBtn = 2131428007;
        public static final int label_text = 2131427578;
        public static final int lastTv = 2131428059;
        public static final int last_refresh_time = 2131427792;
        public static final int layout1 = 2131427515;
        public static final int layout2 = 2131427518;
        public static final int left = 2131427421;
        public static final int left_btn = 2131428371;
        public static final int left_image_invisible = 2131428040;
        public static final int left_invisible = 2131428039;
        public static final int line = 2131427572;
        public static final int line0 = 2131427805;
        public static final int line1 = 2131427810;
        public static final int line2 = 2131427574;
        public static final int listLiner = 2131427968;
        public static final int listview = 2131427536;
        public static final int listview_header_arrow = 2131427793;
        public static final int listview_header_content = 2131427789;
        public static final int listview_header_progressbar = 2131427794;
        public static final int listview_header_text = 2131427790;
        public static final int loadingView = 2131428016;
        public static final int loading_bar = 2131427768;
        public static final int local_show_switch = 2131428097;
        public static final int local_show_thumb = 2131428115;
        public static final int local_show_tip = 2131428114;
        public static final int local_show_title = 2131428113;
        public static final int login_btn = 2131428112;
        public static final int logo = 2131427887;
        public static final int logout_layout = 2131428108;
        public static final int mStub = 2131428057;
        public static final int mThemeName = 2131427983;
        public static final int mThemeType = 2131427982;
        public static final int markPosition = 2131427996;
        public static final int markPosition_layout = 2131427995;
        /**
         * menu_layout here (2131427506) is a view id. It is unrelated to Attr.menuLayout
         * (2130772115), which is the only element of Styleable.SJToggleMenuOverlay, even though
         * the two names differ only in case and underscore.
         */
        public static final int menu_layout = 2131427506;
        public static final int msg_text = 2131428370;
        public static final int myViewPager = 2131427966;
        public static final int myshow_layout = 2131428126;
        public static final int myshow_title = 2131428129;
        public static final int net_show_switch = 2131428099;
        public static final int net_show_tip = 2131428118;
        public static final int net_show_title = 2131428117;
        public static final int netshow_thumb = 2131428119;
        public static final int nextStep = 2131427762;
        public static final int none = 2131427374;
        public static final int notClear = 2131427764;
        public static final int okBtn = 2131427658;
        public static final int old_price = 2131427989;
        public static final int open_local_show_layout = 2131428096;
        public static final int open_net_show_layout = 2131428098;
        public static final int open_show_other_netshow_layout = 2131428100;
        public static final int origin_fee_info = 2131428056;
        public static final int otherSettings = 2131428005;
        public static final int otherWaysDes = 2131428004;
        public static final int oval = 2131427386;
        public static final int page_dots = 2131427963;
        public static final int pb = 2131427561;
        public static final int permissionImage = 2131427998;
        public static final int permissionTittle = 2131427997;
        public static final int permission_set_way = 2131428001;
        public static final int permissionindex = 2131427994;
        public static final int phoneShowDialogCancel = 2131427974;
        public static final int phoneShowDialogConfirm = 2131427976;
        public static final int phoneShowDialogContent = 2131427972;
        public static final int phoneShowDialogTitle = 2131427971;
        public static final int phone_location = 2131428046;
        public static final int phone_number = 2131428047;
        public static final int phone_show_black_layout = 2131428084;
        public static final int phone_show_friend_layout = 2131428076;
        public static final int phone_show_invitation_layout = 2131428080;
        public static final int phoneshow_name = 2131427573;
        public static final int phoneshow_tag = 2131427581;
        public static final int pnum_clear = 2131428068;
        public static final int pop_window_item_bg = 2131428067;
        public static final int price_layout = 2131427988;
        public static final int progress = 2131427562;
        public static final int progressBarBg = 2131428017;
        public static final int progressView = 2131427957;
        public static final int progress_layout = 2131427584;
        public static final int psres_tittleName = 2131428023;
        public static final int ptr_classic_header_rotate_view = 2131427607;
        public static final int ptr_classic_header_rotate_view_header_text = 2131427606;
        public static final int ptr_classic_header_rotate_view_progressbar = 2131427608;
        public static final int radio_group = 2131427938;
        public static final int rect = 2131427387;
        public static final int recyclerview = 2131428111;
        public static final int refresh_show_iv = 2131427571;
        public static final int refresh_status_textview = 2131427791;
        public static final int removeDownLoadTask = 2131427888;
        public static final int report_res = 2131428009;
        public static final int restab_indicator = 2131428012;
        public static final int restab_viewPager = 2131428015;
        public static final int retrybtn = 2131428031;
        public static final int right = 2131427422;
        public static final int rightBtn = 2131427992;
        public static final int rightText = 2131427993;
        public static final int right_btn = 2131427693;
        public static final int right_image_layout = 2131428042;
        public static final int rlm = 2131428110;
        public static final int root = 2131428058;
        public static final int rotate_header_web_view_frame = 2131427586;
        public static final int search_icon = 2131427593;
        public static final int search_inner_layout = 2131427592;
        public static final int search_layout = 2131427591;
        public static final int search_result_empty_tv = 2131427590;
        public static final int sep = 2131427480;
        public static final int sep1 = 2131428275;
        public static final int sep_11 = 2131428078;
        public static final int sep_12 = 2131428079;
        public static final int sep_21 = 2131428082;
        public static final int sep_22 = 2131428083;
        public static final int sep_31 = 2131428086;
        public static final int sep_32 = 2131428087;
        public static final int set_layout = 2131427822;
        public static final int set_local_show = 2131428116;
        public static final int set_net_show = 2131428120;
        public static final int set_title = 2131428139;
        public static final int set_title_tip = 2131428138;
        public static final int share = 2131428095;
        public static final int show_friends = 2131428077;
        public static final int show_help_title = 2131428132;
        public static final int show_other_show_switch = 2131428101;
        public static final int slide = 2131428051;
        public static final int step_1 = 2131427999;
        public static final int step_2 = 2131428003;
        public static final int subtitle = 2131428090;
        public static final int switchTip = 2131427767;
        /**
         * tab1, tab1_tv and tab1_line are 2131428060, 2131428061 and 2131428062, and the tab2 trio
         * follows at 2131428063 to 2131428065. tab1_line is listed before tab1_tv but has the
         * higher value.
         */
        public static final int tab1 = 2131428060;
        public static final int tab1_line = 2131428062;
        public static final int tab1_tv = 2131428061;
        public static final int tab2 = 2131428063;
        public static final int tab2_line = 2131428065;
        public static final int tab2_tv = 2131428064;
        public static final int tab_layout = 2131428075;
        public static final int tabcontent = 2131428353;
        public static final int tabhost = 2131428354;
        public static final int tagIcon = 2131428021;
        public static final int tag_layout = 2131428074;
        public static final int text_section = 2131427785;
        public static final int themeCount = 2131427986;
        public static final int themeDesBg = 2131427981;
        public static final int themePic = 2131427980;
        public static final int theme_count_layout = 2131427984;
        public static final int themetype_layout = 2131428022;
        public static final int tip = 2131428014;
        public static final int tip1 = 2131428091;
        public static final int tip2 = 2131428093;
        public static final int tip3 = 2131428094;
        public static final int tipContainer = 2131427766;
        public static final int tip_layout = 2131428013;
        public static final int title = 2131427478;
        public static final int titleBg = 2131427991;
        public static final int titleLayout = 2131427970;
        public static final int titleView = 2131427961;
        public static final int title_area = 2131428037;
        public static final int title_layout = 2131427511;
        public static final int toggle_button_section = 2131427786;
        public static final int unlock_view = 2131428052;
        public static final int update_progress = 2131427585;
        public static final int update_progress_layout = 2131427568;
        public static final int update_progress_tv = 2131427569;
        public static final int user_center = 2131428010;
        public static final int user_header = 2131428109;
        public static final int user_header_layout = 2131427579;
        public static final int user_name = 2131427582;
        public static final int user_name_tv = 2131427576;
        public static final int user_number_tv = 2131427577;
        public static final int user_phone = 2131427583;
        public static final int ver_sep_line = 2131427507;
        public static final int viewpager = 2131428066;
        public static final int visible = 2131427385;
        public static final int webContainer = 2131427956;
        public static final int wx_pay = 2131427939;
    }

    /**
     * Layout identifiers, listed in name order with values rising alongside, from
     * circle_percent_dialog 2130903055 to viewpager 2130903266. A gap between neighbours, such as
     * 2130903068 for cutom_tip_layout followed by 2130903080 for fragment, only means that no
     * constant for the values in between is listed here.
     */
    public static final class Layout {
        public static final int circle_percent_dialog = 2130903055;
        public static final int contact_detail_fragment_layout = 2130903059;
        public static final int contacters_alpha_index = 2130903060;
        public static final int contacters_item = 2130903061;
        public static final int contacts_fragment_layout = 2130903062;
        public static final int contacts_search_layout = 2130903063;
        public static final int cube_ptr_classic_custom_header = 2130903066;
        public static final int cutom_tip_layout = 2130903068;
        public static final int fragment = 2130903080;
        public static final int fragment_activity = 2130903081;
        public static final int idea_guide_layout = 2130903095;
        public static final int layout_section = 2130903100;
        public static final int listview_header = 2130903106;
        public static final int myshow_fragment_activity = 2130903119;
        public static final int pay_select_layout = 2130903130;
        public static final int phoneshow_activity_cordova = 2130903132;
        public static final int phoneshow_activity_permission_vertival = 2130903133;
        public static final int phoneshow_dialog_corp_img_tip_layout = 2130903134;
        public static final int phoneshow_dialog_layout = 2130903135;
        public static final int phoneshow_fooder_view = 2130903136;
        public static final int phoneshow_history_item = 2130903137;
        public static final int phoneshow_hometitle_view = 2130903138;
        public static final int phoneshow_mine_fragment = 2130903139;
        public static final int phoneshow_permission_end_layout = 2130903140;
        public static final int phoneshow_permission_fragment_layout = 2130903141;
        public static final int phoneshow_permission_tip_layout = 2130903142;
        public static final int phoneshow_report_layout = 2130903143;
        public static final int phoneshow_square_fragment = 2130903144;
        public static final int phoneshow_theme_page_fragment = 2130903145;
        public static final int phoneshow_theme_page_item = 2130903146;
        public static final int phoneshow_theme_title_item1 = 2130903147;
        public static final int phoneshow_video_shadow = 2130903148;
        public static final int progress_dialog = 2130903154;
        public static final int progress_text_dialog = 2130903155;
        public static final int psbase_custom_notification_item_layout = 2130903156;
        public static final int psbase_custom_notification_item_notitle_layout = 2130903157;
        public static final int psbase_loading_and_retry = 2130903158;
        public static final int psbase_notification_item_layout = 2130903159;
        public static final int psres_about = 2130903160;
        public static final int psres_activity_show_detail = 2130903161;
        public static final int psres_ask_dlg = 2130903162;
        public static final int psres_base_title_activity = 2130903163;
        public static final int psres_bot_list_dialog = 2130903164;
        public static final int psres_cancel_ok_btns = 2130903165;
        public static final int psres_change_showactitiy = 2130903166;
        public static final int psres_dialog_bottom_up_items = 2130903167;
        public static final int psres_dialog_login = 2130903168;
        public static final int psres_diy_item = 2130903169;
        public static final int psres_feedback = 2130903170;
        public static final int psres_friend = 2130903171;
        public static final int psres_histoty_empty_stub = 2130903172;
        public static final int psres_hometab_activity = 2130903173;
        public static final int psres_modifyname = 2130903174;
        public static final int psres_netshow_share_guide_dlg = 2130903175;
        public static final int psres_progress = 2130903176;
        public static final int psres_settings_activity = 2130903177;
        public static final int psres_show_history_actitiy = 2130903178;
        public static final int psres_show_preview_dialog = 2130903179;
        public static final int psres_user_diy_history = 2130903180;
        public static final int psres_user_payed_history = 2130903181;
        public static final int psres_usertab = 2130903182;
        public static final int render_type_default = 2130903197;
        public static final int render_type_text = 2130903198;
        public static final int rll_footer_view = 2130903206;
        public static final int rll_header_view = 2130903207;
        public static final int set_phone_show_dialog = 2130903225;
        public static final int slider_layout = 2130903239;
        /**
         * tabdown and tabup are adjacent values, 2130903247 and 2130903248. psres_about through
         * psres_usertab likewise form the unbroken run 2130903160 to 2130903182.
         */
        public static final int tabdown = 2130903247;
        public static final int tabup = 2130903248;
        public static final int two_selection_dialog = 2130903261;
        public static final int viewpager = 2130903266;
    }

    /**
     * The only constant in Raw. Like every other int in this file, it names an entry by number and
     * holds none of that entry's content.
     */
    public static final class Raw {
        public static final int telno = 2131099649;
    }

    /**
     * String identifiers. These constants are ints, not text, and this class name hides
     * java.lang.String inside R2. To get the text for one, the number has to be resolved
     * elsewhere.
     */
    public static final class String {
        public static final int add_to_trusted_app_from_safegurd = 2131558409;
        public static final int add_to_white_list = 2131558410;
        public static final int add_trusted_app_des = 2131558411;
        public static final int album_photo_select_count = 2131558414;
        public static final int app_name = 2131558422;
        public static final int auto_ta_net_show_on = 2131558435;
        public static final int cancel_update = 2131558470;
        public static final int check_internet_and_reload = 2131558480;
        /**
         * The clear_cache_ formats come in empty, k and m variants. The psres_clear_cache_ set
         * below has the same three plus a g variant (2131558887), and every value in the two sets
         * differs, so using one set in place of the other gives a different entry.
         */
        public static final int clear_cache_empty_format = 2131558483;
        public static final int clear_cache_in_k_format = 2131558484;
        public static final int clear_cache_in_m_format = 2131558485;
        public static final int contact_not_set_show = 2131558496;
        public static final int contact_permission_tip = 2131558497;
        public static final int contact_us = 2131558498;
        public static final int continue_update = 2131558500;
        public static final int continue_update_background = 2131558501;
        public static final int cube_ptr_pull_down = 2131558530;
        public static final int cube_ptr_pull_down_to_refresh = 2131558531;
        public static final int cube_ptr_refresh_complete = 2131558532;
        public static final int cube_ptr_refreshing = 2131558533;
        public static final int cube_ptr_release_to_refresh = 2131558534;
        public static final int default_security_autostart_tips = 2131558549;
        public static final int default_security_whitlist_tips = 2131558550;
        public static final int detail_progress_tip = 2131558556;
        public static final int display_tips = 2131558557;
        public static final int diy_your_personal_show = 2131558562;
        public static final int download_failed = 2131558570;
        public static final int failed_get_column = 2131558597;
        public static final int friend = 2131558612;
        public static final int friend_update_show_hint = 2131558615;
        public static final int get_contacts_permission = 2131558617;
        public static final int get_contacts_permission_des = 2131558618;
        public static final int get_contacts_permission_from_safegurd = 2131558619;
        public static final int get_share_info = 2131558623;
        public static final int get_share_title = 2131558624;
        public static final int help = 2131558637;
        public static final int input_diy_name = 2131558644;
        public static final int latest_show_tip = 2131558655;
        public static final int listview_header_hint_normal = 2131558657;
        public static final int listview_header_hint_release = 2131558658;
        public static final int listview_header_last_time = 2131558659;
        public static final int listview_loading = 2131558660;
        public static final int load_more_error_network = 2131558661;
        public static final int load_more_error_server = 2131558662;
        public static final int login_for_diy = 2131558665;
        public static final int my_phoneshow = 2131558681;
        public static final int my_show = 2131558682;
        public static final int network_disable_for_update = 2131558702;
        public static final int network_err_please_retry = 2131558704;
        public static final int network_time_out = 2131558706;
        public static final int nitify_string = 2131558709;
        public static final int no_contacts = 2131558711;
        public static final int no_diy_please_retry = 2131558712;
        public static final int no_matched_contact = 2131558715;
        public static final int no_music_list = 2131558717;
        public static final int no_show_tip = 2131558720;
        public static final int no_uploaded_to_cloud = 2131558721;
        public static final int nomore_loading = 2131558728;
        public static final int ok = 2131558738;
        public static final int on_downloading = 2131558739;
        public static final int open_auto_running = 2131558740;
        public static final int open_auto_running_des = 2131558741;
        public static final int open_float_window = 2131558758;
        public static final int open_float_window_des = 2131558759;
        public static final int permission_auto_start = 2131558802;
        public static final int permission_contact = 2131558803;
        public static final int permission_float_view = 2131558804;
        public static final int permission_white_list = 2131558805;
        public static final int permit_observe_notify = 2131558806;
        public static final int permit_observe_notify_des = 2131558807;
        public static final int phone_num_type_china_mobile = 2131558816;
        public static final int phone_num_type_china_telecom = 2131558817;
        public static final int phone_num_type_china_unicom = 2131558818;
        public static final int phone_num_unknow = 2131558819;
        public static final int phone_show_notification_tip = 2131558820;
        public static final int phoneshow_QQ_uninstalled = 2131558822;
        public static final int phoneshow_config_phone_call_show = 2131558823;
        public static final int phoneshow_find_where = 2131558824;
        public static final int phoneshow_how_to_set = 2131558825;
        public static final int phoneshow_mine = 2131558826;
        public static final int phoneshow_not_show = 2131558827;
        /**
         * The phoneshow_permission_window_tip_ constants form three families of ten entries,
         * auto_start, contact and float_window, with the same ten suffixes in the same order. Each
         * family takes consecutive values: 2131558828 to 2131558837, 2131558838 to 2131558847, and
         * 2131558848 to 2131558857. One select_permission entry follows at 2131558858. The same
         * suffix is therefore exactly ten apart between families, though nothing here computes one
         * entry from another.
         */
        public static final int phoneshow_permission_window_tip_auto_start_chuizi = 2131558828;
        public static final int phoneshow_permission_window_tip_auto_start_coolpad = 2131558829;
        public static final int phoneshow_permission_window_tip_auto_start_huawei = 2131558830;
        public static final int phoneshow_permission_window_tip_auto_start_lenovo = 2131558831;
        public static final int phoneshow_permission_window_tip_auto_start_letv = 2131558832;
        public static final int phoneshow_permission_window_tip_auto_start_meizu = 2131558833;
        public static final int phoneshow_permission_window_tip_auto_start_oppo = 2131558834;
        public static final int phoneshow_permission_window_tip_auto_start_sumsung = 2131558835;
        public static final int phoneshow_permission_window_tip_auto_start_vivo = 2131558836;
        public static final int phoneshow_permission_window_tip_auto_start_xiaomi = 2131558837;
        public static final int phoneshow_permission_window_tip_contact_chuizi = 2131558838;
        public static final int phoneshow_permission_window_tip_contact_coolpad = 2131558839;
        public static final int phoneshow_permission_window_tip_contact_huawei = 2131558840;
        public static final int phoneshow_permission_window_tip_contact_lenovo = 2131558841;
        public static final int phoneshow_permission_window_tip_contact_letv = 2131558842;
        public static final int phoneshow_permission_window_tip_contact_meizu = 2131558843;
        public static final int phoneshow_permission_window_tip_contact_oppo = 2131558844;
        public static final int phoneshow_permission_window_tip_contact_sumsung = 2131558845;
        public static final int phoneshow_permission_window_tip_contact_vivo = 2131558846;
        public static final int phoneshow_permission_window_tip_contact_xiaomi = 2131558847;
        public static final int phoneshow_permission_window_tip_float_window_chuizi = 2131558848;
        public static final int phoneshow_permission_window_tip_float_window_coolpad = 2131558849;
        public static final int phoneshow_permission_window_tip_float_window_huawei = 2131558850;
        public static final int phoneshow_permission_window_tip_float_window_lenovo = 2131558851;
        public static final int phoneshow_permission_window_tip_float_window_letv = 2131558852;
        public static final int phoneshow_permission_window_tip_float_window_meizu = 2131558853;
        public static final int phoneshow_permission_window_tip_float_window_oppo = 2131558854;
        public static final int phoneshow_permission_window_tip_float_window_sumsung = 2131558855;
        public static final int phoneshow_permission_window_tip_float_window_vivo = 2131558856;
        public static final int phoneshow_permission_window_tip_float_window_xiaomi = 2131558857;
        public static final int phoneshow_permission_window_tip_select_permission_gionee = 2131558858;
        public static final int phoneshow_setted_not_show = 2131558859;
        public static final int phoneshow_show_chcek = 2131558860;
        public static final int phonwshow_switch_off = 2131558861;
        public static final int phonwshow_switch_on = 2131558862;
        public static final int please_input_diy_name = 2131558868;
        public static final int pop_info_crop_image = 2131558871;
        public static final int pscom_max_input_tip = 2131558882;
        public static final int psres_add_to_black_list = 2131558883;
        public static final int psres_change = 2131558884;
        public static final int psres_clear_cache_complete = 2131558885;
        public static final int psres_clear_cache_empty_format = 2131558886;
        public static final int psres_clear_cache_in_g_format = 2131558887;
        public static final int psres_clear_cache_in_k_format = 2131558888;
        public static final int psres_clear_cache_in_m_format = 2131558889;
        public static final int psres_ensure = 2131558890;
        public static final int psres_friend_netshow_err = 2131558891;
        public static final int psres_get_randomcode_success = 2131558892;
        public static final int psres_help_feedback = 2131558893;
        public static final int psres_modify_name_length = 2131558894;
        public static final int psres_no_payed_guidetip = 2131558895;
        public static final int psres_no_payed_res = 2131558896;
        public static final int psres_no_rec_res = 2131558897;
        public static final int psres_no_rec_res_guidtip = 2131558898;
        public static final int psres_not_login = 2131558899;
        public static final int psres_please_input_correct_phonenum = 2131558900;
        public static final int psres_please_input_correct_randomcode = 2131558901;
        public static final int psres_report_net_show = 2131558902;
        public static final int psres_show_display_help = 2131558903;
        public static final int read_contacts_forbid = 2131558924;
        public static final int refresh_done = 2131558931;
        public static final int refreshing = 2131558932;
        public static final int remind_update_by_mobile_net = 2131558933;
        public static final int reminds_permission_four = 2131558934;
        public static final int reminds_permission_one = 2131558935;
        public static final int reminds_permission_three = 2131558936;
        public static final int reminds_permission_two = 2131558937;
        public static final int report_success = 2131558944;
        public static final int ringcheck_network_error_tip = 2131558959;
        /**
         * The rll_footer_ and rll_header_ strings sit on the consecutive values 2131558964 to
         * 2131558975, footer first. The header_time_ entries (days, hours, justnow, minutes) are
         * in name order, not in any order of duration.
         */
        public static final int rll_footer_hint_loading = 2131558964;
        public static final int rll_footer_hint_normal = 2131558965;
        public static final int rll_footer_hint_ready = 2131558966;
        public static final int rll_footer_no_more_data = 2131558967;
        public static final int rll_header_hint_loading = 2131558968;
        public static final int rll_header_hint_normal = 2131558969;
        public static final int rll_header_hint_ready = 2131558970;
        public static final int rll_header_last_time = 2131558971;
        public static final int rll_header_time_days = 2131558972;
        public static final int rll_header_time_hours = 2131558973;
        public static final int rll_header_time_justnow = 2131558974;
        public static final int rll_header_time_minutes = 2131558975;
        public static final int sdcard_cannot_mount = 2131558992;
        public static final int select_photo_count_0 = 2131559000;
        public static final int select_photo_count_enough = 2131559001;
        public static final int select_photo_count_not_enough = 2131559002;
        public static final int serv_app_id = 2131559006;
        public static final int simple_user_name = 2131559114;
        public static final int stat_appcode = 2131559125;
        public static final int stat_platform_api_url = 2131559126;
        public static final int stat_platform_key = 2131559127;
        public static final int stat_platform_proid = 2131559128;
        public static final int storage_not_enough = 2131559129;
        public static final int sys_set = 2131559141;
        public static final int text_complete = 2131559152;
        public static final int text_complete_with_size = 2131559153;
        public static final int third_security_setting_tips = 2131559154;
        public static final int update_interrupted_info_tip = 2131559165;
        public static final int update_net_not_wifi_tip = 2131559166;
        public static final int update_not_now = 2131559167;
        public static final int update_now = 2131559168;
        public static final int update_show_complete = 2131559169;
        public static final int update_show_complete_with_fail = 2131559170;
        public static final int update_show_continue = 2131559171;
        public static final int update_show_info_tip = 2131559172;
        public static final int update_show_tip = 2131559173;
        public static final int uploading_for_you = 2131559175;
        public static final int voice_search_network_error = 2131559187;
        public static final int watting_update = 2131559210;
        public static final int when_not_show = 2131559215;
        public static final int work_menu_detail = 2131559219;
        public static final int wrong_number = 2131559227;
    }

    /**
     * Style identifiers. Style.CardView (an int, 2131296264) and Styleable.CardView (an int[] of
     * eleven attribute ids) share a simple name but differ in type. An unqualified CardView cannot
     * refer to both at once, so code that needs both must qualify them. CardView_Dark and
     * CardView_Light follow at 2131296265 and 2131296266.
     */
    public static final class Style {
        public static final int CardView = 2131296264;
        public static final int CardView_Dark = 2131296265;
        public static final int CardView_Light = 2131296266;
        public static final int DialogCorpImgTipStyle = 2131296271;
        public static final int DialogPopwindowStyle = 2131296272;
        public static final int NotificationText = 2131296260;
        public static final int NotificationTitle = 2131296261;
        public static final int PSRES_AnimationStyleDialogPopwindow_frombottom = 2131296295;
        public static final int Theme_AppStartLoad = 2131296316;
        public static final int base_dialog = 2131296327;
        public static final int psbase_set_phoneshow_selections = 2131296342;
        public static final int tip_activity = 2131296360;
    }

    /**
     * Attribute arrays and the positions inside them. Each int[] lists attribute ids in ascending
     * order, and each int constant named Array_attr gives the position of that attribute's id in
     * that array. The constants are listed by name, so their numbers jump around; for example,
     * AlphabetView_alphabetTextSize 4 comes before AlphabetView_touch_down_bg 0. Index constants
     * are inlined at compile time, so reading one does not initialize this class. Reading an array
     * field does, and that runs the static initializer.
     */
    public static final class Styleable {
        public static final int AVLoadingIndicatorView_indicator = 0;
        public static final int AVLoadingIndicatorView_indicator_color = 1;
        /**
         * Worked trace for AlphabetView. The array is {2130771983, 2130771984, 2130771985,
         * 2130771986, 2130771987, 2130771988}, and select_textcolor in Attr is 2130771985, the
         * third element, so AlphabetView_select_textcolor is 2. Adding an attribute whose value
         * falls between two existing ones would shift every later position. Every index after the
         * insertion point must then change together with the array.
         */
        public static final int AlphabetView_alphabetTextSize = 4;
        public static final int AlphabetView_default_textcolor = 3;
        public static final int AlphabetView_maxHeight = 5;
        public static final int AlphabetView_select_textcolor = 2;
        public static final int AlphabetView_touch_down_bg = 0;
        public static final int AlphabetView_touch_up_bg = 1;
        /**
         * The Android_ indexes 0 to 6 cover the seven-element Styleable.Android array, whose
         * values are not among this file's Attr constants. The index names run textSize 0,
         * typeface 1, textStyle 2, textColor 3, textColorHighlight 4, textColorHint 5 and
         * textColorLink 6, which is the order of the ascending array.
         */
        public static final int Android_android_textColor = 3;
        public static final int Android_android_textColorHighlight = 4;
        public static final int Android_android_textColorHint = 5;
        public static final int Android_android_textColorLink = 6;
        public static final int Android_android_textSize = 0;
        public static final int Android_android_textStyle = 2;
        public static final int Android_android_typeface = 1;
        /**
         * CardView indexes run from 0 to 10 for its eleven elements. Since the array holds the
         * Attr values 2130771989 through 2130771999 with no gaps, each index equals the Attr value
         * minus 2130771989; for example, cardElevation 2130771991 gives index 2.
         */
        public static final int CardView_cardBackgroundColor = 0;
        public static final int CardView_cardCornerRadius = 1;
        public static final int CardView_cardElevation = 2;
        public static final int CardView_cardMaxElevation = 3;
        public static final int CardView_cardPreventCornerOverlap = 5;
        public static final int CardView_cardUseCompatPadding = 4;
        public static final int CardView_contentPadding = 6;
        public static final int CardView_contentPaddingBottom = 10;
        public static final int CardView_contentPaddingLeft = 7;
        public static final int CardView_contentPaddingRight = 8;
        public static final int CardView_contentPaddingTop = 9;
        /**
         * CirclePercentView indexes equal the Attr value minus 2130772000. radius 2130772000 is 0,
         * percent 2130772002 is 2 and textMarginFromCircle 2130772008 is 8, which matches the nine
         * slots the static block fills one by one.
         */
        public static final int CirclePercentView_bigColor = 5;
        public static final int CirclePercentView_centerTextColor = 7;
        public static final int CirclePercentView_centerTextSize = 6;
        public static final int CirclePercentView_percent = 2;
        public static final int CirclePercentView_radius = 0;
        public static final int CirclePercentView_smallColor = 3;
        public static final int CirclePercentView_smallFullColor = 4;
        public static final int CirclePercentView_stripeWidth = 1;
        public static final int CirclePercentView_textMarginFromCircle = 8;
        /**
         * GenericDraweeView has the largest array, 25 elements from 2130772014 to 2130772038 with
         * no gaps, so each index from 0 to 24 equals the Attr value minus 2130772014. For example,
         * roundAsCircle 2130772029 lands at 15 and roundingBorderPadding 2130772038 at 24. The
         * corner entries go TopLeft 17, TopRight 18, BottomRight 19, BottomLeft 20, following
         * their values rather than their names.
         */
        public static final int GenericDraweeView_actualImageScaleType = 11;
        public static final int GenericDraweeView_backgroundImage = 12;
        public static final int GenericDraweeView_fadeDuration = 0;
        public static final int GenericDraweeView_failureImage = 6;
        public static final int GenericDraweeView_failureImageScaleType = 7;
        public static final int GenericDraweeView_overlayImage = 13;
        public static final int GenericDraweeView_placeholderImage = 2;
        public static final int GenericDraweeView_placeholderImageScaleType = 3;
        public static final int GenericDraweeView_pressedStateOverlayImage = 14;
        public static final int GenericDraweeView_progressBarAutoRotateInterval = 10;
        public static final int GenericDraweeView_progressBarImage = 8;
        public static final int GenericDraweeView_progressBarImageScaleType = 9;
        public static final int GenericDraweeView_retryImage = 4;
        public static final int GenericDraweeView_retryImageScaleType = 5;
        public static final int GenericDraweeView_roundAsCircle = 15;
        public static final int GenericDraweeView_roundBottomLeft = 20;
        public static final int GenericDraweeView_roundBottomRight = 19;
        public static final int GenericDraweeView_roundTopLeft = 17;
        public static final int GenericDraweeView_roundTopRight = 18;
        public static final int GenericDraweeView_roundWithOverlayColor = 21;
        public static final int GenericDraweeView_roundedCornerRadius = 16;
        public static final int GenericDraweeView_roundingBorderColor = 23;
        public static final int GenericDraweeView_roundingBorderPadding = 24;
        public static final int GenericDraweeView_roundingBorderWidth = 22;
        public static final int GenericDraweeView_viewAspectRatio = 1;
        /**
         * PagerIndicator has 22 elements, 2130772047 to 2130772068, and each index equals the
         * value minus 2130772047. The padding groups follow one another: plain padding at 10 to
         * 13, selected padding at 14 to 17 and unselected padding at 18 to 21, each in left,
         * right, top, bottom order. For example, slider_selected_padding_top 2130772063 gives 16.
         */
        public static final int PagerIndicator_slider_padding_bottom = 13;
        public static final int PagerIndicator_slider_padding_left = 10;
        public static final int PagerIndicator_slider_padding_right = 11;
        public static final int PagerIndicator_slider_padding_top = 12;
        public static final int PagerIndicator_slider_selected_color = 2;
        public static final int PagerIndicator_slider_selected_drawable = 4;
        public static final int PagerIndicator_slider_selected_height = 7;
        public static final int PagerIndicator_slider_selected_padding_bottom = 17;
        public static final int PagerIndicator_slider_selected_padding_left = 14;
        public static final int PagerIndicator_slider_selected_padding_right = 15;
        public static final int PagerIndicator_slider_selected_padding_top = 16;
        public static final int PagerIndicator_slider_selected_width = 6;
        public static final int PagerIndicator_slider_shape = 1;
        public static final int PagerIndicator_slider_unselected_color = 3;
        public static final int PagerIndicator_slider_unselected_drawable = 5;
        public static final int PagerIndicator_slider_unselected_height = 9;
        public static final int PagerIndicator_slider_unselected_padding_bottom = 21;
        public static final int PagerIndicator_slider_unselected_padding_left = 18;
        public static final int PagerIndicator_slider_unselected_padding_right = 19;
        public static final int PagerIndicator_slider_unselected_padding_top = 20;
        public static final int PagerIndicator_slider_unselected_width = 8;
        public static final int PagerIndicator_slider_visibility = 0;
        /**
         * PhoneShowCircleProgressBar has five elements, 2130772009 to 2130772013. max at 0 and
         * fill at 1 come before the three names that begin with a capital letter, because the
         * array follows value order rather than character order.
         */
        public static final int PhoneShowCircleProgressBar_Inside_Interval = 4;
        public static final int PhoneShowCircleProgressBar_Paint_Color = 3;
        public static final int PhoneShowCircleProgressBar_Paint_Width = 2;
        public static final int PhoneShowCircleProgressBar_fill = 1;
        public static final int PhoneShowCircleProgressBar_max = 0;
        /**
         * PtrClassicHeader is a one-element array, so 0 is its only valid index.
         */
        public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
        /**
         * PtrFrameLayout indexes equal the Attr value minus 2130772076. ptr_duration_to_close
         * 2130772080 is 4, and the last entry, ptr_fix_content_top_padding 2130772084, is 8, the
         * highest index this nine-element array allows.
         */
        public static final int PtrFrameLayout_ptr_content = 1;
        public static final int PtrFrameLayout_ptr_duration_to_close = 4;
        public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
        public static final int PtrFrameLayout_ptr_fix_content_top_padding = 8;
        public static final int PtrFrameLayout_ptr_header = 0;
        public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;
        public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;
        public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
        public static final int PtrFrameLayout_ptr_resistance = 2;
        /**
         * RecyclerView mixes sources. Index 0 holds 16842948, which is not one of this file's Attr
         * values, and indexes 1 to 4 hold layoutManager, spanCount, reverseLayout and stackFromEnd
         * (2130772111 to 2130772114). Because that outside value is the smallest, keeping the
         * array ascending puts it first, which is why the android_orientation index is 0.
         */
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        /**
         * SJToggleMenuOverlay holds only menuLayout, so its single index is 0.
         */
        public static final int SJToggleMenuOverlay_menuLayout = 0;
        /**
         * SlideUnlockButton has eight elements, 2130772116 to 2130772123, each index equal to the
         * value minus 2130772116. The two resource attributes come first, unLockState is at 2,
         * text, textColor and textSize are at 3 to 5, and rightArrow 6 and arrowRightMargin 7
         * close the array. The listing here shows arrowRightMargin first.
         */
        public static final int SlideUnlockButton_arrowRightMargin = 7;
        public static final int SlideUnlockButton_rightArrow = 6;
        public static final int SlideUnlockButton_slideUnlockBackgroundResource = 0;
        public static final int SlideUnlockButton_slideUnlockBlockResource = 1;
        public static final int SlideUnlockButton_text = 3;
        public static final int SlideUnlockButton_textColor = 4;
        public static final int SlideUnlockButton_textSize = 5;
        public static final int SlideUnlockButton_unLockState = 2;
        /**
         * SlideUnlockView2 has nine elements starting at 2130772124. leftImage (2) and rightImage
         * (3) come before leftText (4) and rightText (5), and the two slideUnlockView2Text entries
         * end the array, with size at 7 before color at 8.
         */
        public static final int SlideUnlockView2_blockImage = 0;
        public static final int SlideUnlockView2_blockPadding = 1;
        public static final int SlideUnlockView2_leftImage = 2;
        public static final int SlideUnlockView2_leftText = 4;
        public static final int SlideUnlockView2_rightImage = 3;
        public static final int SlideUnlockView2_rightText = 5;
        public static final int SlideUnlockView2_slideUnlockView2TextColor = 8;
        public static final int SlideUnlockView2_slideUnlockView2TextSize = 7;
        public static final int SlideUnlockView2_textPadding = 6;
        /**
         * SliderLayout has four elements, 2130772133 to 2130772136: indicator visibility at 0,
         * auto cycle at 1, pager animation at 2 and animation span at 3.
         */
        public static final int SliderLayout_slider_auto_cycle = 1;
        public static final int SliderLayout_slider_indicator_visibility = 0;
        public static final int SliderLayout_slider_pager_animation = 2;
        public static final int SliderLayout_slider_pager_animation_span = 3;
        /**
         * Themes holds the two slider style attributes, 2130772141 and 2130772142. SliderStyle has
         * the lower value and so takes index 0, although PagerIndicatorStyle is listed first here.
         */
        public static final int Themes_slider_PagerIndicatorStyle = 1;
        public static final int Themes_slider_SliderStyle = 0;
        /**
         * phoneshow_SwitchBackportTheme has two elements, 2130772231 and 2130772232. switchStyle
         * has the lower value and takes index 0, even though it is listed after
         * switchPreferenceStyle.
         */
        public static final int phoneshow_SwitchBackportTheme_phone_show_switchPreferenceStyle = 1;
        public static final int phoneshow_SwitchBackportTheme_phone_show_switchStyle = 0;
        /**
         * phoneshow_Switch has eleven elements, 2130772220 to 2130772230, each index equal to the
         * value minus 2130772220. phoneshow_Switch_phone_show_thumb, at index 0, is listed last in
         * this run, which shows that the listing order here is no guide to the index.
         */
        public static final int phoneshow_Switch_phone_show_switchMinHeight = 9;
        public static final int phoneshow_Switch_phone_show_switchMinWidth = 8;
        public static final int phoneshow_Switch_phone_show_switchPadding = 10;
        public static final int phoneshow_Switch_phone_show_switchTextAppearance = 7;
        public static final int phoneshow_Switch_phone_show_textOff = 5;
        public static final int phoneshow_Switch_phone_show_textOn = 4;
        public static final int phoneshow_Switch_phone_show_thumbOff = 2;
        public static final int phoneshow_Switch_phone_show_thumbOn = 1;
        public static final int phoneshow_Switch_phone_show_thumbTextPadding = 6;
        public static final int phoneshow_Switch_phone_show_track = 3;
        public static final int phoneshow_Switch_phone_show_thumb = 0;
        /**
         * These array fields are blank finals assigned in the static block below, except
         * AlphabetView, which gets its array in its own declaration. Java runs static field
         * initializers and static blocks in textual order during one class initialization. Each
         * field is therefore assigned exactly once and holds its array by the time initialization
         * of Styleable completes.
         */
        public static final int[] AVLoadingIndicatorView;
        public static final int[] AlphabetView = new int[]{2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988};
        public static final int[] Android;
        public static final int[] CardView;
        public static final int[] CirclePercentView;
        public static final int[] GenericDraweeView;
        public static final int[] PagerIndicator;
        public static final int[] PhoneShowCircleProgressBar;
        public static final int[] PtrClassicHeader;
        public static final int[] PtrFrameLayout;
        public static final int[] RecyclerView;
        public static final int[] SJToggleMenuOverlay;
        public static final int[] SlideUnlockButton;
        public static final int[] SlideUnlockView2;
        public static final int[] SliderLayout;
        public static final int[] Themes;
        public static final int[] phoneshow_Switch;
        public static final int[] phoneshow_SwitchBackportTheme;

        static {
            // Android and CardView are built with array initializers. The eleven CardView values
            // are consecutive and ascending, matching the CardView_ index constants 0 to 10 one
            // for one.
            Android = new int[]{16842901, 16842902, 16842903, 16842904, 16842905, 16842906, 16842907};
            CardView = new int[]{2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999};
            // CirclePercentView is filled through the local variable attrs. A new int[9] is
            // allocated, its slots are set one by one to the consecutive Attr values, and the
            // reference is then stored in the field. The later reuses of attrs start with a fresh
            // new array each time. That keeps the fields from sharing one object; refilling
            // without new would leave several fields pointing at whatever values were written
            // last.
            int[] attrs = new int[9];
            attrs[0] = 2130772000;
            attrs[1] = 2130772001;
            attrs[2] = 2130772002;
            attrs[3] = 2130772003;
            attrs[4] = 2130772004;
            attrs[5] = 2130772005;
            attrs[6] = 2130772006;
            attrs[7] = 2130772007;
            attrs[8] = 2130772008;
            CirclePercentView = attrs;
            // Only the local variable is rebound here, so the nine-slot array stays with
            // CirclePercentView. The new five-slot array receives 2130772009 to 2130772013 for
            // PhoneShowCircleProgressBar.
            attrs = new int[5];
            attrs[0] = 2130772009;
            attrs[1] = 2130772010;
            attrs[2] = 2130772011;
            attrs[3] = 2130772012;
            attrs[4] = 2130772013;
            PhoneShowCircleProgressBar = attrs;
            // This 25-value initializer must keep exactly the order the GenericDraweeView_ indexes
            // assume. Dropping or reordering one value would shift every later attribute; index
            // 15, for example, would no longer hold roundAsCircle.
            GenericDraweeView = new int[]{2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038};
            // AVLoadingIndicatorView is assigned after GenericDraweeView even though its values
            // are the lowest in the file. The order of assignments within the block does not
            // matter, because no field here reads another.
            AVLoadingIndicatorView = new int[]{2130771970, 2130771971};
            // The values 2130772039 to 2130772046, between GenericDraweeView's last element and
            // PagerIndicator's first, are used by no array and no Attr constant here. The arrays
            // are ascending internally but need not be contiguous with one another.
            PagerIndicator = new int[]{2130772047, 2130772048, 2130772049, 2130772050, 2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066, 2130772067, 2130772068};
            // A fresh one-slot array for PtrClassicHeader. Its single element, 2130772075, is one
            // below PtrFrameLayout's first value, yet the two stay separate arrays.
            attrs = new int[1];
            attrs[0] = 2130772075;
            PtrClassicHeader = attrs;
            // The nine PtrFrameLayout values run from 2130772076 to 2130772084 with no gaps, which
            // is what lets each PtrFrameLayout_ index be read off as the value minus 2130772076.
            PtrFrameLayout = new int[]{2130772076, 2130772077, 2130772078, 2130772079, 2130772080, 2130772081, 2130772082, 2130772083, 2130772084};
            // The value from outside Attr goes first because it is smaller than the four
            // RecyclerView attributes, which keeps the ascending order that every other array here
            // follows.
            RecyclerView = new int[]{16842948, 2130772111, 2130772112, 2130772113, 2130772114};
            // The last reuse of attrs: a new one-slot array holding menuLayout for
            // SJToggleMenuOverlay. The earlier PtrClassicHeader array is untouched because a fresh
            // array is allocated first.
            attrs = new int[1];
            attrs[0] = 2130772115;
            SJToggleMenuOverlay = attrs;
            // The eight SlideUnlockButton values are contiguous, 2130772116 to 2130772123. The
            // next array starts immediately after, at 2130772124.
            SlideUnlockButton = new int[]{2130772116, 2130772117, 2130772118, 2130772119, 2130772120, 2130772121, 2130772122, 2130772123};
            // The nine SlideUnlockView2 values, 2130772124 to 2130772132, follow straight on from
            // SlideUnlockButton with no shared element.
            SlideUnlockView2 = new int[]{2130772124, 2130772125, 2130772126, 2130772127, 2130772128, 2130772129, 2130772130, 2130772131, 2130772132};
            // The four SliderLayout values, 2130772133 to 2130772136, in the order the
            // SliderLayout_ indexes 0 to 3 expect.
            SliderLayout = new int[]{2130772133, 2130772134, 2130772135, 2130772136};
            // Themes skips 2130772137 to 2130772140, which no constant here uses, and holds
            // 2130772141 and 2130772142.
            Themes = new int[]{2130772141, 2130772142};
            // The eleven phoneshow_Switch values, 2130772220 to 2130772230, are contiguous. This
            // is the widest jump from the array before it, which ends at 2130772142.
            phoneshow_Switch = new int[]{2130772220, 2130772221, 2130772222, 2130772223, 2130772224, 2130772225, 2130772226, 2130772227, 2130772228, 2130772229, 2130772230};
            // This is the last assignment in the block. When it finishes, every array field of
            // Styleable has been set, and each Attr constant in this file appears in exactly one
            // of these arrays.
            phoneshow_SwitchBackportTheme = new int[]{2130772231, 2130772232};
        }
    }
}
