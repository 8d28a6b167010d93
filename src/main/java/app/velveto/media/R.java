package app.velveto.media;

/**
 * R class mock.
 */
public final class R {

    private R() {}

    public static final class drawable {

        private drawable() {}

        public static int ic_actionbar_monocrome = 2131230953;
        public static int ic_launcher_icon = 2131230960;
        public static int ic_next_vector = 2131230968;
        public static int ic_play_vector = 2131230971;
        public static int ic_prev_vector = 2131230973;
        public static int ic_statusbar_logo = 2131230975;

    }

    public static final class string {
        private string() {}

        public static int msg_no_subscription_playback = 2131886247;
    }
}
