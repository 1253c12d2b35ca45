package com.telvanex.voplayer;

/**
 * A secondary content played beside the main one.
 */
public class VOSecondaryContent {
}
