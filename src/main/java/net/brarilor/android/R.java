package net.brarilor.android;

public final class R {
  private R() {
  }

  public static final class attr {
    public static int bannerWidgetId;

    public static int smoothieWidgetId;

    private attr() {
    }

    static {
      bannerWidgetId = 2130968695;
      smoothieWidgetId = 2130969925;
    }
  }

  public static final class color {
    public static int preroll_learn_more_button_background;

    public static int preroll_skip_button_background;

    private color() {
    }

    static {
      preroll_learn_more_button_background = 2131100430;
      preroll_skip_button_background = 2131100431;
    }
  }

  public static final class dimen {
    public static int player_icon_corner_radius;

    public static int player_icon_margin;

    public static int player_icon_padding;

    public static int player_icon_size;

    public static int smoothie_button_horizontal_padding;

    public static int smoothie_button_vertical_padding;

    public static int smoothie_desc_horizontal_margin;

    public static int sticky_smoothie_corner_radius;

    public static int brarilor_icon_padding;

    private dimen() {
    }

    static {
      player_icon_corner_radius = 2131165992;
      player_icon_margin = 2131165993;
      player_icon_padding = 2131165994;
      player_icon_size = 2131165995;
      smoothie_button_horizontal_padding = 2131166023;
      smoothie_button_vertical_padding = 2131166024;
      smoothie_desc_horizontal_margin = 2131166025;
      sticky_smoothie_corner_radius = 2131166033;
      brarilor_icon_padding = 2131166034;
    }
  }

  public static final class drawable {
    public static int bg_circle;

    public static int bg_collapse_top_left_rounded_corner;

    public static int bg_rounded_corner;

    public static int bg_video_rounded_corner;

    public static int circular_progress_bar;

    public static int ic_arrow_down;

    public static int ic_close;

    public static int ic_swipe_up;

    public static int ic_volume_off;

    public static int ic_volume_on;

    public static int brarilor_close;

    public static int brarilor_open;

    private drawable() {
    }

    static {
      bg_circle = 2131230868;
      bg_collapse_top_left_rounded_corner = 2131230870;
      bg_rounded_corner = 2131230875;
      bg_video_rounded_corner = 2131230877;
      circular_progress_bar = 2131230973;
      ic_arrow_down = 2131231115;
      ic_close = 2131231143;
      ic_swipe_up = 2131231396;
      ic_volume_off = 2131231414;
      ic_volume_on = 2131231415;
      brarilor_close = 2131231625;
      brarilor_open = 2131231626;
    }
  }

  public static final class font {
    public static int regular;

    private font() {
    }

    static {
      regular = 2131296259;
    }
  }

  public static final class id {
    public static int bg;

    public static int bottomLine;

    public static int close;

    public static int end;

    public static int ivClose;

    public static int ivCollapse;

    public static int ivLogo;

    public static int ivLogoBrarilor;

    public static int ivVolume;

    public static int motionLayout;

    public static int progressBar;

    public static int smoothieView;

    public static int start;

    public static int tvButton;

    public static int tvDesc;

    public static int tvSwipeUp;

    public static int tvTitle;

    public static int tvWeb;

    public static int videoView;

    public static int videoViewContainer;

    private id() {
    }

    static {
      bg = 2131361944;
      bottomLine = 2131361950;
      close = 2131362041;
      end = 2131362165;
      ivClose = 2131362346;
      ivCollapse = 2131362347;
      ivLogo = 2131362348;
      ivLogoBrarilor = 2131362349;
      ivVolume = 2131362350;
      motionLayout = 2131362424;
      progressBar = 2131362620;
      smoothieView = 2131362817;
      start = 2131362846;
      tvButton = 2131362959;
      tvDesc = 2131362960;
      tvSwipeUp = 2131362961;
      tvTitle = 2131362962;
      tvWeb = 2131362963;
      videoView = 2131363008;
      videoViewContainer = 2131363009;
    }
  }

  public static final class layout {
    public static int activity_interstitial_ad;

    public static int sticky_smoothie_layout;

    private layout() {
    }

    static {
      activity_interstitial_ad = 2131558436;
      sticky_smoothie_layout = 2131558700;
    }
  }

  public static final class string {
    public static int preroll_learn_more;

    public static int prerollـskip;

    private string() {
    }

    static {
      preroll_learn_more = 2131952169;
      prerollـskip = 2131952170;
    }
  }

  public static final class styleable {
    public static int BannerView_bannerWidgetId;

    public static int[] BannerView;

    public static int SmoothieView_smoothieWidgetId;

    public static int[] SmoothieView;

    private styleable() {
    }

    static {
      int[] attrs = new int[1];
      attrs[0] = 2130968695;
      BannerView = attrs;
      attrs = new int[1];
      attrs[0] = 2130969925;
      SmoothieView = attrs;
    }
  }

  public static final class xml {
    public static int sticky_smoothie_layout_scene;

    private xml() {
    }

    static {
      sticky_smoothie_layout_scene = 2132148225;
    }
  }
}
