package com.midario.framework.swiper;

/**
 * The reader models. The int-array resource swipe_model holds these ordinals, and the
 * swiper_connect_state broadcast sends one as swiper_type, so the order must stay.
 */
public enum DeviceType {
    KOAL_VOICE,
    GJACK_VOICE_MAG,
    GJACK_VOICE_IC,
    BBPOS_VOICE,
    CMSET_VOICE,
    NEWLAND_VOICE_IC,
    KOAL_BLUETOOTH,
    NEWLAND_BLUETOOTH,
    M35_BLUETOOTH,
    ME31_BLUETOOTH,
    ME368_BLUETOOTH
}
