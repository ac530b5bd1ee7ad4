package com.example.skynet_tools;

public final class R {

    public static final class color {
        public static int black = 2131034145;
        public static int blue = 2131034146;
        public static int chip_selector = 2131034161;
        public static int gray_dark = 2131034208;
        public static int gray_light = 2131034209;
        public static int green = 2131034210;
        public static int ic_launcher_background = 2131034213;
        public static int orange = 2131034867;
        public static int red = 2131034876;
        public static int text_primary = 2131034889;
        public static int text_secondary = 2131034890;
        public static int white = 2131034893;
        public static int yellow = 2131034894;

        private color() {
        }
    }

    public static final class drawable {
        public static int _i_atlass = 2131165225;
        public static int back_graound1 = 2131165307;
        public static int background2 = 2131165308;
        public static int background_1 = 2131165309;
        public static int btn_profile_blue = 2131165314;
        public static int btn_profile_red = 2131165315;
        public static int card_bg = 2131165320;
        public static int down = 2131165326;
        public static int download = 2131165327;
        public static int green_progressbar_thick = 2131165328;
        public static int home = 2131165329;
        public static int ic_active_user = 2131165330;
        public static int ic_back = 2131165332;
        public static int ic_calendar = 2131165333;
        public static int ic_ethernet = 2131165342;
        public static int ic_launcher_background = 2131165344;
        public static int ic_launcher_foreground = 2131165345;
        public static int ic_mac = 2131165349;
        public static int ic_settings = 2131165355;
        public static int ic_wifi = 2131165356;
        public static int logo_w = 2131165357;
        public static int mac = 2131165369;
        public static int pngwing_com__1_ = 2131165431;
        public static int power_off = 2131165432;
        public static int progress_rect = 2131165433;
        public static int ram = 2131165434;
        public static int router = 2131165435;
        public static int speed = 2131165436;
        public static int status_circle = 2131165437;
        public static int temperature = 2131165438;
        public static int time = 2131165440;
        public static int up = 2131165443;
        public static int users = 2131165444;

        private drawable() {
        }
    }

    public static final class font {
        public static int cairo_extrabold = 2131230720;
        public static int cairo_medium = 2131230721;
        public static int terminator = 2131230722;

        private font() {
        }
    }

    public static final class id {
        public static int btnBack = 2131296344;
        public static int btnCalendar = 2131296345;
        public static int btnClearFilter = 2131296346;
        public static int btnConnect = 2131296347;
        public static int btnDelete = 2131296348;
        public static int btnDisable = 2131296349;
        public static int btnDisconnect = 2131296350;
        public static int btnEnable = 2131296351;
        public static int btnExport = 2131296352;
        public static int btnExportPdf = 2131296353;
        public static int btnFollowCards = 2131296354;
        public static int btnFromDate = 2131296355;
        public static int btnGenerate = 2131296356;
        public static int btnInstantCard = 2131296357;
        public static int btnMacDefault = 2131296358;
        public static int btnManageCards = 2131296359;
        public static int btnPrint = 2131296360;
        public static int btnRefresh = 2131296361;
        public static int btnReports = 2131296362;
        public static int btnSaveBrand = 2131296363;
        public static int btnScanRouters = 2131296364;
        public static int btnSelectPrinter = 2131296365;
        public static int btnSupport = 2131296366;
        public static int btnSupport3 = 2131296367;
        public static int btnToDate = 2131296368;
        public static int button = 2131296369;
        public static int cardViewResult = 2131296372;
        public static int chartLayout = 2131296380;
        public static int chkRemember = 2131296383;
        public static int contentLayout = 2131296397;
        public static int etBrandName = 2131296444;
        public static int etCount = 2131296445;
        public static int etIPAddress = 2131296446;
        public static int etPassword = 2131296447;
        public static int etSearchUser = 2131296448;
        public static int etUsername = 2131296449;
        public static int header = 2131296478;
        public static int headerLayout = 2131296479;
        public static int imageView10 = 2131296492;
        public static int imageView11 = 2131296493;
        public static int imageView12 = 2131296494;
        public static int imageView13 = 2131296495;
        public static int imageView14 = 2131296496;
        public static int imageView15 = 2131296497;
        public static int imageView16 = 2131296498;
        public static int imageView17 = 2131296499;
        public static int imageView2 = 2131296500;
        public static int imageView3 = 2131296501;
        public static int imageView4 = 2131296502;
        public static int imageView5 = 2131296503;
        public static int imageView6 = 2131296504;
        public static int imageView7 = 2131296505;
        public static int imageView8 = 2131296506;
        public static int imageView9 = 2131296507;
        public static int ivIcon = 2131296514;
        public static int layoutButtonsRow = 2131296519;
        public static int layoutProfileCount = 2131296520;
        public static int pieChart = 2131296632;
        public static int profilesContainer = 2131296637;
        public static int progressBar = 2131296638;
        public static int progressScan = 2131296639;
        public static int recyclerActiveUsers = 2131296645;
        public static int recyclerHotspotUsers = 2131296646;
        public static int recyclerInterfaces = 2131296647;
        public static int recyclerRouters = 2131296648;
        public static int reportContainer = 2131296649;
        public static int reportsLayout = 2131296651;
        public static int rootLayout = 2131296657;
        public static int rvCards = 2131296662;
        public static int spinnerProfiles = 2131296702;
        public static int statusIndicator = 2131296718;
        public static int switchEnable = 2131296723;
        public static int textView = 2131296745;
        public static int textView2 = 2131296746;
        public static int textView3 = 2131296747;
        public static int textView4 = 2131296748;
        public static int tvActiveHostName = 2131296774;
        public static int tvActiveUsersPage = 2131296775;
        public static int tvCardDate = 2131296776;
        public static int tvCardNumber = 2131296777;
        public static int tvCardProfile = 2131296778;
        public static int tvComment = 2131296779;
        public static int tvDownload = 2131296780;
        public static int tvHotspotUsers = 2131296781;
        public static int tvIP = 2131296782;
        public static int tvIdentity = 2131296783;
        public static int tvIndex = 2131296784;
        public static int tvInfo = 2131296785;
        public static int tvInstantCardTitle = 2131296786;
        public static int tvMacAddress = 2131296787;
        public static int tvName = 2131296788;
        public static int tvPacketsIn = 2131296789;
        public static int tvPacketsOut = 2131296790;
        public static int tvPrinterStatus = 2131296791;
        public static int tvProfile = 2131296792;
        public static int tvProfileName = 2131296793;
        public static int tvReportsTitle = 2131296794;
        public static int tvRouterIP = 2131296795;
        public static int tvRouterName = 2131296796;
        public static int tvStatus = 2131296797;
        public static int tvStorage = 2131296798;
        public static int tvTemperature = 2131296799;
        public static int tvTotalCards = 2131296800;
        public static int tvTotalUsers = 2131296801;
        public static int tvUpload = 2131296802;
        public static int tvUptime = 2131296803;
        public static int tvUserName = 2131296804;
        public static int tvVersion = 2131296805;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_about = 2131492892;
        public static int activity_active_users = 2131492893;
        public static int activity_cards = 2131492894;
        public static int activity_instant_card = 2131492895;
        public static int activity_main = 2131492896;
        public static int activity_manage_cards = 2131492897;
        public static int activity_reports = 2131492898;
        public static int activity_router_info = 2131492899;
        public static int activity_settings = 2131492900;
        public static int header_layout = 2131492917;
        public static int item_card = 2131492920;
        public static int item_device = 2131492921;
        public static int item_interface = 2131492922;
        public static int item_user = 2131492923;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_Skynet_tools = 2131820664;
        public static int Theme_Skynet_tools = 2131821170;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int file_paths = 2131951618;

        private xml() {
        }
    }

    private R() {
    }
}
