/*
 * Defines the action strings sent with analytics events and groups them into StringDef
 * annotations, one per category, which event constructors put on their action parameters. Each
 * constant appears in exactly one group, so the group decides which category an action belongs to.
 * The checks run only in lint; at runtime any String is accepted and stored as given.
 * HomePageEvent, AboutEvent and OrderEvent refer to their groups as GAEvents.HomePageEvent and so
 * on, a qualification needed because the nested annotations share names with those classes.
 */
package com.meldalio.tv.analytics.parent;

import android.support.annotation.StringDef;

/**
 * Silences unused-symbol warnings for constants that have no callers.
 */
@SuppressWarnings("unused")
public class GAEvents {
    /**
     * Reminder actions; the AlertsEvent group below lists all four.
     */
    public static final String EVENT_SEARCH_REMIND = "event_search_remind";
    public static final String EVENT_CREATE_REMIND = "event_create_remind";
    public static final String EVENT_CLICK_ON_REMIND = "event_click_on_remind";
    public static final String EVENT_DELETE_REMIND = "event_delete_remind";

    /**
     * Recording actions. The string is what gets sent, and its word order can differ from the
     * name: EVENT_CREATE_TV_RECORD sends "event_create_record_tv".
     */
    public static final String EVENT_CREATE_TV_RECORD = "event_create_record_tv";
    public static final String EVENT_CREATE_TV_GO_RECORD = "event_create_record_go_tv";
    public static final String EVENT_PLAY_RECORD = "event_play_record";
    public static final String EVENT_DELETE_RECORD = "event_delete_record";
    public static final String EVENT_CREATE_GO_RECORD = "event_create_record_go";
    public static final String EVENT_SELECT_TYPE = "event_select_type";
    public static final String EVENT_SELECT_DATE = "event_select_date";
    public static final String EVENT_SELECT_TIME = "event_select_time";
    public static final String EVENT_CLICK_ON_RECORD = "event_click_on_record";

    /**
     * EVENT_PLAYBACK_LIVE through EVENT_CHANGE_QUALITY, plus EVENT_VIDEO_SCROLL, belong to
     * LiveBroadcasting; the five constants between them belong elsewhere.
     */
    public static final String EVENT_PLAYBACK_LIVE = "event_playback_live";
    public static final String EVENT_PLAYBACK_TIMESHIFT = "event_playback_timeshift";
    public static final String EVENT_PLAYBACK_RECORDING = "event_playback_recording";
    public static final String EVENT_PLAYBACK_ARCHIVE = "event_playback_archive";
    public static final String EVENT_CLICK_ON_PLAY = "event_click_on_play";
    public static final String EVENT_CLICK_ON_PAUSE = "event_click_on_pause";
    public static final String EVENT_CLICK_ON_STOP = "event_click_on_stop";
    public static final String EVENT_CHANGE_VIDEO_RATIO = "event_change_video_ratio";
    public static final String EVENT_CHANGE_BRIGHTNESS = "event_change_brightness";
    public static final String EVENT_CHANGE_VOLUME = "event_change_volume";
    public static final String EVENT_CHANGE_QUALITY = "event_change_quality";
    /**
     * These five click actions, together with EVENT_CLICK_ON_CHANNEL_ICON declared further down,
     * form TVProgramEvent rather than LiveBroadcasting.
     */
    public static final String EVENT_CLICK_ON_SEARCH = "event_click_on_search";
    public static final String EVENT_CLICK_ON_BANNER = "event_click_on_banner";
    public static final String EVENT_CLICK_ON_GALLERY = "event_click_on_gallery";
    public static final String EVENT_CLICK_ON_CHANNEL_PROGRAM = "event_click_on_channel_program";
    public static final String EVENT_CLICK_ON_CHANNEL_PLAY = "event_click_on_channel_play";
    /**
     * Sent by VideoScroll with either a seek bar or a gesture label.
     */
    public static final String EVENT_VIDEO_SCROLL = "event_video_scroll";

    /**
     * Settings actions; with the favourites constants below and EVENT_LANGUAGE_CHANGED they make
     * up SettingsEvent.
     */
    public static final String EVENT_CLICK_ON_MORE = "event_click_on_more";
    public static final String EVENT_CLICK_ON_SETTING_ITEM = "event_click_on_setting_item";
    public static final String EVENT_CLICK_ON_DETAIL_CHANNEL = "event_click_on_detail_channel";
    public static final String EVENT_CLICK_ON_HELP = "event_click_on_help";
    public static final String EVENT_MY_DEVICE_DELETED = "event_my_device_deleted";

    /**
     * Favourites actions, which are also grouped under SettingsEvent.
     */
    public static final String EVENT_FAVOURITES_CHANNELS_COPY = "event_favourites_copy_channel";
    public static final String EVENT_FAVOURITES_CHANNELS_HELP = "event_favourites_help";
    public static final String EVENT_FAVOURITES_CHANNELS_CHANGE_POSITION = "event_favourites_channel_change_position";
    public static final String EVENT_FAVOURITES_CHANNELS_ON_CATEGORY_CLICK = "event_favourites_category_click";
    public static final String EVENT_FAVOURITES_CHANNELS_ORIGINAL_SETTINGS = "event_favourites_original_settings";
    public static final String EVENT_FAVOURITES_CHANNELS_ON_SEARCH_CLICK = "event_favourites_channel_search_click";

    /**
     * Home page actions; HomePageMenuClick sends EVENT_CLICK_ON_MENU and LiveChannelClick sends
     * EVENT_CLICK_ON_LIVE_CHANNEL.
     */
    public static final String EVENT_CLICK_ON_WHOLE_PROGRAM = "event_click_on_whole_program";
    public static final String EVENT_CLICK_ON_MENU = "event_click_on_menu";
    public static final String EVENT_CLICK_ON_LIVE_CHANNEL = "event_click_on_live_channel";

    /**
     * About screen actions, taken by the AboutEvent constructor.
     */
    public static final String EVENT_ABOUT_CLICK_ON_MAGIO_GO = "event_about_click_on_magio_go";
    public static final String EVENT_ABOUT_CLICK_ON_MAIN_FUNCTIONS = "event_about_click_on_main_functions";
    public static final String EVENT_ABOUT_CLICK_ON_ORDER = "event_about_click_on_order";

    /**
     * Order screen actions, taken by OrderEvent, which sends them without a label.
     */
    public static final String EVENT_ORDER_CLICK_ON_WANT_ORDER = "event_order_click_on_want_order";
    public static final String EVENT_ORDER_CLICK_ON_BACK = "event_order_click_on_back";
    public static final String EVENT_ORDER_CLICK_LOGIN = "event_order_click_login";
    public static final String EVENT_ORDER_CLICK_REGISTRATION = "event_order_click_registration";
    public static final String EVENT_ORDER_CLICK_ON_LINK = "event_order_click_on_link";
    public static final String EVENT_ORDER_CLICK_ON_HAVE_MAGIO_GO = "event_order_click_on_have_magio_go";
    public static final String EVENT_ORDER_CLICK_ON_SHOP_LIST = "event_order_click_on_shop_list";
    public static final String EVENT_ORDER_SELECT_MAGIO_TV = "event_order_select_magio_tv";
    public static final String EVENT_ORDER_SELECT_MAGIO_GO = "event_order_select_magio_go";
    public static final String EVENT_ORDER_SELECT_HAPPY_FEE = "event_order_select_happy_fee";

    /**
     * These are declared apart from their groups: the first belongs to SettingsEvent and the
     * second to TVProgramEvent.
     */
    public static final String EVENT_LANGUAGE_CHANGED = "event_language_changed";
    public static final String EVENT_CLICK_ON_CHANNEL_ICON = "event_click_on_channel_icon";

    /**
     * Each annotation lists the actions lint accepts for one category. A new action must be added
     * both as a constant and to its group, or annotated callers get lint errors.
     */
    @StringDef({EVENT_SEARCH_REMIND, EVENT_CREATE_REMIND, EVENT_CLICK_ON_REMIND, EVENT_DELETE_REMIND})
    public @interface AlertsEvent {

    }

    /**
     * Used by RecordEvent and CreateRecordEvent; the order within the list has no effect.
     */
    @StringDef({EVENT_CREATE_TV_RECORD, EVENT_CREATE_TV_GO_RECORD, EVENT_PLAY_RECORD, EVENT_DELETE_RECORD,
            EVENT_CREATE_GO_RECORD, EVENT_SELECT_TYPE, EVENT_SELECT_TIME, EVENT_SELECT_DATE, EVENT_CLICK_ON_RECORD})
    public @interface RecordEvent {

    }

    /**
     * Used by LiveBroadcastingEvent, which ChangeVideoRatio and VideoScroll extend.
     */
    @StringDef({EVENT_PLAYBACK_ARCHIVE, EVENT_PLAYBACK_LIVE, EVENT_PLAYBACK_RECORDING, EVENT_PLAYBACK_TIMESHIFT,
            EVENT_CLICK_ON_PLAY, EVENT_CLICK_ON_PAUSE, EVENT_CLICK_ON_STOP, EVENT_CHANGE_VIDEO_RATIO, EVENT_CHANGE_VOLUME,
            EVENT_CHANGE_BRIGHTNESS, EVENT_CHANGE_QUALITY, EVENT_VIDEO_SCROLL})
    public @interface LiveBroadcasting {

    }

    @StringDef({EVENT_CLICK_ON_SEARCH, EVENT_CLICK_ON_BANNER, EVENT_CLICK_ON_GALLERY, EVENT_CLICK_ON_CHANNEL_PROGRAM,
            EVENT_CLICK_ON_CHANNEL_PLAY, EVENT_CLICK_ON_CHANNEL_ICON})
    public @interface TVProgramEvent {

    }

    /**
     * Used by HomePageEvent and holds the three home page actions.
     */
    @StringDef({EVENT_CLICK_ON_LIVE_CHANNEL, EVENT_CLICK_ON_WHOLE_PROGRAM, EVENT_CLICK_ON_MENU})
    public @interface HomePageEvent {

    }

    /**
     * Settings and favourites actions together, twelve in all.
     */
    @StringDef({EVENT_CLICK_ON_MORE, EVENT_CLICK_ON_SETTING_ITEM, EVENT_CLICK_ON_DETAIL_CHANNEL, EVENT_CLICK_ON_HELP, EVENT_MY_DEVICE_DELETED,
            EVENT_FAVOURITES_CHANNELS_COPY, EVENT_FAVOURITES_CHANNELS_HELP, EVENT_FAVOURITES_CHANNELS_CHANGE_POSITION, EVENT_FAVOURITES_CHANNELS_ON_SEARCH_CLICK,
            EVENT_FAVOURITES_CHANNELS_ON_CATEGORY_CLICK, EVENT_FAVOURITES_CHANNELS_ORIGINAL_SETTINGS, EVENT_LANGUAGE_CHANGED})
    public @interface SettingsEvent {

    }

    /**
     * Used by AboutEvent for its three about screen actions.
     */
    @StringDef({EVENT_ABOUT_CLICK_ON_MAGIO_GO, EVENT_ABOUT_CLICK_ON_MAIN_FUNCTIONS, EVENT_ABOUT_CLICK_ON_ORDER})
    public @interface AboutEvent {

    }

    /**
     * Used by OrderEvent for its ten order screen actions.
     */
    @StringDef({EVENT_ORDER_CLICK_ON_WANT_ORDER, EVENT_ORDER_CLICK_ON_BACK, EVENT_ORDER_CLICK_LOGIN, EVENT_ORDER_CLICK_REGISTRATION,
            EVENT_ORDER_CLICK_ON_LINK, EVENT_ORDER_CLICK_ON_HAVE_MAGIO_GO, EVENT_ORDER_CLICK_ON_SHOP_LIST, EVENT_ORDER_SELECT_MAGIO_TV,
            EVENT_ORDER_SELECT_MAGIO_GO, EVENT_ORDER_SELECT_HAPPY_FEE})
    public @interface OrderEvent {

    }
}
