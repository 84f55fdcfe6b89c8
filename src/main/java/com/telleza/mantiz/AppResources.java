/*
 * Holds 557 integer identifiers in 15 nested static holder classes, so code names each one as a
 * qualified field such as AppResources.string.app_name rather than as a raw number. There is no
 * logic here. Each holder is a final class with a private constructor and only serves as a
 * namespace. Within each holder the values rise in listing order and share one hex prefix that no
 * other holder uses, so no value repeats anywhere in the file. The fields are static and not
 * final, so all code sharing this class reads one copy of each.
 */
package com.telleza.mantiz;

/**
 * Resource identifiers of the app's resources.
 */
public final class AppResources {

    /**
     * The constructor is private and empty, so nothing outside can instantiate the outer class.
     * Together with final on the class, this leaves AppResources as a pure namespace whose only
     * members are the 15 nested holders.
     */
    private AppResources() {
    }


    /**
     * Four entries share the prefix 0x7f01. The values are not contiguous: they jump from
     * 0x7f01001d to 0x7f010032 between fade_out and slide_in. So one entry's value cannot be
     * derived by adding an offset to another's.
     */
    public static final class anim {

        /**
         * The private constructor blocks instantiation of anim. Every nested holder repeats this
         * pattern, because its fields are only reached through the class name.
         */
        private anim() {
        }

        /**
         * This field is static but not final, so it is not a compile-time constant. It cannot
         * serve as a switch case label or an annotation value. Callers read it at run time instead
         * of having the number inlined, and a field like this is initialized on first access to
         * its holder.
         */
        public static int fade_in = 0x7f01001c;
        public static int fade_out = 0x7f01001d;
        /**
         * Each pair of names with a shared prefix holds consecutive values: 0x7f01001c and
         * 0x7f01001d for the fade_ pair, and 0x7f010032 and 0x7f010033 here.
         */
        public static int slide_in = 0x7f010032;
        public static int slide_out = 0x7f010033;
    }

    /** Color resources. */
    public static final class color {

        /**
         * The 47 fields of color are initialized the first time code touches color, independently
         * of the other holders.
         */
        private color() {
        }

        /**
         * Fields are listed in the code-unit order of their names, so the seven names starting
         * with a capital come first. BLACK through WHITE, at 0x7f050000 to 0x7f050006, precede
         * app_background at 0x7f050024, and the values keep rising from there to 0x7f050347.
         */
        public static int BLACK = 0x7f050000;
        public static int DARKGRAY = 0x7f050001;
        public static int GRAY = 0x7f050002;
        public static int GREEN = 0x7f050003;
        public static int OuterCircleStroke = 0x7f050004;
        public static int RED = 0x7f050005;
        public static int WHITE = 0x7f050006;
        public static int app_background = 0x7f050024;
        public static int bluetooth_tint = 0x7f050029;
        public static int boxOutsideCircle = 0x7f05002a;
        public static int boxRegular = 0x7f05002b;
        public static int button_destructive_tint = 0x7f050032;
        public static int button_primary_active_background = 0x7f050035;
        public static int button_primary_active_text = 0x7f050036;
        public static int button_primary_disabled_background = 0x7f050037;
        public static int button_primary_pressed_background = 0x7f050038;
        public static int button_secondary_active_background = 0x7f050039;
        public static int button_secondary_active_text = 0x7f05003a;
        public static int button_secondary_disabled_background = 0x7f05003b;
        public static int button_secondary_disabled_text = 0x7f05003c;
        public static int button_secondary_pressed_background = 0x7f05003d;
        public static int button_secondary_pressed_text = 0x7f05003e;
        public static int colorAccent = 0x7f050045;
        public static int colorPrimary = 0x7f050046;
        public static int colorPrimaryDark = 0x7f050047;
        public static int gunTileBlue = 0x7f05008a;
        public static int gunTileGreen = 0x7f05008b;
        public static int gunTileYellow = 0x7f05008c;
        /**
         * The same name appears in drawable with a different value: 0x7f0700b5 there against
         * 0x7f05008f here. The holder class in the qualified name decides which identifier a
         * caller gets.
         */
        public static int ic_launcher_background = 0x7f05008f;
        public static int lmx_green = 0x7f050090;
        /**
         * red_tint at 0x7f050329 and RED at 0x7f050005 are separate fields, because Java names are
         * case-sensitive. The same holds for GREEN and the lowercase green names further down.
         */
        public static int red_tint = 0x7f050329;
        public static int safezone_active = 0x7f05032c;
        public static int success_green = 0x7f050331;
        public static int text_secondary = 0x7f050338;
        public static int tile_active_background = 0x7f050339;
        public static int tile_active_border = 0x7f05033a;
        public static int tile_active_largetext = 0x7f05033b;
        public static int tile_active_smalltext = 0x7f05033c;
        /**
         * tile_background also exists in drawable, as 0x7f07012a. Statically importing the members
         * of both holders would make the simple name an ambiguous reference wherever it is used.
         */
        public static int tile_background = 0x7f05033d;
        public static int tile_disabled_background = 0x7f05033e;
        public static int tile_disabled_border = 0x7f05033f;
        public static int tile_largetext = 0x7f050340;
        public static int tile_pressed_background = 0x7f050341;
        public static int tile_pressed_border = 0x7f050342;
        public static int tile_smalltext = 0x7f050343;
        public static int url_color = 0x7f050346;
        public static int warn_yellow = 0x7f050347;
    }

    /**
     * Five entries share the prefix 0x7f06. The gap from bluetooth_status_guide at 0x7f060054 to
     * fragment_horizontal_margin at 0x7f060096 shows that numbers are assigned sparsely, not by
     * position in this list.
     */
    public static final class dimen {

        private dimen() {
        }

        public static int activity_horizontal_margin = 0x7f060051;
        public static int activity_vertical_margin = 0x7f060052;
        public static int bluetooth_status_guide = 0x7f060054;
        public static int fragment_horizontal_margin = 0x7f060096;
        public static int fragment_vertical_margin = 0x7f060097;
    }

    /**
     * Fifty entries share the prefix 0x7f07, running from baseline_cancel_24 at 0x7f070079 to
     * tile_background at 0x7f07012a.
     */
    public static final class drawable {

        private drawable() {
        }

        public static int baseline_cancel_24 = 0x7f070079;
        public static int baseline_check_24 = 0x7f07007a;
        public static int baseline_check_circle_24 = 0x7f07007b;
        public static int baseline_loading_circle_24 = 0x7f07007c;
        public static int baseline_menu_24 = 0x7f07007d;
        public static int bluetooth_signal_svgrepo_com = 0x7f070080;
        public static int bottom_nav_bar_colors = 0x7f070081;
        public static int button_primary_background = 0x7f07008a;
        public static int button_secondary_background = 0x7f07008b;
        public static int button_secondary_text = 0x7f07008c;
        public static int close_24 = 0x7f07008d;
        public static int corner_white = 0x7f0700a1;
        public static int ic_dashboard_black_24dp = 0x7f0700b2;
        public static int ic_home_black_24dp = 0x7f0700b3;
        public static int ic_launcher_background = 0x7f0700b5;
        public static int ic_launcher_foreground = 0x7f0700b6;
        public static int list_item_background = 0x7f0700c0;
        public static int loading_indicator = 0x7f0700c1;
        public static int mantiz_logo = 0x7f0700cd;
        public static int map_recenter = 0x7f0700ce;
        public static int mapui_ammo = 0x7f0700cf;
        public static int mapui_blast = 0x7f0700d0;
        public static int mapui_heart = 0x7f0700d1;
        public static int mapui_shield = 0x7f0700d2;
        public static int mapui_visibility = 0x7f0700d3;
        /**
         * Sorting gathers names that begin alike into runs. The five marker_mvp_ values run
         * without a gap from 0x7f0700d7 to 0x7f0700db, then marker_other_ from 0x7f0700dc and
         * marker_self_ from 0x7f0700e1. Nothing here ties a suffix to an offset, so each field is
         * read by name.
         */
        public static int marker_ammo = 0x7f0700d4;
        public static int marker_blast = 0x7f0700d5;
        public static int marker_heart = 0x7f0700d6;
        public static int marker_mvp_blue = 0x7f0700d7;
        public static int marker_mvp_green = 0x7f0700d8;
        public static int marker_mvp_purple = 0x7f0700d9;
        public static int marker_mvp_red = 0x7f0700da;
        public static int marker_mvp_yellow = 0x7f0700db;
        public static int marker_other_blue = 0x7f0700dc;
        public static int marker_other_green = 0x7f0700dd;
        public static int marker_other_purple = 0x7f0700de;
        public static int marker_other_red = 0x7f0700df;
        public static int marker_other_yellow = 0x7f0700e0;
        public static int marker_self_blue = 0x7f0700e1;
        public static int marker_self_green = 0x7f0700e2;
        public static int marker_self_purple = 0x7f0700e3;
        public static int marker_self_red = 0x7f0700e4;
        public static int marker_self_yellow = 0x7f0700e5;
        public static int marker_shield = 0x7f0700e6;
        public static int marker_star = 0x7f0700e7;
        public static int marker_visibility = 0x7f0700e8;
        /**
         * Values jump here from marker_visibility at 0x7f0700e8 to 0x7f070118, another sign that
         * neighbours in the list need not hold neighbouring numbers.
         */
        public static int nav_close = 0x7f070118;
        public static int settings = 0x7f070127;
        public static int spinner_outline = 0x7f070128;
        public static int tile_background = 0x7f07012a;
    }

    public static final class font {

        private font() {
        }

        public static int barlow_bold = 0x7f080000;
        public static int barlow_regular = 0x7f080001;
    }

    /**
     * This is the largest holder after string, with 195 entries under the prefix 0x7f09, from
     * LobbyPlayerLBL at 0x7f090005 to viewStub at 0x7f0902c8. That span covers 0x2c3 + 1 = 708
     * possible values for 195 names. Capitalized names again sort first, so Spacer at 0x7f090018
     * comes before aboutButtonDivider at 0x7f09001b.
     */
    public static final class id {

        private id() {
        }

        public static int LobbyPlayerLBL = 0x7f090005;
        public static int PlayerResultRankTXT = 0x7f090008;
        public static int PlayerResultScoreTXT = 0x7f090009;
        public static int PlayerResultTeamIMG = 0x7f09000a;
        public static int PlayerResultsHitByTXT = 0x7f09000b;
        public static int PlayerResultsNameTXT = 0x7f09000c;
        public static int PlayerViewNameTXT = 0x7f09000d;
        public static int PlayerViewStatusIMG = 0x7f09000e;
        public static int PlayerViewTeamIMG = 0x7f09000f;
        public static int QRCodeIMG = 0x7f090010;
        public static int QRInputBTN = 0x7f090011;
        public static int ResultsRankLBL = 0x7f090012;
        public static int Spacer = 0x7f090018;
        public static int aboutButtonDivider = 0x7f09001b;
        public static int aboutButtonDivider2 = 0x7f09001c;
        public static int aboutCopyrightLBL = 0x7f09001d;
        public static int aboutDescriptionLBL = 0x7f09001e;
        public static int aboutDisclaimerBTN = 0x7f09001f;
        public static int aboutLargeText = 0x7f090020;
        public static int aboutPrivacyBTN = 0x7f090021;
        public static int aboutSection = 0x7f090022;
        public static int aboutSmallText = 0x7f090023;
        public static int aboutTile = 0x7f090024;
        public static int aboutVersionLBL = 0x7f090025;
        public static int aboutWebsiteBTN = 0x7f090026;
        public static int activateAtTxt = 0x7f09005f;
        public static int alertMessage = 0x7f090064;
        public static int alertTitle = 0x7f090065;
        public static int ammoAmountTxt = 0x7f09006a;
        public static int appInformationValue = 0x7f090070;
        public static int batteryValue = 0x7f09007c;
        public static int bigTitle = 0x7f090081;
        public static int blastTriggerValue = 0x7f090082;
        public static int bluetoothFirmwareValue = 0x7f090084;
        public static int bluetoothInformationValue = 0x7f090085;
        public static int btIcon = 0x7f09008c;
        public static int btPermissionStatus = 0x7f09008d;
        public static int btPermissionsDesc = 0x7f09008e;
        public static int btRequestPermissions = 0x7f09008f;
        public static int btStatus = 0x7f090090;
        public static int cancelBtDisabled = 0x7f090095;
        public static int cancelBtRifleConnect = 0x7f090096;
        public static int centerMapBTN = 0x7f09009c;
        public static int compatibilitySettings = 0x7f0900ad;
        public static int connectionIndicator = 0x7f0900b1;
        public static int container = 0x7f0900b3;
        public static int continueBtAllSetRifle = 0x7f0900b7;
        public static int continueBtConnectRifle = 0x7f0900b8;
        public static int continueBtDisabled = 0x7f0900b9;
        public static int countdownTtx = 0x7f0900bd;
        public static int debugVerSpoofLargeText = 0x7f0900c6;
        public static int debugVerSpoofSmallText = 0x7f0900c7;
        public static int desiredRifle = 0x7f0900d3;
        public static int deviceItemName = 0x7f0900d4;
        public static int dialogInputLBL = 0x7f0900d5;
        public static int dialogInputTXT = 0x7f0900d6;
        public static int dialogMultilineInputTXT = 0x7f0900d7;
        public static int dialogRecycler = 0x7f0900d8;
        public static int dialogRecyclerNoResults = 0x7f0900d9;
        public static int drawerLayout = 0x7f0900ea;
        public static int extraTriggerValue = 0x7f0900fd;
        public static int fireTriggerValue = 0x7f090108;
        public static int fragmentTitle = 0x7f090113;
        public static int gameCodeLBL = 0x7f090117;
        public static int gameInfoTable = 0x7f090118;
        /**
         * The five gameLog fields hold consecutive values, 0x7f090119 through 0x7f09011d, in
         * suffix order. Adding an index of 0 to 4 to gameLog1 reaches the others only while these
         * values stay consecutive. Reading each field by name does not rely on that.
         */
        public static int gameLog1 = 0x7f090119;
        public static int gameLog2 = 0x7f09011a;
        public static int gameLog3 = 0x7f09011b;
        public static int gameLog4 = 0x7f09011c;
        public static int gameLog5 = 0x7f09011d;
        public static int gameTimeTXT = 0x7f09011e;
        public static int gameTypeTXT = 0x7f09011f;
        public static int googleMapView = 0x7f090123;
        public static int guideQRLeft = 0x7f090129;
        public static int guideQRRight = 0x7f09012a;
        /**
         * guideline3 through guideline7 sort before guidelineHitBy because digits have lower codes
         * than capital letters. That places 0x7f09012b to 0x7f09012f ahead of 0x7f090130.
         */
        public static int guideline3 = 0x7f09012b;
        public static int guideline4 = 0x7f09012c;
        public static int guideline5 = 0x7f09012d;
        public static int guideline6 = 0x7f09012e;
        public static int guideline7 = 0x7f09012f;
        public static int guidelineHitBy = 0x7f090130;
        public static int guidelineHitBy2 = 0x7f090131;
        public static int guidelineHits = 0x7f090132;
        public static int guidelineHits2 = 0x7f090133;
        public static int guidelineRank2 = 0x7f090134;
        public static int guidelineScore2 = 0x7f090135;
        public static int helpButton = 0x7f090137;
        public static int helpConnectingRifleTitle = 0x7f090138;
        public static int helpNewAndroidDesc = 0x7f090139;
        public static int helpNewAndroidTitle = 0x7f09013a;
        public static int helpNotRespondingDesc = 0x7f09013b;
        public static int helpNotRespondingTitle = 0x7f09013c;
        public static int helpStartingDesc = 0x7f09013d;
        public static int helpStartingNotes = 0x7f09013e;
        public static int helpTestingDesc = 0x7f09013f;
        public static int helpTestingTitle = 0x7f090140;
        public static int helpUnexpectedTitle = 0x7f090141;
        public static int homeRifleTileInfoButton = 0x7f090146;
        public static int imageGuideline = 0x7f090152;
        public static int imageView = 0x7f090153;
        public static int imageView2 = 0x7f090154;
        public static int joinGameLargeText = 0x7f09015d;
        public static int joinGameSmallText = 0x7f09015e;
        public static int joinGameTile = 0x7f09015f;
        public static int leftGuide = 0x7f090165;
        public static int linearLayout2 = 0x7f09016c;
        public static int linkGunLargeText = 0x7f09016d;
        public static int linkGunLargeTextSettings = 0x7f09016e;
        public static int linkGunSmallText = 0x7f09016f;
        public static int linkGunSmallTextSettings = 0x7f090170;
        public static int linkGunTile = 0x7f090171;
        public static int linkGunTileSettings = 0x7f090172;
        public static int loadingCircle = 0x7f090175;
        public static int locPermissionStatus = 0x7f090176;
        public static int locPermissionsDesc = 0x7f090177;
        public static int locRequestPermissions = 0x7f090178;
        public static int loginRegisterLayout = 0x7f09017a;
        public static int longDescription = 0x7f09017b;
        public static int mantizLogo = 0x7f09017e;
        public static int mantizLogo2 = 0x7f09017f;
        public static int mantizLogo4 = 0x7f090180;
        public static int mapUIAmmo = 0x7f090181;
        public static int mapUIBlast = 0x7f090182;
        public static int mapUIShield = 0x7f090183;
        public static int mapUIVisibility = 0x7f090184;
        public static int menuLBL = 0x7f09019e;
        public static int message = 0x7f09019f;
        /**
         * mobile_navigation is also the name of the single entry in the navigation holder, which
         * holds 0x7f100000 rather than 0x7f0901a3. Only the qualifying holder tells the two apart.
         */
        public static int mobile_navigation = 0x7f0901a3;
        /**
         * nav_host_fragment_activity_main and nav_view sort before navigation_home because
         * underscore has a lower code than the letter i. That is why 0x7f0901c4 and 0x7f0901c6
         * come before 0x7f0901ce.
         */
        public static int nav_host_fragment_activity_main = 0x7f0901c4;
        public static int nav_view = 0x7f0901c6;
        public static int navigation_home = 0x7f0901ce;
        public static int navigation_settings = 0x7f0901cf;
        public static int negativeButton = 0x7f0901d0;
        public static int notificationBox = 0x7f0901d9;
        public static int notificationBoxBotLBL = 0x7f0901da;
        public static int notificationBoxLargeLBL = 0x7f0901db;
        public static int notificationBoxTopLBL = 0x7f0901dc;
        public static int notifyPermsLargeText = 0x7f0901e0;
        public static int notifyPermsSmallText = 0x7f0901e1;
        public static int notifyPermsTile = 0x7f0901e2;
        public static int openManualLargeText = 0x7f0901e6;
        public static int openManualSmallText = 0x7f0901e7;
        public static int openManualTile = 0x7f0901e8;
        public static int pairState = 0x7f0901fb;
        public static int paneExit = 0x7f0901fc;
        public static int pingRifleButton = 0x7f090209;
        public static int pingStatusValue = 0x7f09020a;
        public static int playerList = 0x7f09020b;
        public static int playerResultList = 0x7f09020c;
        public static int playerResultsHitsTXT = 0x7f09020d;
        public static int positiveButton = 0x7f09020f;
        public static int qrGuideBottomLeft = 0x7f090215;
        public static int qrGuideBottomRight = 0x7f090216;
        public static int qrGuideTopLeft = 0x7f090217;
        public static int qrGuideTopRight = 0x7f090218;
        public static int qrTopGuide = 0x7f090219;
        public static int ratingBar = 0x7f09021b;
        public static int reconnectRifleBTN = 0x7f09021d;
        public static int registerBTN = 0x7f09021f;
        public static int registerInputHeaderLBL = 0x7f090220;
        public static int registerNameInput = 0x7f090221;
        public static int registerVersionCopyrightLbl = 0x7f090222;
        public static int rejoinGameLargeText = 0x7f090223;
        public static int rejoinGameSmallText = 0x7f090224;
        public static int rejoinGameTile = 0x7f090225;
        public static int resultsErrIcon = 0x7f090227;
        public static int resultsErrText = 0x7f090228;
        public static int resultsLeaveBTN = 0x7f090229;
        public static int resultsListBottomGuide = 0x7f09022a;
        public static int resultsListTopGuide = 0x7f09022b;
        public static int rifleFirmwareValue = 0x7f09022d;
        public static int rifle_pairing_setup = 0x7f09022e;
        public static int rightGuide = 0x7f090230;
        public static int safezoneTxt = 0x7f090238;
        public static int scannerHeaderLBL = 0x7f09023e;
        public static int scrlTiles = 0x7f090240;
        public static int scrollView2 = 0x7f090245;
        public static int serviceBackButton = 0x7f090254;
        public static int serviceModeLargeText = 0x7f090255;
        public static int serviceModeTile = 0x7f090256;
        public static int settingsRifleTileInfoButton = 0x7f090257;
        public static int settingsScannerLargeText = 0x7f090258;
        public static int settingsScannerSmallText = 0x7f090259;
        public static int settingsScannerTile = 0x7f09025a;
        public static int smallDescription = 0x7f090267;
        public static int textView = 0x7f09029a;
        public static int timerLBL = 0x7f0902a5;
        public static int titleView = 0x7f0902a8;
        public static int txtErrorMessage = 0x7f0902bb;
        public static int userLargeText = 0x7f0902c1;
        public static int userSmallText = 0x7f0902c2;
        public static int userTile = 0x7f0902c3;
        public static int view = 0x7f0902c6;
        public static int viewFinder = 0x7f0902c7;
        public static int viewStub = 0x7f0902c8;
    }

    /**
     * Twenty entries share the prefix 0x7f0c, starting at activity_about with 0x7f0c001c. After
     * barcode_capture at 0x7f0c0027 the values jump to 0x7f0c0039, and they jump again to
     * 0x7f0c007a for the two player_view_ entries.
     */
    public static final class layout {

        private layout() {
        }

        public static int activity_about = 0x7f0c001c;
        public static int activity_compat = 0x7f0c001d;
        public static int activity_game = 0x7f0c001e;
        public static int activity_help = 0x7f0c001f;
        public static int activity_lobby = 0x7f0c0020;
        public static int activity_login = 0x7f0c0021;
        public static int activity_main = 0x7f0c0022;
        public static int activity_results = 0x7f0c0023;
        public static int activity_rifle_pairing_setup = 0x7f0c0024;
        public static int activity_service_mode = 0x7f0c0025;
        public static int alert_dialog = 0x7f0c0026;
        public static int barcode_capture = 0x7f0c0027;
        public static int device_item = 0x7f0c0039;
        public static int fragment_home = 0x7f0c003a;
        public static int fragment_rifle_allset = 0x7f0c003b;
        public static int fragment_rifle_pairing = 0x7f0c003c;
        public static int fragment_rifle_setup = 0x7f0c003d;
        public static int fragment_settings = 0x7f0c003e;
        public static int player_view_lobby = 0x7f0c007a;
        public static int player_view_results = 0x7f0c007b;
    }

    /**
     * This holder has only one entry, yet it still gets its own prefix, 0x7f0e, distinct from
     * every other holder's. That keeps its value unique across the file.
     */
    public static final class menu {

        private menu() {
        }

        public static int bottom_nav_menu = 0x7f0e0000;
    }

    /**
     * This holder has two consecutive entries. ic_launcher_round sorts after ic_launcher because a
     * name that is a prefix of another comes first.
     */
    public static final class mipmap {

        private mipmap() {
        }

        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_round = 0x7f0f0001;
    }

    public static final class navigation {

        private navigation() {
        }

        public static int mobile_navigation = 0x7f100000;
    }

    /**
     * Twenty entries fill 0x7f120000 to 0x7f120013 with no gap. So here, unlike in color or id, a
     * field's position in the list equals its value minus 0x7f120000. For example, hit is the
     * twelfth entry, index 11, and holds 0x7f12000b.
     */
    public static final class raw {

        private raw() {
        }

        public static int activated = 0x7f120000;
        public static int alarm = 0x7f120001;
        public static int alarm_outside_circle = 0x7f120002;
        public static int ammo_pickup = 0x7f120003;
        public static int blast_shot = 0x7f120004;
        public static int countdown = 0x7f120005;
        public static int friendly_fire = 0x7f120006;
        public static int gameover = 0x7f120007;
        public static int getreadytoplay = 0x7f120008;
        public static int gogogo = 0x7f120009;
        public static int health_pickup = 0x7f12000a;
        public static int hit = 0x7f12000b;
        public static int keepgoing = 0x7f12000c;
        public static int laser = 0x7f12000d;
        public static int no_ammo = 0x7f12000e;
        public static int on_hit = 0x7f12000f;
        public static int poweron = 0x7f120010;
        public static int shield_hit = 0x7f120011;
        public static int two_trigger_warning = 0x7f120012;
        public static int welldone = 0x7f120013;
    }

    /**
     * This is the largest holder, with 200 entries under the prefix 0x7f13. It runs from
     * 0x7f13001b to 0x7f130184, spanning 0x169 + 1 = 362 values for 200 names, with gaps such as
     * the one from log_player_hit at 0x7f1300e1 to no_network at 0x7f130148.
     */
    public static final class string {

        private string() {
        }

        public static int acc_content_pair_checkmark = 0x7f13001b;
        public static int app_name = 0x7f13001d;
        public static int bt_is_disabled = 0x7f130025;
        public static int btn_delete_account = 0x7f130026;
        public static int btn_help = 0x7f130027;
        public static int btn_language_select = 0x7f130028;
        public static int btn_leave = 0x7f130029;
        public static int btn_logout = 0x7f13002a;
        public static int btn_quit = 0x7f13002b;
        public static int btn_reconnect_rifle = 0x7f13002c;
        public static int btn_reconnecting_rifle = 0x7f13002d;
        public static int btn_start_mantiz = 0x7f13002e;
        public static int cancel = 0x7f130036;
        public static int content_compat_tile_desc = 0x7f13004e;
        public static int content_compat_tile_title = 0x7f13004f;
        public static int content_header_bt_setup = 0x7f130050;
        /**
         * The capital L in content_labeL_ makes this name sort before every content_label_ name,
         * because L has a lower code than lowercase l. That gives it 0x7f130051, just below
         * content_label_about at 0x7f130052. Referring to it needs this exact spelling.
         */
        public static int content_labeL_rifle_linked = 0x7f130051;
        public static int content_label_about = 0x7f130052;
        public static int content_label_about_text = 0x7f130053;
        public static int content_label_allow_padded = 0x7f130054;
        public static int content_label_allset = 0x7f130055;
        public static int content_label_bt_permissions = 0x7f130056;
        public static int content_label_compat_title = 0x7f130057;
        public static int content_label_connect = 0x7f130058;
        public static int content_label_connected_rifle = 0x7f130059;
        public static int content_label_continue = 0x7f13005a;
        public static int content_label_copyright = 0x7f13005b;
        public static int content_label_countdown_sec_format = 0x7f13005c;
        public static int content_label_currentgame = 0x7f13005d;
        public static int content_label_deaths = 0x7f13005e;
        public static int content_label_disclaimer = 0x7f13005f;
        public static int content_label_enter_name = 0x7f130060;
        public static int content_label_failed_join_game = 0x7f130061;
        public static int content_label_failed_scores = 0x7f130062;
        public static int content_label_gamemaster = 0x7f130063;
        public static int content_label_get_started = 0x7f130064;
        public static int content_label_grant = 0x7f130065;
        public static int content_label_granted = 0x7f130066;
        public static int content_label_hint_riflenotfound = 0x7f130067;
        /**
         * The three hit names hold 0x7f130068, 0x7f130069 and 0x7f13006a in that order. The
         * shorter name comes first, and the longer one with an underscore beats content_label_hits
         * because underscore precedes s.
         */
        public static int content_label_hit_by = 0x7f130068;
        public static int content_label_hit_by_player = 0x7f130069;
        public static int content_label_hits = 0x7f13006a;
        public static int content_label_leave = 0x7f13006b;
        public static int content_label_lets_play = 0x7f13006c;
        public static int content_label_link_rifle = 0x7f13006d;
        public static int content_label_loc_permissions = 0x7f13006e;
        public static int content_label_logged_in_as = 0x7f13006f;
        public static int content_label_no_one = 0x7f130070;
        public static int content_label_no_rifles = 0x7f130071;
        public static int content_label_none = 0x7f130072;
        public static int content_label_notify_perms_desc = 0x7f130073;
        public static int content_label_notify_perms_header = 0x7f130074;
        public static int content_label_open_manual = 0x7f130075;
        public static int content_label_perm_denied = 0x7f130076;
        public static int content_label_player = 0x7f130077;
        public static int content_label_player_me_format = 0x7f130078;
        public static int content_label_privacy = 0x7f130079;
        public static int content_label_rejoinreason_invited = 0x7f13007a;
        public static int content_label_rejoinreason_unexpectedexit = 0x7f13007b;
        public static int content_label_rifle = 0x7f13007c;
        public static int content_label_score = 0x7f13007d;
        public static int content_label_starting_in = 0x7f13007e;
        public static int content_label_status = 0x7f13007f;
        public static int content_label_tileRejoinGame = 0x7f130080;
        public static int content_label_tileRejoinGame_invited = 0x7f130081;
        public static int content_label_username = 0x7f130082;
        public static int content_label_website = 0x7f130083;
        public static int content_label_you_hit = 0x7f130084;
        public static int content_title_join_game = 0x7f130085;
        public static int content_title_mantiz = 0x7f130086;
        public static int dialog_btrouble_msg = 0x7f130088;
        public static int dialog_diff_rifle_msg = 0x7f130089;
        public static int dialog_diff_rifle_title = 0x7f13008a;
        public static int dialog_message_ammo_pickup = 0x7f13008b;
        public static int dialog_message_api_rate_limit = 0x7f13008c;
        public static int dialog_message_awaiting_dependencies = 0x7f13008d;
        public static int dialog_message_blast_pickup = 0x7f13008e;
        public static int dialog_message_delete_confirmation = 0x7f13008f;
        public static int dialog_message_enter_gamecode = 0x7f130090;
        public static int dialog_message_failed_join_game = 0x7f130091;
        public static int dialog_message_health_pickup = 0x7f130092;
        public static int dialog_message_leave_game = 0x7f130093;
        public static int dialog_message_link_rifle = 0x7f130094;
        public static int dialog_message_logout = 0x7f130095;
        public static int dialog_message_low_storage = 0x7f130096;
        public static int dialog_message_missing_camera_permissions = 0x7f130097;
        public static int dialog_message_name_too_long = 0x7f130098;
        public static int dialog_message_name_too_short = 0x7f130099;
        public static int dialog_message_out_of_bounds = 0x7f13009a;
        public static int dialog_message_register_failed = 0x7f13009b;
        public static int dialog_message_rifle_locked = 0x7f13009c;
        public static int dialog_message_rifle_not_found = 0x7f13009d;
        public static int dialog_message_shield_pickup = 0x7f13009e;
        public static int dialog_message_visibility_pickup = 0x7f13009f;
        public static int dialog_network_lost_abort_btn = 0x7f1300a0;
        public static int dialog_network_lost_desc = 0x7f1300a1;
        public static int dialog_network_lost_title = 0x7f1300a2;
        public static int dialog_option_cancel = 0x7f1300a3;
        public static int dialog_option_close = 0x7f1300a4;
        public static int dialog_option_done = 0x7f1300a5;
        public static int dialog_option_enablebt = 0x7f1300a6;
        public static int dialog_option_exit = 0x7f1300a7;
        public static int dialog_option_im_sure = 0x7f1300a8;
        public static int dialog_option_ok = 0x7f1300a9;
        public static int dialog_rationale_neardev_permissions_desc = 0x7f1300aa;
        public static int dialog_rationale_neardev_permissions_title = 0x7f1300ab;
        public static int dialog_rationale_notify_permissions_description = 0x7f1300ac;
        public static int dialog_rationale_notify_permissions_title = 0x7f1300ad;
        public static int dialog_rifle_disconnected = 0x7f1300ae;
        public static int dialog_rifle_disconnected_desc = 0x7f1300af;
        public static int dialog_title_ammo_pickup = 0x7f1300b0;
        public static int dialog_title_awaiting_dependencies = 0x7f1300b1;
        public static int dialog_title_blast_pickup = 0x7f1300b2;
        public static int dialog_title_eliminated = 0x7f1300b3;
        public static int dialog_title_health_pickup = 0x7f1300b4;
        public static int dialog_title_leave_game = 0x7f1300b5;
        public static int dialog_title_logout = 0x7f1300b6;
        public static int dialog_title_low_storage = 0x7f1300b7;
        public static int dialog_title_out_of_bounds = 0x7f1300b8;
        public static int dialog_title_rifle_locked = 0x7f1300b9;
        public static int dialog_title_shield_pickup = 0x7f1300ba;
        public static int dialog_title_visibility_pickup = 0x7f1300bb;
        public static int err_generic = 0x7f1300bc;
        public static int game_background_active = 0x7f1300c2;
        public static int game_background_channel = 0x7f1300c3;
        public static int game_background_ended = 0x7f1300c4;
        public static int game_desc_activatemode = 0x7f1300c5;
        public static int game_desc_ammocount = 0x7f1300c6;
        public static int game_desc_countdown = 0x7f1300c7;
        public static int game_desc_mode = 0x7f1300c8;
        public static int game_desc_safezone = 0x7f1300c9;
        public static int game_desc_time = 0x7f1300ca;
        public static int help_connect_rifle = 0x7f1300cb;
        public static int help_connected_noresponse = 0x7f1300cc;
        public static int help_conrifle_smallletters = 0x7f1300cd;
        public static int help_first_time_code = 0x7f1300ce;
        public static int help_gun_nonresponsive_description = 0x7f1300cf;
        public static int help_newandroid_desciption = 0x7f1300d0;
        public static int help_newandroid_title = 0x7f1300d1;
        public static int help_test_gun_instruct = 0x7f1300d2;
        public static int help_test_gun_section = 0x7f1300d3;
        public static int help_unexpected_exit = 0x7f1300d4;
        public static int help_unexpected_exit_desc = 0x7f1300d5;
        public static int invalid_username = 0x7f1300d8;
        public static int label_border = 0x7f1300da;
        public static int label_off = 0x7f1300db;
        public static int label_start = 0x7f1300dc;
        public static int log_game_ended = 0x7f1300dd;
        public static int log_game_started = 0x7f1300de;
        public static int log_player_activated = 0x7f1300df;
        public static int log_player_eliminated = 0x7f1300e0;
        public static int log_player_hit = 0x7f1300e1;
        public static int no_network = 0x7f130148;
        public static int no_network_short = 0x7f130149;
        public static int placeholder_display_name = 0x7f13014f;
        public static int register_failed = 0x7f130151;
        public static int service_app_device = 0x7f130156;
        public static int service_app_information_value = 0x7f130157;
        public static int service_back = 0x7f130158;
        public static int service_battery = 0x7f130159;
        public static int service_battery_value = 0x7f13015a;
        public static int service_blast_trigger = 0x7f13015b;
        public static int service_bluetooth_firmware = 0x7f13015c;
        public static int service_bluetooth_information_value = 0x7f13015d;
        public static int service_bluetooth_pairing = 0x7f13015e;
        public static int service_extra_trigger = 0x7f13015f;
        public static int service_fire_trigger = 0x7f130160;
        public static int service_granted = 0x7f130161;
        public static int service_mode_diagnostics = 0x7f130162;
        public static int service_mode_title = 0x7f130163;
        public static int service_mode_unlocked = 0x7f130164;
        public static int service_no = 0x7f130165;
        public static int service_no_paired_devices = 0x7f130166;
        public static int service_none = 0x7f130167;
        public static int service_not_granted = 0x7f130168;
        public static int service_not_read = 0x7f130169;
        public static int service_off = 0x7f13016a;
        public static int service_on = 0x7f13016b;
        public static int service_ping_ready = 0x7f13016c;
        public static int service_ping_received = 0x7f13016d;
        public static int service_ping_rifle = 0x7f13016e;
        public static int service_ping_waiting = 0x7f13016f;
        public static int service_pressed = 0x7f130170;
        public static int service_released = 0x7f130171;
        public static int service_rifle_firmware = 0x7f130172;
        public static int service_triggers = 0x7f130173;
        public static int service_turning_off = 0x7f130174;
        public static int service_turning_on = 0x7f130175;
        public static int service_unknown = 0x7f130176;
        public static int service_unknown_device = 0x7f130177;
        public static int service_yes = 0x7f130178;
        public static int subtitle_scanner = 0x7f13017c;
        public static int title_activity_login = 0x7f13017d;
        public static int title_home = 0x7f13017e;
        public static int title_results = 0x7f13017f;
        public static int title_scanner = 0x7f130180;
        public static int title_settings = 0x7f130181;
        public static int toast_connected_to = 0x7f130182;
        public static int toast_rifle_reconnect_failed = 0x7f130183;
        public static int toast_rifle_reconnected = 0x7f130184;
    }

    /**
     * Every name here starts with a capital, so ordering falls to the letters themselves.
     * Theme_Mantiz, beginning with T, comes last at 0x7f14022e, after SpinnerItemDark at
     * 0x7f140199.
     */
    public static final class style {

        private style() {
        }

        public static int AppTheme = 0x7f14000b;
        public static int DarkSpinner = 0x7f140123;
        public static int DestructiveAction = 0x7f140124;
        public static int PrimaryButton = 0x7f140148;
        public static int SecondaryButton = 0x7f14015a;
        public static int SpinnerItemDark = 0x7f140199;
        public static int Theme_Mantiz = 0x7f14022e;
    }

    /**
     * The prefixes skip some steps. No holder uses 0x7f15, between style's 0x7f14 and this
     * holder's 0x7f16, or 0x7f11 between navigation and raw. So a holder's prefix cannot be
     * computed from its position in the file.
     */
    public static final class transition {

        private transition() {
        }

        public static int slide_right = 0x7f160000;
    }

    /**
     * These two entries, 0x7f170000 and 0x7f170001, sit under the highest prefix in the file. Like
     * every field here, they keep the values set at initialization unless code sharing this class
     * assigns new ones, which the non-final declaration permits.
     */
    public static final class xml {

        private xml() {
        }

        public static int backup_rules = 0x7f170000;
        public static int data_extraction_rules = 0x7f170001;
    }
}
