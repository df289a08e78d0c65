// Stand-in for the VisualOn OSMP player SDK: the player's event listener and its event ids.
package com.visualon.OSMPPlayer;

public interface VOCommonPlayerListener {

    /** Events posted to onVOEvent; nParam1/nParam2 carry what each event describes. */
    enum VO_OSMP_CB_EVENT_ID {
        VO_OSMP_CB_ERROR(0x100),
        VO_OSMP_CB_PLAY_COMPLETE(0x101),
        VO_OSMP_CB_SEEK_COMPLETE(0x102),
        VO_OSMP_CB_VIDEO_RENDER_START(0x103),
        VO_OSMP_CB_VIDEO_ASPECT_RATIO(0x104),
        VO_OSMP_CB_VIDEO_SIZE_CHANGED(0x105),
        VO_OSMP_CB_AUDIO_START_BUFFER(0x106),
        VO_OSMP_CB_AUDIO_STOP_BUFFER(0x107),
        VO_OSMP_CB_VIDEO_START_BUFFER(0x108),
        VO_OSMP_CB_VIDEO_STOP_BUFFER(0x109),
        VO_OSMP_CB_CODEC_NOT_SUPPORT(0x10A),
        VO_OSMP_CB_LICENSE_FAIL(0x10B),
        VO_OSMP_CB_SEI_INFO(0x10C),
        VO_OSMP_CB_ANALYTICS_INFO(0x10D),
        VO_OSMP_SRC_CB_OPEN_FINISHED(0x200),
        VO_OSMP_SRC_CB_SEEK_COMPLETE(0x201),
        VO_OSMP_SRC_CB_CONNECTION_FAIL(0x202),
        VO_OSMP_SRC_CB_CONNECTION_REJECTED(0x203),
        VO_OSMP_SRC_CB_DOWNLOAD_FAIL(0x204),
        VO_OSMP_SRC_CB_DOWNLOAD_FAIL_WAITING_RECOVER(0x205),
        VO_OSMP_SRC_CB_DOWNLOAD_FAIL_RECOVER_SUCCESS(0x206),
        VO_OSMP_SRC_CB_PLAYLIST_PARSE_ERR(0x207),
        VO_OSMP_SRC_CB_NOT_APPLICABLE_MEDIA(0x208),
        VO_OSMP_SRC_CB_DRM_FAIL(0x209),
        VO_OSMP_SRC_CB_DRM_NOT_SECURE(0x20A),
        VO_OSMP_SRC_CB_DRM_AV_OUT_FAIL(0x20B),
        VO_OSMP_SRC_CB_PD_DOWNLOAD_POSITION(0x20C),
        VO_OSMP_SRC_CB_PD_BUFFERING_PERCENT(0x20D),
        VO_OSMP_SRC_CB_BA_HAPPENED(0x20E),
        VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO(0x20F),
        VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR(0x210),
        VO_OSMP_SRC_CB_ADAPTIVE_STREAM_WARNING(0x211);

        private final int value;

        VO_OSMP_CB_EVENT_ID(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    enum VO_OSMP_CB_SYNC_EVENT_ID {
    }

    /** nParam1 of VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO. */
    enum VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT {
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE(1),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE(2);

        private final int value;

        VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT(int value) {
            this.value = value;
        }

        public static VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT valueOf(int value) {
            for (VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT event : values()) {
                if (event.value == value)
                    return event;
            }
            return null;
        }
    }

    /** nParam2 of a media type change. */
    enum VO_OSMP_AVAILABLE_TRACK_TYPE {
        VO_OSMP_AVAILABLE_PUREAUDIO(1),
        VO_OSMP_AVAILABLE_PUREVIDEO(2),
        VO_OSMP_AVAILABLE_AUDIOVIDEO(3);

        private final int value;

        VO_OSMP_AVAILABLE_TRACK_TYPE(int value) {
            this.value = value;
        }

        public static VO_OSMP_AVAILABLE_TRACK_TYPE valueOf(int value) {
            for (VO_OSMP_AVAILABLE_TRACK_TYPE type : values()) {
                if (type.value == value)
                    return type;
            }
            return null;
        }
    }

    /** nParam1 of VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_ERROR. */
    enum VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT {
        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_PARSEFAIL(1),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_PLAYLIST_UNSUPPORTED(2),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_UNSUPPORTED(3),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DOWNLOADFAIL(4),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_DRMLICENSEERROR(5),
        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT_STREAMING_VOLIBLICENSEERROR(6);

        private final int value;

        VO_OSMP_SRC_ADAPTIVE_STREAMING_ERROR_EVENT(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object obj);

    VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID nID, int nParam1, int nParam2, Object obj);
}
