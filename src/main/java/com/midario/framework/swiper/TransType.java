package com.midario.framework.swiper;

/**
 * NORMAL_TRANS formats account and amount as hex before the reader encrypts them; SUPER_TRANS
 * hex-encodes the text itself and shows no amount on the reader.
 */
public enum TransType {
    NORMAL_TRANS,
    SUPER_TRANS
}
