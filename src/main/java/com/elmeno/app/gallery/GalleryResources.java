/*
 * Defines a table of named int identifiers in the nested ViewIds holder, with no methods and no
 * instance state. The values run consecutively from 0x7f090000 for ALT to 0x7f0901de for
 * wrapper_states, one value per name, so all 479 values are distinct. The names are in
 * character-code order, and each value follows from the name's position in that list. Most entries
 * are compile-time constants with inline initializers. Ten are blank finals that the static block
 * at the end fills when ViewIds is initialized, so reading one of those ten triggers that
 * initialization, while a literal-initialized field can be resolved at compile time without it.
 */
package com.elmeno.app.gallery;

/**
 * Serves only as an outer namespace. The class is final and declares no fields or methods of its
 * own, so other code reaches every identifier through the qualified form
 * GalleryResources.ViewIds.name.
 */
public final class GalleryResources {

    /**
     * Holds every identifier as a public static final int, so each value is shared program-wide
     * and none can be reassigned once set. The layout follows one rule: each field's value is
     * 0x7f090000 plus its zero-based position in the declaration list. This counts the ten fields
     * whose values are supplied later by the static block, so a field's value can be found by
     * counting declarations without consulting the block.
     */
    public static final class ViewIds {

        /**
         * Base of the sequence at offset 0. The five uppercase names that follow come ahead of
         * every lowercase name because uppercase letters have lower character codes than lowercase
         * ones, which places SYM at offset 5.
         */
        public static final int ALT                          = 0x7f090000;
        public static final int CTRL                         = 0x7f090001;
        public static final int FUNCTION                     = 0x7f090002;
        public static final int META                         = 0x7f090003;
        public static final int SHIFT                        = 0x7f090004;
        public static final int SYM                          = 0x7f090005;
        /**
         * First lowercase name, at offset 6 (0x7f090006). From here the list keeps character-code
         * order, so a name comes before its own longer extensions: the three about-prefixed names
         * follow directly at offsets 7, 8 and 9.
         */
        public static final int about                        = 0x7f090006;
        public static final int aboutOpenSourceLicence       = 0x7f090007;
        public static final int aboutPrivacyPolicy           = 0x7f090008;
        public static final int aboutVersionInfo             = 0x7f090009;
        /**
         * action0 comes before action_bar because the digit 0 (code 48) is lower than the
         * underscore (code 95). The whole action_ run then fills 0x7f09000b through 0x7f09001b,
         * and actions lands at 0x7f09001c after it because s (115) is above the underscore.
         */
        public static final int action0                      = 0x7f09000a;
        public static final int action_bar                   = 0x7f09000b;
        public static final int action_bar_activity_content  = 0x7f09000c;
        public static final int action_bar_container         = 0x7f09000d;
        public static final int action_bar_root              = 0x7f09000e;
        public static final int action_bar_spinner           = 0x7f09000f;
        public static final int action_bar_subtitle          = 0x7f090010;
        public static final int action_bar_title             = 0x7f090011;
        public static final int action_container             = 0x7f090012;
        public static final int action_context_bar           = 0x7f090013;
        public static final int action_divider               = 0x7f090014;
        public static final int action_image                 = 0x7f090015;
        public static final int action_menu_divider          = 0x7f090016;
        public static final int action_menu_presenter        = 0x7f090017;
        public static final int action_mode_bar              = 0x7f090018;
        public static final int action_mode_bar_stub         = 0x7f090019;
        public static final int action_mode_close_button     = 0x7f09001a;
        public static final int action_text                  = 0x7f09001b;
        public static final int actions                      = 0x7f09001c;
        public static final int activity_about               = 0x7f09001d;
        public static final int activity_chooser_view_content = 0x7f09001e;
        /**
         * Declared without an initializer, so its value exists only once the static block runs. It
         * receives 0x7f09001f there, which is offset 31: the one slot between
         * activity_chooser_view_content at 0x7f09001e and activity_feedback at 0x7f090020. Unlike
         * its neighbours, it cannot serve as a switch case label or annotation element value,
         * since both require a compile-time constant.
         */
        public static final int activity_dashboard;
        public static final int activity_feedback            = 0x7f090020;
        public static final int activity_search              = 0x7f090021;
        /**
         * A name precedes its extensions here: add takes 0x7f090022, addNew 0x7f090023 and
         * addToAlbum 0x7f090024, because N (78) sorts below T (84) once the shared prefix is
         * consumed.
         */
        public static final int add                          = 0x7f090022;
        public static final int addNew                       = 0x7f090023;
        public static final int addToAlbum                   = 0x7f090024;
        public static final int adjust_height                = 0x7f090025;
        public static final int adjust_width                 = 0x7f090026;
        public static final int albumFolderImage             = 0x7f090027;
        public static final int albumName                    = 0x7f090028;
        public static final int albumRow                     = 0x7f090029;
        public static final int albums                       = 0x7f09002a;
        public static final int alertTitle                   = 0x7f09002b;
        public static final int align                        = 0x7f09002c;
        public static final int all                          = 0x7f09002d;
        public static final int always                       = 0x7f09002e;
        public static final int answ                         = 0x7f09002f;
        /**
         * appBar and appbar differ only in letter case but are separate fields with separate
         * values, 0x7f090030 and 0x7f090031. The uppercase B sorts first. Java identifiers are
         * case-sensitive, so code must use the exact spelling to get the intended number.
         */
        public static final int appBar                       = 0x7f090030;
        public static final int appbar                       = 0x7f090031;
        public static final int async                        = 0x7f090032;
        public static final int auto                         = 0x7f090033;
        public static final int back                         = 0x7f090034;
        public static final int back_tiny                    = 0x7f090035;
        public static final int barrier                      = 0x7f090036;
        public static final int beginning                    = 0x7f090037;
        public static final int blocking                     = 0x7f090038;
        public static final int bottom                       = 0x7f090039;
        /**
         * bottomBar comes before bottom_seek_progress because uppercase B (66) is below the
         * underscore (95). The four bottomBar-prefixed names therefore take 0x7f09003a through
         * 0x7f09003d, and bottom_seek_progress follows at 0x7f09003e.
         */
        public static final int bottomBar                    = 0x7f09003a;
        public static final int bottomBarBackground          = 0x7f09003b;
        public static final int bottomBarBackgroundVerticalLeft = 0x7f09003c;
        public static final int bottomBarBackgroundVerticalRight = 0x7f09003d;
        public static final int bottom_seek_progress         = 0x7f09003e;
        public static final int brightness_progressbar       = 0x7f09003f;
        public static final int btn_rating_later             = 0x7f090040;
        public static final int btn_rating_never             = 0x7f090041;
        public static final int buttonPanel                  = 0x7f090042;
        public static final int cancel_action                = 0x7f090043;
        public static final int center                       = 0x7f090044;
        public static final int centerCrop                   = 0x7f090045;
        public static final int centerInside                 = 0x7f090046;
        public static final int centerLayout                 = 0x7f090047;
        public static final int center_horizontal            = 0x7f090048;
        public static final int center_vertical              = 0x7f090049;
        public static final int chains                       = 0x7f09004a;
        public static final int changePassword               = 0x7f09004b;
        /**
         * checkBox at 0x7f09004c and checkbox at 0x7f09004d are another case-only pair with
         * distinct values. Swapping one for the other compiles, but yields a number one apart.
         */
        public static final int checkBox                     = 0x7f09004c;
        public static final int checkbox                     = 0x7f09004d;
        public static final int chronometer                  = 0x7f09004e;
        public static final int circular                     = 0x7f09004f;
        public static final int clarity                      = 0x7f090050;
        public static final int clip_horizontal              = 0x7f090051;
        public static final int clip_vertical                = 0x7f090052;
        public static final int close                        = 0x7f090053;
        public static final int collapseActionView           = 0x7f090054;
        /**
         * Blank final, given 0x7f090055 in the static block: offset 85, the slot between
         * collapseActionView at 0x7f090054 and contentPanel at 0x7f090056. It is not usable where
         * a constant expression is required.
         */
        public static final int container;
        public static final int contentPanel                 = 0x7f090056;
        public static final int content_fragment             = 0x7f090057;
        public static final int coordinator                  = 0x7f090058;
        public static final int coordinatorLayout            = 0x7f090059;
        public static final int cropButton                   = 0x7f09005a;
        public static final int current                      = 0x7f09005b;
        public static final int currentPath                  = 0x7f09005c;
        public static final int currentProgress              = 0x7f09005d;
        public static final int custom                       = 0x7f09005e;
        public static final int customPanel                  = 0x7f09005f;
        public static final int dark                         = 0x7f090060;
        public static final int dataBinding                  = 0x7f090061;
        public static final int dateRow                      = 0x7f090062;
        public static final int decor_content_parent         = 0x7f090063;
        public static final int default_activity_button      = 0x7f090064;
        public static final int delete                       = 0x7f090065;
        public static final int deleteAlbum                  = 0x7f090066;
        public static final int deleteBottom                 = 0x7f090067;
        public static final int deleteFromThisAlbum          = 0x7f090068;
        public static final int description                  = 0x7f090069;
        public static final int design_bottom_sheet          = 0x7f09006a;
        public static final int design_menu_item_action_area = 0x7f09006b;
        public static final int design_menu_item_action_area_stub = 0x7f09006c;
        public static final int design_menu_item_text        = 0x7f09006d;
        public static final int design_navigation_view       = 0x7f09006e;
        public static final int dimensions                   = 0x7f09006f;
        public static final int direct                       = 0x7f090070;
        public static final int disableHome                  = 0x7f090071;
        public static final int divider                      = 0x7f090072;
        public static final int dragScrollBar                = 0x7f090073;
        /**
         * Blank final, given 0x7f090074 in the static block: offset 116, between dragScrollBar at
         * 0x7f090073 and duration_image_tip at 0x7f090075. The underscore after dr sorts below the
         * later letters, so it sits after drag but before du.
         */
        public static final int drawer_layout;
        public static final int duration_image_tip           = 0x7f090075;
        public static final int duration_progressbar         = 0x7f090076;
        public static final int dynamic                      = 0x7f090077;
        public static final int edit                         = 0x7f090078;
        public static final int editAlbum                    = 0x7f090079;
        public static final int edit_query                   = 0x7f09007a;
        public static final int edt_answer                   = 0x7f09007b;
        public static final int emailEditText                = 0x7f09007c;
        public static final int end                          = 0x7f09007d;
        public static final int end_padder                   = 0x7f09007e;
        public static final int enterAlways                  = 0x7f09007f;
        public static final int enterAlwaysCollapsed         = 0x7f090080;
        public static final int errorRadio                   = 0x7f090081;
        public static final int exitUntilCollapsed           = 0x7f090082;
        public static final int expand_activities_button     = 0x7f090083;
        public static final int expanded_menu                = 0x7f090084;
        public static final int explain                      = 0x7f090085;
        public static final int feedback                     = 0x7f090086;
        public static final int fileInformationAlbum         = 0x7f090087;
        public static final int fileInformationName          = 0x7f090088;
        public static final int fileInformationPath          = 0x7f090089;
        public static final int fileInformationSize          = 0x7f09008a;
        public static final int fileInformationType          = 0x7f09008b;
        public static final int fileInformationUpdateDate    = 0x7f09008c;
        public static final int fileLocation                 = 0x7f09008d;
        public static final int filePathRow                  = 0x7f09008e;
        public static final int fill                         = 0x7f09008f;
        public static final int fill_horizontal              = 0x7f090090;
        public static final int fill_vertical                = 0x7f090091;
        public static final int filterToolbar                = 0x7f090092;
        public static final int filtersRecycler              = 0x7f090093;
        /**
         * Blank final, given 0x7f090094 in the static block. It falls between filtersRecycler at
         * 0x7f090093 and fitBottomStart at 0x7f090095 because fir sorts before fit (r is 114, t is
         * 116).
         */
        public static final int firstTimeLayout;
        public static final int fitBottomStart               = 0x7f090095;
        public static final int fitCenter                    = 0x7f090096;
        public static final int fitEnd                       = 0x7f090097;
        public static final int fitStart                     = 0x7f090098;
        public static final int fitXY                        = 0x7f090099;
        public static final int fixed                        = 0x7f09009a;
        public static final int focusCrop                    = 0x7f09009b;
        public static final int forever                      = 0x7f09009c;
        public static final int forget                       = 0x7f09009d;
        public static final int forward                      = 0x7f09009e;
        public static final int fullscreen                   = 0x7f09009f;
        public static final int ghost_view                   = 0x7f0900a0;
        public static final int gifView                      = 0x7f0900a1;
        public static final int gone                         = 0x7f0900a2;
        public static final int gpuimage                     = 0x7f0900a3;
        public static final int gradient                     = 0x7f0900a4;
        public static final int grid                         = 0x7f0900a5;
        public static final int grp1                         = 0x7f0900a6;
        /**
         * Blank final, given 0x7f0900a7 in the static block: offset 167, between grp1 at
         * 0x7f0900a6 and historyHeaderLayout at 0x7f0900a8.
         */
        public static final int header;
        public static final int historyHeaderLayout          = 0x7f0900a8;
        public static final int home                         = 0x7f0900a9;
        public static final int homeAsUp                     = 0x7f0900aa;
        public static final int horizontal                   = 0x7f0900ab;
        public static final int icon                         = 0x7f0900ac;
        public static final int icon_group                   = 0x7f0900ad;
        public static final int icon_only                    = 0x7f0900ae;
        public static final int ifRoom                       = 0x7f0900af;
        public static final int image                        = 0x7f0900b0;
        public static final int imageDate                    = 0x7f0900b1;
        public static final int imageInfo                    = 0x7f0900b2;
        public static final int imageTime                    = 0x7f0900b3;
        public static final int imageView                    = 0x7f0900b4;
        /**
         * imageView2 takes 0x7f0900b5, one above imageView, because a longer name sorts after its
         * prefix. image_view_crop follows at 0x7f0900b6 because uppercase V (86) is below the
         * underscore (95). The digit in the name has no bearing on the value.
         */
        public static final int imageView2                   = 0x7f0900b5;
        public static final int image_view_crop              = 0x7f0900b6;
        public static final int image_view_logo              = 0x7f0900b7;
        public static final int image_view_state_aspect_ratio = 0x7f0900b8;
        public static final int image_view_state_rotate      = 0x7f0900b9;
        public static final int image_view_state_scale       = 0x7f0900ba;
        public static final int info                         = 0x7f0900bb;
        public static final int infoBottom                   = 0x7f0900bc;
        public static final int input_layout_emai            = 0x7f0900bd;
        public static final int input_layout_problem         = 0x7f0900be;
        public static final int invisible                    = 0x7f0900bf;
        public static final int italic                       = 0x7f0900c0;
        public static final int item_touch_helper_previous_elevation = 0x7f0900c1;
        public static final int jz_fullscreen_id             = 0x7f0900c2;
        public static final int jz_tiny_id                   = 0x7f0900c3;
        public static final int largeLabel                   = 0x7f0900c4;
        public static final int lastFmImage                  = 0x7f0900c5;
        public static final int lay_down                     = 0x7f0900c6;
        public static final int layout_aspect_ratio          = 0x7f0900c7;
        public static final int layout_bottom                = 0x7f0900c8;
        public static final int layout_rotate_wheel          = 0x7f0900c9;
        public static final int layout_scale_wheel           = 0x7f0900ca;
        public static final int left                         = 0x7f0900cb;
        public static final int lib_txt                      = 0x7f0900cc;
        public static final int licensesText                 = 0x7f0900cd;
        public static final int light                        = 0x7f0900ce;
        public static final int like_txt                     = 0x7f0900cf;
        /**
         * The names skip from line1 to line3, but the values do not: line3 takes the very next
         * number, 0x7f0900d1, right after line1 at 0x7f0900d0. Values track position in the list,
         * never a number embedded in a name.
         */
        public static final int line1                        = 0x7f0900d0;
        public static final int line3                        = 0x7f0900d1;
        public static final int linearLayout                 = 0x7f0900d2;
        public static final int listMode                     = 0x7f0900d3;
        public static final int list_item                    = 0x7f0900d4;
        public static final int loading                      = 0x7f0900d5;
        public static final int loadingView                  = 0x7f0900d6;
        public static final int lock                         = 0x7f0900d7;
        public static final int look                         = 0x7f0900d8;
        public static final int masked                       = 0x7f0900d9;
        /**
         * Start of the md_ run, which spans 32 consecutive values from 0x7f0900da to 0x7f0900f9.
         * Within it, each colour name is followed by its Label and then Value extensions; for
         * example, md_colorA, md_colorALabel and md_colorAValue take 0x7f0900dd, 0x7f0900de and
         * 0x7f0900df.
         */
        public static final int md_buttonDefaultNegative     = 0x7f0900da;
        public static final int md_buttonDefaultNeutral      = 0x7f0900db;
        public static final int md_buttonDefaultPositive     = 0x7f0900dc;
        public static final int md_colorA                    = 0x7f0900dd;
        public static final int md_colorALabel               = 0x7f0900de;
        public static final int md_colorAValue               = 0x7f0900df;
        public static final int md_colorB                    = 0x7f0900e0;
        public static final int md_colorBLabel               = 0x7f0900e1;
        public static final int md_colorBValue               = 0x7f0900e2;
        public static final int md_colorChooserCustomFrame   = 0x7f0900e3;
        public static final int md_colorG                    = 0x7f0900e4;
        public static final int md_colorGLabel               = 0x7f0900e5;
        public static final int md_colorGValue               = 0x7f0900e6;
        public static final int md_colorIndicator            = 0x7f0900e7;
        public static final int md_colorR                    = 0x7f0900e8;
        public static final int md_colorRLabel               = 0x7f0900e9;
        public static final int md_colorRValue               = 0x7f0900ea;
        public static final int md_content                   = 0x7f0900eb;
        public static final int md_contentListViewFrame      = 0x7f0900ec;
        public static final int md_contentRecyclerView       = 0x7f0900ed;
        public static final int md_contentScrollView         = 0x7f0900ee;
        public static final int md_control                   = 0x7f0900ef;
        public static final int md_customViewFrame           = 0x7f0900f0;
        public static final int md_grid                      = 0x7f0900f1;
        public static final int md_hexInput                  = 0x7f0900f2;
        public static final int md_icon                      = 0x7f0900f3;
        public static final int md_label                     = 0x7f0900f4;
        public static final int md_minMax                    = 0x7f0900f5;
        public static final int md_promptCheckbox            = 0x7f0900f6;
        public static final int md_root                      = 0x7f0900f7;
        public static final int md_title                     = 0x7f0900f8;
        public static final int md_titleFrame                = 0x7f0900f9;
        /**
         * mediaList at 0x7f0900fa comes before media_actions at 0x7f0900fb because uppercase L
         * (76) is below the underscore (95). Case and separators decide placement as much as
         * letters do.
         */
        public static final int mediaList                    = 0x7f0900fa;
        public static final int media_actions                = 0x7f0900fb;
        public static final int media_explorer_fragment      = 0x7f0900fc;
        public static final int menuBackground               = 0x7f0900fd;
        /**
         * Each menu name is followed at the next value by its Tv-suffixed name, for example
         * menuCopyLink at 0x7f0900fe and menuCopyLinkTv at 0x7f0900ff, since nothing else sorts
         * between a name and that extension. Inserting a name into this run would shift every
         * later pair by one.
         */
        public static final int menuCopyLink                 = 0x7f0900fe;
        public static final int menuCopyLinkTv               = 0x7f0900ff;
        public static final int menuFind                     = 0x7f090100;
        public static final int menuFindTv                   = 0x7f090101;
        public static final int menuLayout                   = 0x7f090102;
        public static final int menuOpenWith                 = 0x7f090103;
        public static final int menuOpenWithTv               = 0x7f090104;
        public static final int menuRefresh                  = 0x7f090105;
        public static final int menuRefreshTv                = 0x7f090106;
        public static final int menuShareVia                 = 0x7f090107;
        public static final int menuShareViaTv               = 0x7f090108;
        public static final int menu_crop                    = 0x7f090109;
        public static final int menu_loader                  = 0x7f09010a;
        public static final int message                      = 0x7f09010b;
        public static final int middle                       = 0x7f09010c;
        public static final int mini                         = 0x7f09010d;
        public static final int more                         = 0x7f09010e;
        public static final int multiply                     = 0x7f09010f;
        public static final int my_image_view                = 0x7f090110;
        public static final int name                         = 0x7f090111;
        /**
         * Blank final, given 0x7f090112 in the static block. nav_ sorts between name at 0x7f090111
         * and navigation_header_container at 0x7f090113 because the underscore (95) is below i
         * (105).
         */
        public static final int nav_view;
        public static final int navigation_header_container  = 0x7f090113;
        public static final int navigation_image             = 0x7f090114;
        public static final int never                        = 0x7f090115;
        public static final int noAlbum                      = 0x7f090116;
        public static final int noMedia                      = 0x7f090117;
        public static final int none                         = 0x7f090118;
        public static final int normal                       = 0x7f090119;
        public static final int notification_background      = 0x7f09011a;
        public static final int notification_main_column     = 0x7f09011b;
        public static final int notification_main_column_container = 0x7f09011c;
        public static final int oldPassword                  = 0x7f09011d;
        public static final int onAttachStateChangeListener  = 0x7f09011e;
        public static final int onDateChanged                = 0x7f09011f;
        public static final int openWith                     = 0x7f090120;
        public static final int packed                       = 0x7f090121;
        /**
         * Blank final, given 0x7f090122 in the static block: offset 290, between packed at
         * 0x7f090121 and parallax at 0x7f090123.
         */
        public static final int pager;
        public static final int parallax                     = 0x7f090123;
        public static final int parent                       = 0x7f090124;
        public static final int parentPanel                  = 0x7f090125;
        public static final int parent_matrix                = 0x7f090126;
        public static final int password                     = 0x7f090127;
        public static final int path                         = 0x7f090128;
        public static final int pathInfoRow                  = 0x7f090129;
        public static final int pathRow                      = 0x7f09012a;
        public static final int percent                      = 0x7f09012b;
        public static final int photoFilter                  = 0x7f09012c;
        public static final int photoLayout                  = 0x7f09012d;
        public static final int photos                       = 0x7f09012e;
        public static final int pin                          = 0x7f09012f;
        public static final int playView                     = 0x7f090130;
        public static final int preferences_main             = 0x7f090131;
        /**
         * privateRoom, private_room and private_room_fragment occupy 0x7f090132, 0x7f090133 and
         * 0x7f090134. The camel-case spelling sorts first because uppercase R is below the
         * underscore, and each spelling carries its own value.
         */
        public static final int privateRoom                  = 0x7f090132;
        public static final int private_room                 = 0x7f090133;
        public static final int private_room_fragment        = 0x7f090134;
        public static final int problemEditText              = 0x7f090135;
        public static final int progressBar                  = 0x7f090136;
        public static final int progress_circular            = 0x7f090137;
        public static final int progress_horizontal          = 0x7f090138;
        public static final int pull_out                     = 0x7f090139;
        public static final int quest                        = 0x7f09013a;
        public static final int radial                       = 0x7f09013b;
        public static final int radio                        = 0x7f09013c;
        public static final int ratingBar                    = 0x7f09013d;
        public static final int rePassword                   = 0x7f09013e;
        public static final int remainingTime                = 0x7f09013f;
        public static final int remainingTimeText            = 0x7f090140;
        public static final int repeat                       = 0x7f090141;
        public static final int replay_text                  = 0x7f090142;
        public static final int reservedNamedId              = 0x7f090143;
        public static final int resolutionRow                = 0x7f090144;
        public static final int resolutionText               = 0x7f090145;
        public static final int resultRecycler               = 0x7f090146;
        public static final int retry_btn                    = 0x7f090147;
        public static final int retry_layout                 = 0x7f090148;
        public static final int right                        = 0x7f090149;
        public static final int right_icon                   = 0x7f09014a;
        public static final int right_side                   = 0x7f09014b;
        public static final int rootView                     = 0x7f09014c;
        public static final int rotate_scroll_wheel          = 0x7f09014d;
        public static final int save                         = 0x7f09014e;
        public static final int saveAs                       = 0x7f09014f;
        public static final int save_image_matrix            = 0x7f090150;
        public static final int save_non_transition_alpha    = 0x7f090151;
        public static final int save_scale_type              = 0x7f090152;
        public static final int scale_scroll_wheel           = 0x7f090153;
        public static final int screen                       = 0x7f090154;
        public static final int scroll                       = 0x7f090155;
        public static final int scrollIndicatorDown          = 0x7f090156;
        public static final int scrollIndicatorUp            = 0x7f090157;
        public static final int scrollView                   = 0x7f090158;
        public static final int scrollable                   = 0x7f090159;
        public static final int sdCardYoutubeLink            = 0x7f09015a;
        public static final int search                       = 0x7f09015b;
        public static final int search_badge                 = 0x7f09015c;
        public static final int search_bar                   = 0x7f09015d;
        public static final int search_button                = 0x7f09015e;
        public static final int search_close_btn             = 0x7f09015f;
        public static final int search_edit_frame            = 0x7f090160;
        public static final int search_go_btn                = 0x7f090161;
        public static final int search_mag_icon              = 0x7f090162;
        public static final int search_plate                 = 0x7f090163;
        public static final int search_src_text              = 0x7f090164;
        public static final int search_voice_btn             = 0x7f090165;
        /**
         * seekBar at 0x7f090166 is a compile-time constant, while seekbar on the next line is a
         * blank final set in the static block. So a switch can use seekBar as a case label but not
         * seekbar, even though the names differ only in case.
         */
        public static final int seekBar                      = 0x7f090166;
        /**
         * Receives 0x7f090167 in the static block, exactly one above seekBar, which keeps the two
         * case variants distinct within the unbroken sequence.
         */
        public static final int seekbar;
        public static final int select                       = 0x7f090168;
        public static final int select_dialog_listview       = 0x7f090169;
        public static final int sendButton                   = 0x7f09016a;
        public static final int sensitivity                  = 0x7f09016b;
        public static final int settings                     = 0x7f09016c;
        public static final int shadowLayout                 = 0x7f09016d;
        public static final int share                        = 0x7f09016e;
        public static final int shareBottom                  = 0x7f09016f;
        public static final int shareWith                    = 0x7f090170;
        public static final int shortcut                     = 0x7f090171;
        public static final int showCustom                   = 0x7f090172;
        public static final int showHome                     = 0x7f090173;
        public static final int showTitle                    = 0x7f090174;
        public static final int sizeRow                      = 0x7f090175;
        public static final int smallLabel                   = 0x7f090176;
        public static final int snackbar_action              = 0x7f090177;
        public static final int snackbar_text                = 0x7f090178;
        public static final int snap                         = 0x7f090179;
        public static final int spacer                       = 0x7f09017a;
        public static final int speed                        = 0x7f09017b;
        public static final int spinner                      = 0x7f09017c;
        public static final int splash                       = 0x7f09017d;
        public static final int splashBottomText             = 0x7f09017e;
        public static final int splashCenterText             = 0x7f09017f;
        public static final int split_action_bar             = 0x7f090180;
        public static final int spread                       = 0x7f090181;
        public static final int spread_inside                = 0x7f090182;
        public static final int src_atop                     = 0x7f090183;
        public static final int src_in                       = 0x7f090184;
        public static final int src_over                     = 0x7f090185;
        public static final int standard                     = 0x7f090186;
        public static final int star_image                   = 0x7f090187;
        public static final int start                        = 0x7f090188;
        public static final int start_layout                 = 0x7f090189;
        public static final int state_aspect_ratio           = 0x7f09018a;
        public static final int state_rotate                 = 0x7f09018b;
        public static final int state_scale                  = 0x7f09018c;
        public static final int status_bar_latest_event_content = 0x7f09018d;
        public static final int subText                      = 0x7f09018e;
        public static final int submenuarrow                 = 0x7f09018f;
        public static final int submit_area                  = 0x7f090190;
        public static final int suggestionRadio              = 0x7f090191;
        public static final int sumProgress                  = 0x7f090192;
        public static final int sumProgressBar               = 0x7f090193;
        public static final int sumProgressPercent           = 0x7f090194;
        public static final int support_us_txt               = 0x7f090195;
        public static final int surface_container            = 0x7f090196;
        public static final int swipeRefreshLayout           = 0x7f090197;
        public static final int tabMode                      = 0x7f090198;
        public static final int tab_layout                   = 0x7f090199;
        public static final int tag_transition_group         = 0x7f09019a;
        /**
         * text, text2 and textCount take 0x7f09019b, 0x7f09019c and 0x7f09019d. The digit 2 (50)
         * sorts below uppercase C (67), so the suffix-numbered name sits between the bare name and
         * the lettered extension.
         */
        public static final int text                         = 0x7f09019b;
        public static final int text2                        = 0x7f09019c;
        public static final int textCount                    = 0x7f09019d;
        public static final int textSpacerNoButtons          = 0x7f09019e;
        public static final int textSpacerNoTitle            = 0x7f09019f;
        public static final int textWatcher                  = 0x7f0901a0;
        public static final int text_input_password_toggle   = 0x7f0901a1;
        public static final int text_view_rotate             = 0x7f0901a2;
        public static final int text_view_scale              = 0x7f0901a3;
        public static final int textinput_counter            = 0x7f0901a4;
        public static final int textinput_error              = 0x7f0901a5;
        public static final int thumb                        = 0x7f0901a6;
        public static final int time                         = 0x7f0901a7;
        public static final int title                        = 0x7f0901a8;
        public static final int titleDividerNoCustom         = 0x7f0901a9;
        public static final int title_template               = 0x7f0901aa;
        /**
         * Blank final, given 0x7f0901ab in the static block: offset 427, between title_template at
         * 0x7f0901aa and toolbarLayout at 0x7f0901ac, since a name precedes its own extensions.
         */
        public static final int toolbar;
        public static final int toolbarLayout                = 0x7f0901ac;
        public static final int toolbar_title                = 0x7f0901ad;
        public static final int top                          = 0x7f0901ae;
        public static final int topPanel                     = 0x7f0901af;
        public static final int total                        = 0x7f0901b0;
        public static final int totalFile                    = 0x7f0901b1;
        public static final int totalFileSize                = 0x7f0901b2;
        public static final int totalProgressText            = 0x7f0901b3;
        public static final int touch_outside                = 0x7f0901b4;
        public static final int transition_current_scene     = 0x7f0901b5;
        public static final int transition_layout_save       = 0x7f0901b6;
        public static final int transition_position          = 0x7f0901b7;
        public static final int transition_scene_layoutid_cache = 0x7f0901b8;
        public static final int transition_transform         = 0x7f0901b9;
        public static final int trashCanCount                = 0x7f0901ba;
        public static final int trash_activity               = 0x7f0901bb;
        public static final int tv_brightness                = 0x7f0901bc;
        public static final int tv_current                   = 0x7f0901bd;
        public static final int tv_duration                  = 0x7f0901be;
        public static final int tv_volume                    = 0x7f0901bf;
        public static final int typeGroup                    = 0x7f0901c0;
        /**
         * Start of a consecutive run from ucrop at 0x7f0901c1 to ucrop_photobox at 0x7f0901c3. The
         * bare prefix comes first, then the underscore-separated extensions in letter order, f
         * before p.
         */
        public static final int ucrop                        = 0x7f0901c1;
        public static final int ucrop_frame                  = 0x7f0901c2;
        public static final int ucrop_photobox               = 0x7f0901c3;
        public static final int undo                         = 0x7f0901c4;
        public static final int uniform                      = 0x7f0901c5;
        public static final int up                           = 0x7f0901c6;
        public static final int url                          = 0x7f0901c7;
        public static final int useLogo                      = 0x7f0901c8;
        public static final int videoView                    = 0x7f0901c9;
        public static final int videoWrapper                 = 0x7f0901ca;
        public static final int video_item                   = 0x7f0901cb;
        public static final int video_quality_wrapper_area   = 0x7f0901cc;
        /**
         * Blank final, given 0x7f0901cd in the static block. It falls between
         * video_quality_wrapper_area at 0x7f0901cc and videos at 0x7f0901ce because the underscore
         * (95) is below p (112), and p is below s (115).
         */
        public static final int videoplayer;
        public static final int videos                       = 0x7f0901ce;
        public static final int view                         = 0x7f0901cf;
        public static final int view_offset_helper           = 0x7f0901d0;
        public static final int view_overlay                 = 0x7f0901d1;
        public static final int visible                      = 0x7f0901d2;
        public static final int volume_image_tip             = 0x7f0901d3;
        public static final int volume_progressbar           = 0x7f0901d4;
        public static final int wallpaper                    = 0x7f0901d5;
        public static final int webLayout                    = 0x7f0901d6;
        public static final int wide                         = 0x7f0901d7;
        public static final int withText                     = 0x7f0901d8;
        public static final int wrap                         = 0x7f0901d9;
        public static final int wrap_content                 = 0x7f0901da;
        public static final int wrapper_controls             = 0x7f0901db;
        public static final int wrapper_reset_rotate         = 0x7f0901dc;
        public static final int wrapper_rotate_by_angle      = 0x7f0901dd;
        /**
         * Last entry, at offset 478. Its value 0x7f0901de equals 2131296734, far below
         * Integer.MAX_VALUE, so the sequence cannot overflow int. Keeping the one-step rule means
         * a new name sorting after this one takes 0x7f0901df, while one inserted earlier shifts
         * every later value by one. Classes compiled against the literal-initialized values have
         * those numbers inlined and keep the old numbers until they are recompiled.
         */
        public static final int wrapper_states               = 0x7f0901de;

        // Assigned at class initialization, so these are not compile-time constants.
        static {
            // Runs once, when ViewIds is initialized, and assigns each of the ten blank finals
            // exactly once. Omitting an assignment or repeating one is a compile error. None of
            // these lines reads another field, so their order has no effect on the result. Here
            // activity_dashboard, the 32nd declaration, gets 0x7f09001f, offset 31.
            activity_dashboard = 0x7f09001f;
            // container, the 86th declaration, gets offset 85, so 0x7f090055 here.
            container = 0x7f090055;
            drawer_layout = 0x7f090074;
            firstTimeLayout = 0x7f090094;
            header = 0x7f0900a7;
            nav_view = 0x7f090112;
            pager = 0x7f090122;
            // seekbar receives the value one above the literal seekBar, so the case-only pair
            // never collides even though only one of them is a constant expression.
            seekbar = 0x7f090167;
            toolbar = 0x7f0901ab;
            // Final assignment: videoplayer, the 462nd declaration, gets offset 461, so 0x7f0901cd
            // here. Each value in this block fills the single slot its declaration left open, so
            // after initialization the sequence from 0x7f090000 to 0x7f0901de has no gaps and no
            // repeats.
            videoplayer = 0x7f0901cd;
        }
    }
}
