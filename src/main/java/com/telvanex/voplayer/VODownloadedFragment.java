package com.telvanex.voplayer;

/**
 * A media fragment the engine has downloaded.
 */
public class VODownloadedFragment {
}
