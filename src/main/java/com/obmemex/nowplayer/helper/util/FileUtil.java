/*
 * Copies streams into files, finds the public downloads folder and a per-app folder on external
 * storage, and builds timestamped file names from a MIME type. Callers get the single instance
 * through getSharedInstance, which also fills the static MIME lookup maps on first use.
 * randomFileName reads those maps, so it depends on that call having run. The two
 * writeFromInputStream overloads form one path: the File variant opens the output stream and hands
 * off to the OutputStream variant, which copies the data and closes both streams. Failures are
 * printed rather than thrown.
 */
package com.obmemex.nowplayer.helper.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class FileUtil {
    /**
     * Created lazily by getSharedInstance; no other shown code assigns it.
     */
    private static FileUtil sharedInstance = null;

    public static FileUtil getSharedInstance() {
        if (sharedInstance == null)
            sharedInstance = new FileUtil();
        // The maps are filled here rather than in a constructor, so any caller that gets the
        // shared instance also leaves randomFileName with a populated lookup.
        if (contentTypeToExtensionMapper == null || extensionToContentTypeMapper == null)
            init();
        return sharedInstance;

    }


    /**
     * Opens the target file, creating or truncating it, and delegates the copy. If opening fails,
     * the input stream is closed here, because the delegate that would otherwise close it is never
     * reached.
     */
    public void writeFromInputStream(File fileDir, InputStream is) {
        try {
            writeFromInputStream(new FileOutputStream(fileDir), is);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (is != null)
                    is.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read reports end of stream (-1). Only the count actually
     * read is written, so a short final chunk adds no stale bytes from the buffer. Any exception
     * is printed and swallowed, so the caller cannot tell a partial copy from a full one. The
     * finally block closes the output stream, then the input stream, whether or not the copy
     * succeeded.
     */
    public void writeFromInputStream(OutputStream os, InputStream is) {
        try {
            byte[] data = new byte[1024];
            int count = 0;
            while ((count = is.read(data)) > 0) {
                os.write(data, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null)
                    os.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, unlike the other helpers, so it can be called without the shared instance; it
     * returns the shared public Downloads directory.
     */
    public static File downloadRoot() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public File appRoot(Context context) {
        // Places a folder named after the app's package directly under the external storage root,
        // as <root>/<package name>.
        File root = new File(Environment.getExternalStorageDirectory(), context.getApplicationInfo().packageName);
        // Creates the folder and any missing parents on first use; the File is returned whether or
        // not creation succeeded.
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }

    public String randomFileName(String mimeType) {
        // Builds File_, then the current time formatted as yyyyMMddHHmmss (14 digits), then a dot
        // and the extension mapped from mimeType; image/png gives File_, 14 digits and .png. Names
        // differ only to the second, so two calls for the same type within one second return the
        // same name.
        return "File_" + DateUtil.formatCustomTime(DateUtil.getNow(), "yyyyMMddHHmmss") + "." + contentTypeToExtensionMapper.get(mimeType);
    }

    /**
     * Lookup tables from MIME type to extension and back; both are static and shared by every
     * instance.
     */
    private static HashMap<String, String> contentTypeToExtensionMapper, extensionToContentTypeMapper;

    /**
     * Rebuilds both maps from scratch. Several MIME types are put more than once with different
     * extensions, and a later put replaces the earlier value, so each type keeps the last
     * extension listed: image/jpeg ends up as jpg and image/tiff as tif.
     */
    private static void init() {
        contentTypeToExtensionMapper = new HashMap<String, String>();
        extensionToContentTypeMapper = new HashMap<String, String>();
        contentTypeToExtensionMapper.put("text/plain", "txt");
        contentTypeToExtensionMapper.put("text/html", "htm");
        contentTypeToExtensionMapper.put("text/html", "html");
        contentTypeToExtensionMapper.put("text/html", "php");
        contentTypeToExtensionMapper.put("text/css", "css");

        contentTypeToExtensionMapper.put("application/javascript", "js");
        contentTypeToExtensionMapper.put("application/json", "json");
        contentTypeToExtensionMapper.put("application/xml", "xml");
        contentTypeToExtensionMapper.put("application/x-shockwave-flash", "swf");
        contentTypeToExtensionMapper.put("video/x-flv", "flv");


        contentTypeToExtensionMapper.put("image/png", "png");
        contentTypeToExtensionMapper.put("image/jpeg", "jpe");
        contentTypeToExtensionMapper.put("image/jpeg", "jpeg");
        contentTypeToExtensionMapper.put("image/jpeg", "jpg");
        contentTypeToExtensionMapper.put("image/gif", "gif");
        contentTypeToExtensionMapper.put("image/bmp", "bmp");
        contentTypeToExtensionMapper.put("image/vnd.microsoft.icon", "ico");
        contentTypeToExtensionMapper.put("image/tiff", "tiff");
        contentTypeToExtensionMapper.put("image/tiff", "tif");
        contentTypeToExtensionMapper.put("image/svg+xml", "svg");
        contentTypeToExtensionMapper.put("image/svg+xml", "svgz");

        contentTypeToExtensionMapper.put("application/zip", "zip");
        contentTypeToExtensionMapper.put("application/x-rar-compressed", "rar");
        contentTypeToExtensionMapper.put("application/x-msdownload", "exe");
        contentTypeToExtensionMapper.put("application/x-msdownload", "msi");
        contentTypeToExtensionMapper.put("application/vnd.ms-cab-compressed", "cab");


        contentTypeToExtensionMapper.put("audio/mpeg", "mp3");
        contentTypeToExtensionMapper.put("video/quicktime", "qt");
        contentTypeToExtensionMapper.put("video/quicktime", "mov");

        contentTypeToExtensionMapper.put("application/pdf", "pdf");
        contentTypeToExtensionMapper.put("image/vnd.adobe.photoshop", "psd");
        contentTypeToExtensionMapper.put("application/postscript", "ai");
        contentTypeToExtensionMapper.put("application/postscript", "eps");
        contentTypeToExtensionMapper.put("application/postscript", "ps");


        contentTypeToExtensionMapper.put("application/msword", "doc");
        contentTypeToExtensionMapper.put("application/rtf", "rtf");
        contentTypeToExtensionMapper.put("application/vnd.ms-excel", "xls");
        contentTypeToExtensionMapper.put("application/vnd.ms-powerpoint", "ppt");
        contentTypeToExtensionMapper.put("application/vnd.oasis.opendocument.text", "odt");
        contentTypeToExtensionMapper.put("application/vnd.oasis.opendocument.spreadsheet", "ods");


        // The reverse map has no such overwriting, because every extension is its own key, so jpe,
        // jpeg and jpg all resolve to image/jpeg.
        extensionToContentTypeMapper.put("txt", "text/plain");
        extensionToContentTypeMapper.put("htm", "text/html");
        extensionToContentTypeMapper.put("html", "text/html");
        extensionToContentTypeMapper.put("php", "text/html");
        extensionToContentTypeMapper.put("css", "text/css");

        extensionToContentTypeMapper.put("js", "application/javascript");
        extensionToContentTypeMapper.put("json", "application/json");
        extensionToContentTypeMapper.put("xml", "application/xml");
        extensionToContentTypeMapper.put("swf", "application/x-shockwave-flash");
        extensionToContentTypeMapper.put("flv", "video/x-flv");


        extensionToContentTypeMapper.put("png", "image/png");
        extensionToContentTypeMapper.put("jpe", "image/jpeg");
        extensionToContentTypeMapper.put("jpeg", "image/jpeg");
        extensionToContentTypeMapper.put("jpg", "image/jpeg");
        extensionToContentTypeMapper.put("gif", "image/gif");
        extensionToContentTypeMapper.put("bmp", "image/bmp");
        extensionToContentTypeMapper.put("ico", "image/vnd.microsoft.icon");
        extensionToContentTypeMapper.put("tiff", "image/tiff");
        extensionToContentTypeMapper.put("tif", "image/tiff");
        extensionToContentTypeMapper.put("svg", "image/svg+xml");
        extensionToContentTypeMapper.put("svgz", "image/svg+xml");

        extensionToContentTypeMapper.put("zip", "application/zip");
        extensionToContentTypeMapper.put("rar", "application/x-rar-compressed");
        extensionToContentTypeMapper.put("exe", "application/x-msdownload");
        extensionToContentTypeMapper.put("msi", "application/x-msdownload");
        extensionToContentTypeMapper.put("cab", "application/vnd.ms-cab-compressed");


        extensionToContentTypeMapper.put("mp3", "audio/mpeg");
        extensionToContentTypeMapper.put("qt", "video/quicktime");
        extensionToContentTypeMapper.put("mov", "video/quicktime");

        extensionToContentTypeMapper.put("pdf", "application/pdf");
        extensionToContentTypeMapper.put("psd", "image/vnd.adobe.photoshop");
        extensionToContentTypeMapper.put("ai", "application/postscript");
        extensionToContentTypeMapper.put("eps", "application/postscript");
        extensionToContentTypeMapper.put("ps", "application/postscript");


        extensionToContentTypeMapper.put("doc", "application/msword");
        extensionToContentTypeMapper.put("rtf", "application/rtf");
        extensionToContentTypeMapper.put("xls", "application/vnd.ms-excel");
        extensionToContentTypeMapper.put("ppt", "application/vnd.ms-powerpoint");
        extensionToContentTypeMapper.put("odt", "application/vnd.oasis.opendocument.text");
        extensionToContentTypeMapper.put("ods", "application/vnd.oasis.opendocument.spreadsheet");

    }


}
