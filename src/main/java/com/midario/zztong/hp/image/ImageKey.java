package com.midario.zztong.hp.image;

/** The qualification photos; toString() names the intent extra of each photo's path. */
public enum ImageKey {
    FRONT, BACK, INHAND, SHOPPIC, BUS_LIC
}
