package app.velveto;

/**
 * Resource class.
 * A helper class containing references to the values of each compiled resource type (string, layout, etc.).
 */
public final class R
{
    /**
     * Boolean resource identifiers.
     */
    public static final class bool {

        /**
         * Empty default constructor.
         */
        private bool()
        { }

        public static int end_with_task = 0x7f050005;
    }

    /**
     * Color resource identifiers.
     */
    public static final class color
    {
        /**
         * Empty default constructor.
         */
        private color ()
        { }

        public static int colorAccent = 0x7f06002d;
        public static int colorPrimary = 0x7f06002e;
        public static int colorPrimaryDark = 0x7f06002f;
        public static int dsrBackgroundColor = 0x7f06005a;
        public static int dsrPrimaryColor = 0x7f06005b;
        public static int white = 0x7f0602f2;
    }

    /**
     * Dimension resource identifiers.
     */
    public static final class dimen
    {
        /**
         * Empty default constructor.
         */
        private dimen ()
        { }

        public static int modal_padding = 0x7f07024f;
    }

    /**
     * View id resource identifiers.
     */
    public static final class id
    {
        /**
         * Empty default constructor.
         */
        private id ()
        { }

        public static int ctlUiView = 0x7f0a0087;
        public static int ctrlActivityIndicator = 0x7f0a0088;
    }

    /**
     * Layout resource identifiers.
     */
    public static final class layout
    {
        /**
         * Empty default constructor.
         */
        private layout()
        { }

        public static int activity_indicator = 0x7f0d001c;

        public static int activity_main = 0x7f0d001d;
    }

    /**
     * Mipmap resource identifiers.
     */
    public static final class mipmap
    {
        /**
         * Empty default constructor.
         */
        private mipmap ()
        { }

        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_full = 0x7f0f0001;
        public static int ic_launcher_icon = 0x7f0f0002;
        public static int ic_launcher_icon_round = 0x7f0f0003;
        public static int ic_launcher_round = 0x7f0f0004;
    }

    /**
     * String resource identifiers.
     */
    public static final class string
    {
        /**
         * Empty default constructor.
         */
        private string ()
        { }

        public static int app_name = 0x7f12001c;

        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f120029;

        public static int default_web_client_id = 0x7f12002c;

        public static int ex_promise_fulfilled = 0x7f12002f;

        public static int ex_webview_not_present = 0x7f120030;

        public static int gcm_defaultSenderId = 0x7f12006c;

        public static int google_api_key = 0x7f12006d;

        public static int google_app_id = 0x7f12006e;

        public static int google_crash_reporting_api_key = 0x7f12006f;

        public static int google_storage_bucket = 0x7f120070;

        public static int lbl_dismiss = 0x7f120074;

        public static int lbl_no = 0x7f120075;

        public static int lbl_update = 0x7f120076;

        public static int lbl_yes = 0x7f120077;

        public static int msg_acknowledge_error = 0x7f1200a3;

        public static int msg_no_product_info = 0x7f1200a4;
        public static int msg_no_restore_info = 0x7f1200a5;
        public static int msg_no_subscription_download = 0x7f1200a6;
        public static int msg_no_subscription_playback = 0x7f1200a7;
        public static int msg_purchase_error = 0x7f1200a8;
        public static int msg_purchase_failed = 0x7f1200a9;
        public static int msg_purchase_success = 0x7f1200aa;
        public static int msg_try_restore_purchase = 0x7f1200ab;

        public static int msg_update_available = 0x7f1200ac;
        public static int msg_update_required = 0x7f1200ad;

        public static int project_id = 0x7f1200f1;

        public static int risk_agreement = 0x7f1200f2;

        public static int risk_agreement_link = 0x7f1200f3;

        public static int title_error = 0x7f1200fb;

        public static int title_info = 0x7f1200fc;

        public static int title_products = 0x7f1200fd;

        public static int title_update_available = 0x7f1200fe;

        public static int title_update_required = 0x7f1200ff;

        public static int title_warning = 0x7f120100;
    }

    /**
     * Drawable resource identifiers.
     */
    public static final class drawable
    {
        /**
         * Empty default constructor.
         */
        private drawable ()
        { }

        public static int custom_progress_bar = 0x7f080082;

        public static int dialog_bg = 0x7f080088;

        public static int ic_actionbar_monocrome = 0x7f0800e9;

        public static int ic_launcher_background = 0x7f0800ee;

        public static int ic_launcher_foreground = 0x7f0800ef;

        public static int ic_launcher_icon = 0x7f0800f0;

        public static int ic_next_vector = 0x7f0800f8;

        public static int ic_pause_vector = 0x7f0800f9;

        public static int ic_pause_with_ring = 0x7f0800fa;

        public static int ic_play_vector = 0x7f0800fb;

        public static int ic_play_with_ring = 0x7f0800fc;

        public static int ic_prev_vector = 0x7f0800fd;

        public static int ic_statusbar_logo = 0x7f0800ff;

        public static int launch_screen_background = 0x7f080100;

        public static int launch_screen_icon = 0x7f080101;

        public static int launcher_background = 0x7f080102;

        public static int launcher_icon = 0x7f080103;

        public static int splash = 0x7f080154;
     }

    /**
     * Style resource identifiers.
     */
    public static final class style
    {
        /**
         * Empty default constructor.
         */
        private style ()
        { }

        public static int AlertDialogCustom = 0x7f130002;

        public static int AppTheme = 0x7f13000a;

        public static int AppTheme_NoActionBar = 0x7f13000b;

        public static int AppTheme_UiView = 0x7f13000c;

        public static int CustomProgressStyle = 0x7f130120;

        public static int LaunchTheme = 0x7f130141;
    }

    /**
     * XML resource identifiers.
     */
    public static final class xml
    {
        /**
         * Empty default constructor.
         */
        private xml ()
        { }

        public static int data_extraction_rules = 0x7f150000;
    }

    /**
     * Empty default constructor.
     */
    private R()
    { }
}
