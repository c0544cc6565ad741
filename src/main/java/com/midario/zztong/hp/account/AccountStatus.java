package com.midario.zztong.hp.account;

/** Review state of the merchant's qualification papers. */
public enum AccountStatus {
    /** Not uploaded yet (or rejected: must be uploaded again). */
    NOUPLOAD,
    /** Uploaded, under review. */
    CHECKING,
    /** Approved. */
    SUCCESS
}
