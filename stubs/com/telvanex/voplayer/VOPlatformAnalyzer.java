// Stand-in for the vendor SDK's CPU and platform probing.
package com.telvanex.voplayer;

public class VOPlatformAnalyzer {
    public static boolean isMultithreadDecodingSupported() {
        return Runtime.getRuntime().availableProcessors() > 1;
    }

    public static boolean supportsMultithreadDecoding() {
        return isMultithreadDecodingSupported();
    }
}
