package com.landicorp.bluetooth;

/**
 * The outcome of one download step, read by the waiting downloader.
 */
enum DownloadState {
	DOWNLOAD_SEND_OK, DOWNLOAD_ERROR, DOWNLOAD_TIMEOUT, DOWNLOAD_RECEIVE
}
