// Stand-in for the loader of the native player engine (the engine stand-in needs no library).
package com.telvanex.common;

public class VOLibraryLoader {
    private static boolean loaded = false;

    public static synchronized boolean loadLibrary() {
        loaded = true;
        return loaded;
    }

    public static boolean isLoaded() {
        return loaded;
    }
}
