package com.android.xztechan;

public final class R {

    public static final class attr {
        public static final int count = 2130771968;
        public static final int point_normal_color = 2130771972;
        public static final int point_radius = 2130771973;
        public static final int point_seleted_color = 2130771971;
        public static final int point_size = 2130771970;
        public static final int space = 2130771969;
        public static final int progressButtonStyle = 2130771974;
        public static final int max = 2130771976;
        public static final int progress = 2130771975;
        public static final int circleColor = 2130771977;
        public static final int progressColor = 2130771978;
        public static final int pinnedDrawable = 2130771979;
        public static final int unpinnedDrawable = 2130771980;
        public static final int shadowDrawable = 2130771981;
        public static final int innerSize = 2130771982;
        public static final int pinned = 2130771983;
    }

    public static final class id {
        public static final int login_btn = 2131361959;
        public static final int jet_password = 2131361829;
        public static final int jet_checknum = 2131361830;
        public static final int jiv_checknum_img = 2131361831;
        public static final int jbt_login = 2131361832;
        public static final int jbt_main_gotoMap = 2131361833;
        public static final int jbt_main_gotoHotline = 2131361834;
        public static final int jbt_main_moreInfo = 2131361835;
        public static final int jbt_main_aboutus = 2131361836;
        public static final int jbt_main_feedback = 2131361837;
        public static final int jbt_main_companyweb = 2131361838;
        public static final int jbt_main_notification = 2131361839;
        public static final int jbt_main_favorite = 2131361840;
        public static final int jbt_main_login = 2131361841;
        public static final int jbt_main_share = 2131361842;
        public static final int jbt_main_homepage = 2131361843;
        public static final int mapView = 2131361844;
        public static final int jib_routeInfo = 2131361845;
        public static final int jrl_loginAndRegist = 2131361847;
        public static final int jrl_companyInfo = 2131361846;
        public static final int jll_callus = 2131361848;
        public static final int jtv_connnectionNum = 2131361849;
        public static final int jll_aboutUs = 2131361852;
        public static final int jll_aboutJDDL = 2131361853;
        public static final int jtv_versionNum = 2131361851;
        public static final int jll_getNewVresion = 2131361850;
        public static final int jtv_nullNotification = 2131361855;
        public static final int jtv_notif_detail_title = 2131361856;
        public static final int jtv_notif_detail_time = 2131361857;
        public static final int jtv_notif_detail_content = 2131361858;
        public static final int jbt_sex_male = 2131361859;
        public static final int jbt_sex_female = 2131361860;
        public static final int jet_name = 2131361861;
        public static final int jet_phone = 2131361862;
        public static final int jbt_orderTime = 2131361863;
        public static final int jbt_orderStore = 2131361864;
        public static final int jet_remark = 2131361865;
        public static final int jbt_commitOrder = 2131361866;
        public static final int jbt_goOrder = 2131361867;
        public static final int jbt_myOrder = 2131361868;
        public static final int jrl_bigPic_layer = 2131361869;
        public static final int jiv_product_detail_image = 2131361870;
        public static final int jrl_header_layer = 2131361871;
        public static final int jiv_product_detail_back = 2131361872;
        public static final int jiv_product_detail_favorite = 2131361873;
        public static final int jiv_product_share = 2131361874;
        public static final int jiv_product_detail_download = 2131361875;
        public static final int jiv_product_detail_index = 2131361876;
        public static final int jiv_product_detail_theme = 2131361877;
        public static final int jiv_product_detail_getMoreInfo = 2131361878;
        public static final int jiv_product_detail_desc = 2131361879;
        public static final int jll_multifunction_layer = 2131361880;
        public static final int jvp_multifunction_productPic = 2131361881;
        public static final int jtv_multifunction_productPicIndex = 2131361882;
        public static final int jtv_productName = 2131361883;
        public static final int jtv_phoneNum = 2131361884;
        public static final int jtv_productAddr = 2131361885;
        public static final int jwv_productDesc = 2131361886;
        public static final int jet_regist_usercount = 2131361887;
        public static final int jet_regist_password = 2131361888;
        public static final int jet_regist_repassword = 2131361889;
        public static final int jet_regist_checknum = 2131361890;
        public static final int jiv_regist_checknum_img = 2131361891;
        public static final int jbt_regist = 2131361892;
        public static final int jrl_routeinfotitle = 2131361893;
        public static final int jtv_startToEnd = 2131361894;
        public static final int jtv_distance = 2131361895;
        public static final int jrl_goMapView = 2131361896;
        public static final int jlv_routeinfolist = 2131361897;
        public static final int jet_subcompanyKey = 2131361898;
        public static final int jib_clearKeyWord = 2131361899;
        public static final int jib_search = 2131361900;
        public static final int jlv_subCompanyInfo = 2131361901;
        public static final int jrl_transitPlanListtitle = 2131361902;
        public static final int jtv_transitStartToEnd = 2131361903;
        public static final int jtv_transitDistance = 2131361904;
        public static final int jrl_transitGoMapView = 2131361905;
        public static final int jlv_transitplanlist = 2131361906;
        public static final int headrefresh = 2131361945;
        public static final int gallerylayout = 2131361950;
        public static final int textView1 = 2131361943;
        public static final int channel1 = 2131361972;
        public static final int channel2 = 2131361973;
        public static final int channel3 = 2131361975;
        public static final int channel4 = 2131361977;
        public static final int channel5 = 2131361980;
        public static final int textView2 = 2131361969;
        public static final int textView3 = 2131361970;
        public static final int textView4 = 2131361979;
        public static final int textView5 = 2131361982;
        public static final int tv_name = 2131361996;

        public static final int home_gallery = 2131361917;
        public static final int foot_tipsTextView = 2131361940;
        public static final int foot_progressBar = 2131361939;
        public static final int jtv_companyPicIndex = 2131361793;
        public static final int jvp_companyPic = 2131361792;
        public static final int jtv_companyAddr = 2131361795;
        public static final int jtv_companyNum = 2131361794;
        public static final int jtv_companyDesc = 2131361797;
        public static final int jtv_otherSubcompany = 2131361796;

        public static final int webview = 2131362010;
        public static final int addres = 2131362012;
        public static final int telphone = 2131362011;

        public static final int action_settings = 2131362022;

        public static final int ItemImage = 2131361984;
        public static final int ItemText = 2131361985;
        public static final int ListView = 2131361908;
        public static final int ListView1 = 2131361922;
        public static final int accountset = 2131361954;
        public static final int back_btn = 2131361913;
        public static final int banarImg = 2131361910;
        public static final int btn_photo = 2131361991;
        public static final int btn_video = 2131361992;
        public static final int chanpin_del_address = 2131361920;
        public static final int chanpin_del_context = 2131361921;
        public static final int chanpin_del_name = 2131361918;
        public static final int chanpin_del_time = 2131361919;
        public static final int delete = 2131361997;
        public static final int exit_layout2 = 2131361989;
        public static final int gall_img = 2131361941;
        public static final int gridview = 2131361983;
        public static final int head_arrowImageView = 2131361946;
        public static final int head_contentLayout = 2131361938;
        public static final int head_lastUpdatedTextView = 2131361949;
        public static final int head_progressBar = 2131361947;
        public static final int head_tipsTextView = 2131361948;
        public static final int home_progress = 2131361956;
        public static final int home_title = 2131361912;
        public static final int homecontent = 2131361955;
        public static final int homeroot = 2131361951;
        public static final int icon = 2131361995;
        public static final int imageView1 = 2131361967;
        public static final int imageView2 = 2131361974;
        public static final int imageView3 = 2131361976;
        public static final int imageView4 = 2131361978;
        public static final int imageView5 = 2131361981;
        public static final int includtitle = 2131361914;
        public static final int item_header = 2131361907;
        public static final int jbt_cancalFeed = 2131361809;
        public static final int jbt_commitFeed = 2131361808;
        public static final int jbt_download_button = 2131361927;
        public static final int jbt_goback = 2131361958;
        public static final int jbt_head_right = 2131361961;
        public static final int jbt_share = 2131361962;
        public static final int jcb_fav_check = 2131361928;
        public static final int jet_feedMsg = 2131361806;
        public static final int jet_phoneNum = 2131361807;
        public static final int jet_usercount = 2131361827;
        public static final int jiv_download_state = 2131361923;
        public static final int jiv_favorite_icon = 2131361930;
        public static final int jiv_home_item_detail_alphaView = 2131361816;
        public static final int jiv_home_item_detail_back = 2131361817;
        public static final int jiv_home_item_detail_desc = 2131361820;
        public static final int jiv_home_item_detail_image = 2131361815;
        public static final int jiv_home_item_detail_share = 2131361818;
        public static final int jiv_home_item_detail_theme = 2131361819;
        public static final int jiv_home_item_detail_themeIndex = 2131361821;
        public static final int jiv_homepager_item_pic = 2131361963;
        public static final int jiv_product_arrow = 2131361934;
        public static final int jiv_routeInfoItemIcon = 2131361993;
        public static final int jll_bybus = 2131362002;
        public static final int jll_byfoot = 2131362003;
        public static final int jll_companycity = 2131362004;
        public static final int jll_drive = 2131362001;
        public static final int jll_feedlist = 2131361812;
        public static final int jlv_favorites = 2131361804;
        public static final int jlv_feedlist = 2131361813;
        public static final int jlv_hotLineNum_list = 2131361825;
        public static final int jlv_notificationList = 2131361854;
        public static final int jpb_download_progress = 2131361924;
        public static final int jrl_bottom_layer = 2131361823;
        public static final int jrl_heard_layer = 2131361822;
        public static final int jte_company_web = 2131361826;
        public static final int jtv_articleTime = 2131361800;
        public static final int jtv_article_title = 2131361799;
        public static final int jtv_cityname = 2131362005;
        public static final int jtv_download_rate = 2131361926;
        public static final int jtv_download_speed = 2131361925;
        public static final int jtv_favorite_articleOrProduct = 2131361933;
        public static final int jtv_favorite_desc = 2131361931;
        public static final int jtv_favorite_empty_hint = 2131361805;
        public static final int jtv_favorite_title = 2131361929;
        public static final int jtv_feedDetail_leave_msg = 2131361811;
        public static final int jtv_feedDetail_replay = 2131361810;
        public static final int jtv_feedMsg = 2131361935;
        public static final int jtv_feedlist_nomsg_hint = 2131361814;
        public static final int jtv_home_item_theme = 2131361964;
        public static final int jtv_hotlineItem_num = 2131361966;
        public static final int jtv_hotlineItem_numtitle = 2131361965;
        public static final int jtv_issue_time = 2131361932;
        public static final int jtv_leave_time = 2131361936;
        public static final int jtv_notif_item_content = 2131361987;
        public static final int jtv_notif_item_time = 2131361988;
        public static final int jtv_notif_item_title = 2131361986;
        public static final int jtv_planDistance = 2131362009;
        public static final int jtv_planNum = 2131362007;
        public static final int jtv_replay_time = 2131361937;
        public static final int jtv_routeInfoItemMsg = 2131361994;
        public static final int jtv_subCompanyAddr = 2131362000;
        public static final int jtv_subCompanyName = 2131361998;
        public static final int jtv_subCompanyPhone = 2131361999;
        public static final int jtv_title_name = 2131361960;
        public static final int jtv_toast_msg = 2131362006;
        public static final int jtv_transitPlanInfo = 2131362008;
        public static final int jvp_bigPic_pager = 2131361802;
        public static final int jvp_home_viewpager = 2131361824;
        public static final int jwv_article_detail = 2131361801;
        public static final int jwv_companyweb = 2131361803;
        public static final int linearLayout1 = 2131361909;
        public static final int linearLayout2 = 2131361968;
        public static final int mainRLayout = 2131361942;
        public static final int morebtn = 2131361916;
        public static final int myView = 2131361944;
        public static final int photo_or_video = 2131361990;
        public static final int rootview = 2131361798;
        public static final int sharebtn = 2131361915;
        public static final int spinner = 2131361828;
        public static final int tablay = 2131361971;
        public static final int textView = 2131361911;
        public static final int title_text = 2131361953;
        public static final int title_view = 2131361957;
        public static final int titleview_id = 2131361952;
        public static final int xlistview_footer_content = 2131362013;
        public static final int xlistview_footer_hint_textview = 2131362015;
        public static final int xlistview_footer_progressbar = 2131362014;
        public static final int xlistview_header_arrow = 2131362020;
        public static final int xlistview_header_content = 2131362016;
        public static final int xlistview_header_hint_textview = 2131362018;
        public static final int xlistview_header_progressbar = 2131362021;
        public static final int xlistview_header_text = 2131362017;
        public static final int xlistview_header_time = 2131362019;
    }

    public static final class dimen {
        public static final int moreinfo_textsize = 2131099648;
        public static final int feedback_item_msg_tvsize = 2131099649;
        public static final int feedback_item_time_tvsize = 2131099650;
        public static final int feedback_detail_title_size = 2131099651;
        public static final int feedback_detail_content_size = 2131099652;
        public static final int notification_item_title_size = 2131099653;
        public static final int notification_item_content_size = 2131099654;
        public static final int subcompany_lv_marginleft_right = 2131099655;
        public static final int subcompany_item_tv_marginleft_right = 2131099656;
        public static final int subcompany_item_tv_margin_bottom = 2131099657;
        public static final int subcompany_lv_margintop = 2131099658;
        public static final int activity_horizontal_margin = 2131099659;
        public static final int activity_vertical_margin = 2131099660;
    }

    public static final class anim {
        public static final int menu_in = 2130968585;
        public static final int menu_out = 2130968586;
        public static final int push_top_in = 2130968589;
        public static final int push_bottom_out = 2130968588;
        public static final int left_in = 2130968583;
        public static final int left_out = 2130968584;
        public static final int right_in = 2130968593;
        public static final int right_out = 2130968594;
        public static final int head_in = 2130968579;
        public static final int head_out = 2130968580;
        public static final int fade_in = 2130968576;
        public static final int fade_out = 2130968577;
        public static final int gallery_in = 2130968578;
        public static final int hold = 2130968581;
        public static final int slide_in_left = 2130968595;
        public static final int hold_long = 2130968582;
        public static final int push_top_in2 = 2130968590;
        public static final int push_top_out2 = 2130968592;
        public static final int zoom_out_exit = 2130968599;
        public static final int zoom_out_enter = 2130968598;
        public static final int push_top_out = 2130968591;
        public static final int push_bottom_in = 2130968587;
        public static final int translate_left = 2130968596;
        public static final int translate_right = 2130968597;
    }

    public static final class menu {
        public static final int product_main = 2131296256;
    }

    public static final class layout {
        public static final int mainactivity = 2130903088;
        public static final int activity_tordero = 2130903052;
        public static final int activity_login = 2130903053;
        public static final int activity_feedback = 2130903045;
        public static final int activity_feedlist = 2130903047;
        public static final int activity_main = 2130903054;
        public static final int activity_favorite = 2130903044;


        public static final int activity_mapguide = 2130903055;

        public static final int activity_companyweb = 2130903043;
        public static final int activity_moreinfo = 2130903056;
        public static final int activity_notification = 2130903057;


        public static final int activity_homepage = 2130903050;
        public static final int activity_order_online = 2130903059;
        public static final int activity_aboutus = 2130903040;
        public static final int activity_order_online_choice = 2130903060;

        public static final int activity_routeinfolist = 2130903064;
        public static final int activity_subcompany = 2130903065;


        public static final int activity_transitplanlist = 2130903066;
        public static final int product_info = 2130903094;
        public static final int chanpin_activity = 2130903069;
        public static final int activity_notification_detail = 2130903058;
        public static final int activity_product_main = 2130903062;
        public static final int activity_product_detail = 2130903061;
        public static final int activity_hotlinelist = 2130903051;
        public static final int spinner_item = 2130903096;
        public static final int chanpin_list = 2130903070;
        public static final int hotline_item = 2130903085;
        public static final int feedback_item = 2130903075;
        public static final int activity_regist = 2130903063;
        public static final int toast_layout = 2130903102;
        public static final int routeinfo_item = 2130903095;
        public static final int subcompany_item = 2130903097;
        public static final int text_activity = 2130903099;
        public static final int text_list = 2130903100;
        public static final int list_child_item = 2130903086;
        public static final int banar_activity = 2130903067;
        public static final int banar_list = 2130903068;
        public static final int header_view = 2130903081;
        public static final int foot = 2130903076;
        public static final int notification_item = 2130903091;
        public static final int activity_feedback_detail = 2130903046;
        public static final int photo_or_video = 2130903092;
        public static final int gallery_item = 2130903077;
        public static final int transitplanlist_item = 2130903103;
        public static final int product_gallery_activity = 2130903093;


        public static final int web_view = 2130903104;
        public static final int subsidiarypop = 2130903098;
        public static final int home_viewpager_item = 2130903084;
        public static final int activity_article_detail = 2130903041;
        public static final int activity_big_pic_pager = 2130903042;
        public static final int favorite_category_divider = 2130903073;
        public static final int favorite_article_item = 2130903072;
        public static final int favorite_product_item = 2130903074;
        public static final int home_titlebar = 2130903083;

        public static final int activity_home_item_detail = 2130903048;
        public static final int thumbnail_activity = 2130903101;
        public static final int home_activity = 2130903082;
        public static final int activity_home_item_detail1 = 2130903049;
        public static final int gnavigation = 2130903078;
        public static final int list_child_product = 2130903087;
        public static final int download_notification = 2130903071;

        public static final int menu_activity = 2130903089;
        public static final int head = 2130903079;
        public static final int menu_gridview_item = 2130903090;
        public static final int head_view = 2130903080;
        public static final int xlistview_header = 2130903106;
        public static final int xlistview_footer = 2130903105;


    }

    public static final class drawable {

        public static final int bwalk = 2130837536;
        public static final int bcar = 2130837511;
        public static final int bg_activity = 2130837512;
        public static final int bg_btn_order = 2130837513;
        public static final int bg_edit = 2130837514;
        public static final int bg_female_normal = 2130837515;
        public static final int bg_female_selected = 2130837516;
        public static final int bg_footer = 2130837517;
        public static final int bg_header = 2130837518;
        public static final int bg_login_regist = 2130837519;
        public static final int bg_male_normal = 2130837520;
        public static final int bg_male_selected = 2130837521;
        public static final int bg_search = 2130837523;
        public static final int bg_toast = 2130837525;
        public static final int btn_list_up_normal = 2130837527;

        public static final int chanpin_share_button_check = 2130837537;
        public static final int coupons_item_bg = 2130837543;
        public static final int coupons_item_btn = 2130837544;
        public static final int coupons_tv_bg = 2130837545;
        public static final int def_icon = 2130837546;
        public static final int def_icon_home = 2130837547;
        public static final int def_icon_pager = 2130837548;
        public static final int def_pager = 2130837549;
        public static final int delete = 2130837550;
        public static final int denglu = 2130837551;
        public static final int denglu_btn = 2130837552;
        public static final int denglu_btn_pressed = 2130837553;

        public static final int feedback = 2130837555;
        public static final int head_back_normal = 2130837556;
        public static final int head_back_pressed = 2130837557;
        public static final int head_menu_normal = 2130837558;
        public static final int head_menu_pressed = 2130837559;
        public static final int home_backg = 2130837560;
        public static final int home_bg = 2130837561;
        public static final int home_parkname = 2130837562;
        public static final int hotline_item_bg = 2130837563;
        public static final int hotline_pressed = 2130837564;
        public static final int ic_launcher = 2130837565;
        public static final int icon_nav_node = 2130837580;
        public static final int icon_result_viewmap = 2130837582;
        public static final int list_divider = 2130837589;
        public static final int list_divider2 = 2130837590;
        public static final int list_seletor_transparent = 2130837591;
        public static final int load_progress = 2130837592;
        public static final int loading = 2130837593;
        public static final int login_edit = 2130837594;
        public static final int menubottom_bg = 2130837595;
        public static final int morebac = 2130837596;
        public static final int news_view = 2130837597;
        public static final int news_view_check = 2130837598;
        public static final int page_indicator_bg = 2130837602;
        public static final int page_indicator_focused = 2130837603;
        public static final int page_indicator_unfocused = 2130837604;
        public static final int photovide_bg = 2130837610;
        public static final int popupmap = 2130837612;
        public static final int product_get_more_info = 2130837613;
        public static final int push_appointment = 2130837614;
        public static final int refresh = 2130837615;
        public static final int roads = 2130837616;
        public static final int search = 2130837618;
        public static final int search_bg = 2130837619;
        public static final int search_button_check = 2130837620;
        public static final int search_s = 2130837621;
        public static final int select_index_bg = 2130837622;
        public static final int selector_bt_share = 2130837623;
        public static final int selector_head_back = 2130837624;
        public static final int selector_head_menu = 2130837625;
        public static final int selector_hotline_item = 2130837626;
        public static final int selector_login = 2130837627;
        public static final int selector_more_info_item = 2130837628;
        public static final int selector_order_female = 2130837629;
        public static final int selector_order_male = 2130837630;
        public static final int share = 2130837632;
        public static final int share_button = 2130837633;
        public static final int share_button_s = 2130837634;
        public static final int sms_btn_gray = 2130837635;
        public static final int sms_btn_red = 2130837636;
        public static final int tab_bg = 2130837641;
        public static final int textbg = 2130837642;
        public static final int title_bg = 2130837644;
        public static final int tv_bg_address = 2130837645;
        public static final int tv_bg_company = 2130837646;
        public static final int tv_bg_phone = 2130837647;
        public static final int user = 2130837648;
        public static final int w01 = 2130837649;
        public static final int w02 = 2130837650;
        public static final int w03 = 2130837651;
        public static final int w04 = 2130837652;
        public static final int w05 = 2130837653;
        public static final int w06 = 2130837654;
        public static final int w07 = 2130837655;
        public static final int w08 = 2130837656;
        public static final int whatsnew_bg = 2130837657;
        public static final int whatsnew_btn_nor = 2130837658;
        public static final int whatsnew_btn_pressed = 2130837659;


        public static final int back_button_check = 2130837508;
        public static final int collect_button_check = 2130837540;

        public static final int tiaoguo = 2130837643;

        public static final int bt_dowload = 2130837526;
        public static final int back_button = 2130837507;
        public static final int collect_button = 2130837539;

        public static final int back_button_s = 2130837509;
        public static final int collect_button_s = 2130837541;


        public static final int core_marker = 2130837542;
        public static final int other_marker = 2130837601;
        public static final int icon_nav_start = 2130837581;
        public static final int icon_nav_end = 2130837578;

        public static final int adv_pic = 2130837504;
        public static final int arrow_map = 2130837506;


        public static final int t1 = 2130837637;
        public static final int t2 = 2130837638;
        public static final int t3 = 2130837639;
        public static final int t4 = 2130837640;


        public static final int pc_back = 2130837605;
        public static final int pc_bj_back_9 = 2130837606;
        public static final int pc_share = 2130837607;
        public static final int pc_store = 2130837608;
        public static final int pc_top_bj = 2130837609;
        public static final int arrow = 2130837505;

        public static final int down_big_pic = 2130837554;
        public static final int input2 = 2130837585;
        public static final int input = 2130837584;


        public static final int line = 2130837587;


        public static final int xlistview_arrow = 2130837664;

        public static final int btn_style_photo = 2130837528;
        public static final int btn_style_photo_normal = 2130837529;
        public static final int btn_style_photo_pressed = 2130837530;
        public static final int btn_style_video = 2130837531;
        public static final int btn_style_video_normal = 2130837532;
        public static final int btn_style_video_pressed = 2130837533;

        public static final int pop = 2130837611;

        public static final int bbus = 2130837510;
        public static final int bg_other_companies = 2130837522;
        public static final int bg_title1 = 2130837524;
        public static final int button = 2130837534;
        public static final int button_bg = 2130837535;
        public static final int cate_bg2 = 2130837666;
        public static final int close = 2130837538;
        public static final int icon_1_c = 2130837566;
        public static final int icon_1_n = 2130837567;
        public static final int icon_2_c = 2130837568;
        public static final int icon_2_n = 2130837569;
        public static final int icon_3_c = 2130837570;
        public static final int icon_3_n = 2130837571;
        public static final int icon_4_c = 2130837572;
        public static final int icon_4_n = 2130837573;
        public static final int icon_5_c = 2130837574;
        public static final int icon_5_n = 2130837575;
        public static final int icon_nav_bus = 2130837576;
        public static final int icon_nav_car = 2130837577;
        public static final int icon_nav_foot = 2130837579;
        public static final int iconmarka = 2130837583;
        public static final int l_arrow = 2130837586;
        public static final int list_default = 2130837588;
        public static final int news_view_pressed = 2130837599;
        public static final int order_pop = 2130837600;
        public static final int round = 2130837617;
        public static final int seleted = 2130837665;
        public static final int shape_rounded_rectangle = 2130837631;
        public static final int transparent = 2130837667;
        public static final int whatsnew_left = 2130837660;
        public static final int whatsnew_left_m = 2130837661;
        public static final int whatsnew_right = 2130837662;
        public static final int whatsnew_right_m = 2130837663;

    }


    public static final class string {
        public static final int app_name = 2131165184;
        public static final int hello_world = 2131165186;
        public static final int action_settings = 2131165185;
        public static final int category_home = 2131165187;
        public static final int category_channel = 2131165188;
        public static final int category_search = 2131165189;
        public static final int category_account = 2131165190;
        public static final int category_more = 2131165191;

        public static final int mapTitleName = 2131165192;
        public static final int company_info = 2131165193;
        public static final int call_us = 2131165194;
        public static final int get_new_version = 2131165195;
        public static final int about_us = 2131165196;
        public static final int jddl_product = 2131165197;
        public static final int search_input_addresskey = 2131165198;
        public static final int feedback_hint_inputmsg = 2131165199;
        public static final int feedback_phonenum = 2131165200;
        public static final int feedback_commit = 2131165201;
        public static final int feedback_cancal = 2131165202;
        public static final int feedback_detail_replay = 2131165203;
        public static final int feedback_detail_leave_msg = 2131165204;
        public static final int notification_item_title = 2131165205;
        public static final int notification_item_time = 2131165206;
        public static final int xlistview_header_hint_normal = 2131165207;
        public static final int xlistview_header_hint_ready = 2131165208;
        public static final int xlistview_header_hint_loading = 2131165209;
        public static final int xlistview_footer_hint_ready = 2131165212;
        public static final int xlistview_header_last_time = 2131165210;
        public static final int xlistview_footer_hint_normal = 2131165211;
        public static final int notification_list_refresh = 2131165213;
        public static final int login_hint_phonenum = 2131165214;
        public static final int login_hint_password = 2131165215;
        public static final int login_hint_checknum = 2131165216;
        public static final int login_no_count = 2131165217;
        public static final int regist_hint_phonenum = 2131165218;
        public static final int regist_hint_password = 2131165219;
        public static final int regist_hint_repassword = 2131165220;
        public static final int regist_hint_checknum = 2131165221;
        public static final int regist_go_login = 2131165222;
        public static final int feedlist_nomsg_hint = 2131165223;

        public static final int tordero_desc = 2131165224;

        public static final int loginAndRegister = 2131165225;

        public static final int company_web = 2131165226;
        public static final int web_addr = 2131165227;

        public static final int regist = 2131165228;
        public static final int login = 2131165229;
    }

    public static final class styleable {

        public static final int[] Gallery = {android.R.attr.galleryItemBackground};
        public static final int Gallery_android_galleryItemBackground = 0;
        public static final int[] FlowIndicator = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973};
        public static final int FlowIndicator_count = 0;
        public static final int FlowIndicator_space = 1;
        public static final int FlowIndicator_point_size = 2;
        public static final int FlowIndicator_point_seleted_color = 3;
        public static final int FlowIndicator_point_normal_color = 4;
        public static final int FlowIndicator_point_radius = 5;

        public static final int[] ProgressButton = {android.R.attr.focusable, android.R.attr.clickable, android.R.attr.selectableItemBackground, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983};
        public static final int ProgressButton_android_focusable = 0;
        public static final int ProgressButton_android_clickable = 1;
        public static final int ProgressButton_android_selectableItemBackground = 2;
        public static final int ProgressButton_progress = 3;
        public static final int ProgressButton_max = 4;
        public static final int ProgressButton_circleColor = 5;
        public static final int ProgressButton_progressColor = 6;
        public static final int ProgressButton_pinnedDrawable = 7;
        public static final int ProgressButton_unpinnedDrawable = 8;
        public static final int ProgressButton_shadowDrawable = 9;
        public static final int ProgressButton_innerSize = 10;
        public static final int ProgressButton_pinned = 11;
    }

    public static final class color {
        public static final int bg_color = 2131034115;
        public static final int contents_text = 2131034116;
        public static final int encode_view = 2131034114;
        public static final int help_button_view = 2131034117;
        public static final int help_view = 2131034118;
        public static final int possible_result_points = 2131034119;
        public static final int result_image_border = 2131034120;
        public static final int result_minor_text = 2131034121;
        public static final int result_points = 2131034122;
        public static final int result_text = 2131034123;
        public static final int result_view = 2131034124;
        public static final int sbc_header_text = 2131034125;
        public static final int sbc_header_view = 2131034126;
        public static final int sbc_list_item = 2131034127;
        public static final int sbc_layout_view = 2131034128;
        public static final int sbc_page_number_text = 2131034129;
        public static final int sbc_snippet_text = 2131034130;
        public static final int share_text = 2131034131;
        public static final int share_view = 2131034132;
        public static final int status_text = 2131034134;
        public static final int status_view = 2131034133;
        public static final int transparent = 2131034135;
        public static final int viewfinder_frame = 2131034136;
        public static final int viewfinder_laser = 2131034137;
        public static final int viewfinder_mask = 2131034138;
        public static final int maintexcolor = 2131034112;
        public static final int menutexcolor = 2131034113;
        public static final int header = 2131034139;
        public static final int grgray = 2131034140;
        public static final int White = 2131034141;
        public static final int bgColor = 2131034142;
        public static final int authorcolor = 2131034143;
        public static final int TextColor = 2131034144;
        public static final int toccheck = 2131034145;
        public static final int gwh = 2131034146;
        public static final int windbg = 2131034147;
        public static final int nickNameColor = 2131034148;
        public static final int weiboTimeColor = 2131034149;
        public static final int weiboContentColor = 2131034150;
        public static final int weiboForwardContentColor = 2131034151;
        public static final int weiselectorColor = 2131034152;
        public static final int listbk = 2131034153;
        public static final int CacheColorHint = 2131034154;
        public static final int listDivider = 2131034155;

        public static final int typeNameColor = 2131034156;
        public static final int actionTextColor = 2131034157;
        public static final int brandNameTextColor = 2131034158;

        public static final int list_head_prompt = 2131034159;
        public static final int list_head_update_time = 2131034160;
        public static final int weibolistbg = 2131034161;

        public static final int buttonTextColor = 2131034162;
        public static final int describe_text_color = 2131034163;
        public static final int home_text_color = 2131034164;

        public static final int holo_green_light = 2131034165;
        public static final int holo_green_dark = 2131034166;

        public static final int progress_default_circle_color = 2131034167;
        public static final int progress_default_progress_color = 2131034168;


        public static final int black = 2131034169;

        public static final int hotlineItem_firstTitle = 2131034170;
        public static final int hotlineItem_normalTitle = 2131034171;
        public static final int hotlineItem_number = 2131034172;

        public static final int moreinfoactivity_bg = 2131034173;
        public static final int moreinfoactivity_item_press = 2131034174;
        public static final int moreinfoactivity_item_normal = 2131034175;

        public static final int aboutusactivity_select = 2131034176;
        public static final int aboutusactivity_pressed = 2131034177;

        public static final int subcompanyactivity_text = 2131034178;

        public static final int notification_item_title = 2131034179;
        public static final int notification_item_content = 2131034180;
        public static final int notification_item_time = 2131034181;
        public static final int check_num_bg = 2131034182;

        public static final int favorite_noLogin_hint = 2131034183;

        public static final int aboutus_textview = 2131034184;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int main_tab_but_linear = 2131230722;
        public static final int menushow = 2131230723;

    }
}
