/*
 * Shared constants: the hour the broadcast day starts, intent argument keys, an strftime-style
 * date pattern for SQL, a SimpleDateFormat, and the allowed day offsets from -7 to 12.
 */
package com.meldalio.tv.core;

import java.text.SimpleDateFormat;

public class Constants {


    public static final int BROADCASTING_HOUR_START = 5;

    public static final String CATEGORY_MAIN = "main";

    public static final String ARG_CHANNEL_ID = "channelId";
    public static final String ARG_ENTITY_ID = "entityId";

    public static final String dateSqlFormat = "%Y-%m-%d";
    public static final SimpleDateFormat dateSQLformatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static final int MIN_DAY_OFFSET = -7;
    public static final int MAX_DAY_OFFSET = 12;
}
