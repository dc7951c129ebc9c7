package com.talsarel.drspeaker.service;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * The app's expansion file download service, running on the stand-in DownloaderService.
 */
public class DrSpeakerDownloaderService extends DownloaderService {
}
