package com.obmemex.nowtv.nmaf.mediaplayer;

/**
 * The stream downloader module of the Bitmovin player build (the one the app registers); its
 * downloads are played by NMAFMediaPlayerController through NMAFMediaPlayerPlaylistServer.
 */
public class NMAFStreamDownloaderBMV extends NMAFStreamDownloaderSQP
{
}
