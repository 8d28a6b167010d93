package androidx.recyclerview;

/**
 * Resource class.
 * A helper class containing references to the values of each compiled resource type.
 */
public final class R
{
    /**
     * Styleable resource identifiers.
     */
    public static final class styleable {

        /**
         * Empty default constructor.
         */
        private styleable()
        { }

        /**
         * Index of the android:orientation attribute in {@link #RecyclerView}.
         */
        public static int RecyclerView_android_orientation;

        /**
         * Index of the android:clipToPadding attribute in {@link #RecyclerView}.
         */
        public static int RecyclerView_android_clipToPadding = 0x0000001;

        /**
         * Index of the android:descendantFocusability attribute in {@link #RecyclerView}.
         */
        public static int RecyclerView_android_descendantFocusability = 0x0000002;

        /**
         * Index of the fastScrollEnabled attribute in {@link #RecyclerView}.
         */
        public static int RecyclerView_fastScrollEnabled = 0x0000003;

        /**
         * Index of the fastScrollHorizontalThumbDrawable attribute in {@link #RecyclerView}.
         */
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 0x0000004;

        /**
         * Index of the fastScrollHorizontalTrackDrawable attribute in {@link #RecyclerView}.
         */
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 0x0000005;

        /**
         * Index of the fastScrollVerticalThumbDrawable attribute in {@link #RecyclerView}.
         */
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 0x0000006;

        /**
         * Index of the fastScrollVerticalTrackDrawable attribute in {@link #RecyclerView}.
         */
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 0x0000007;

        /**
         * Index of the layoutManager attribute in {@link #RecyclerView}.
         */
        public static int RecyclerView_layoutManager = 0x0000008;

        /**
         * Index of the reverseLayout attribute in {@link #RecyclerView}.
         */
        public static int RecyclerView_reverseLayout = 0x0000009;

        /**
         * Index of the spanCount attribute in {@link #RecyclerView}.
         */
        public static int RecyclerView_spanCount = 0x000000a;

        /**
         * Index of the stackFromEnd attribute in {@link #RecyclerView}.
         */
        public static int RecyclerView_stackFromEnd = 0x000000b;

        /**
         * The styleable array.
         */
        public static int[] RecyclerView = { 0x010100c4, 0x010100eb, 0x010100f1, 0x7f0401d4, 0x7f0401d5, 0x7f0401d6, 0x7f0401d7, 0x7f0401d8, 0x7f04026f, 0x7f04039f, 0x7f0403e6, 0x7f0403f1 } ;
    }

    /**
     * Attribute resource identifiers.
     */
    public static final class attr
    {
        /**
         * Empty default constructor.
         */
        private attr ()
        { }

        public static int fastScrollEnabled = 0x7f0401d4;
        public static int fastScrollHorizontalThumbDrawable = 0x7f0401d5;
        public static int fastScrollHorizontalTrackDrawable = 0x7f0401d6;
        public static int fastScrollVerticalThumbDrawable = 0x7f0401d7;
        public static int fastScrollVerticalTrackDrawable = 0x7f0401d8;
        public static int layoutManager = 0x7f04026f;
        public static int reverseLayout = 0x7f04039f;
        public static int recyclerViewStyle = 0x7f040397;
        public static int spanCount = 0x7f0403e6;
        public static int stackFromEnd = 0x7f0403f1;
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

        public static int fastscroll_default_thickness = 0x7f0700b3;
        public static int fastscroll_margin = 0x7f0700b4;
        public static int fastscroll_minimum_range = 0x7f0700b5;
        public static int item_touch_helper_max_drag_scroll_per_frame = 0x7f0700bd;
        public static int item_touch_helper_swipe_escape_max_velocity = 0x7f0700be;
        public static int item_touch_helper_swipe_escape_velocity = 0x7f0700bf;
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

        public static int item_touch_helper_previous_elevation = 0x7f0a011b;
    }
}
