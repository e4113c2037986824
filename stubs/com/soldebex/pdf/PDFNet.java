// Stand-in for the PDF engine's start-up (the engine's library can't be had). The engine checks a licence key when
// it starts; this stand-in has no key to check against, so it refuses every key.
package com.soldebex.pdf;

import com.soldebex.common.PDFNetException;

public class PDFNet {
    private static String tempPath;
    private static String persistentCachePath;

    public static void setTempPath(String path) {
        tempPath = path;
    }

    public static void setPersistentCachePath(String path) {
        persistentCachePath = path;
    }

    public static void initialize(String licenseKey) {
        throw new PDFNetException("Invalid license", 0L, "PDFNet", "initialize", "the licence key is not valid");
    }
}
