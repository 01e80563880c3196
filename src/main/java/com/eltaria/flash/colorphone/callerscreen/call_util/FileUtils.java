package com.eltaria.flash.colorphone.callerscreen.call_util;

import android.text.TextUtils;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
    /**
     * The local file of a theme video. A local path stays itself; a remote URL maps to one file
     * under the app's files folder, named by the URL's MD5; empty gives null.
     */
    public static String getLocalPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return url;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return ThemePaths.filesDirPath + "/video/" + String.format("%032x", new BigInteger(1, digest)) + ".mp4";
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates the parent folders of path and returns path.
     */
    public static String preparePath(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return path;
    }
}
