package com.quavenia.im.util;

import java.io.FileInputStream;
import java.io.InputStream;

public final class FileTypeDetector {

    /**
     * The image type from the file's first bytes: "gif", "jpg", "png" or "bmp"; otherwise the
     * file name's extension in lower case, or "" without one.
     */
    public static String detect(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] head = new byte[8];
            int n = in.read(head);
            if (n >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
                return "gif";
            }
            if (n >= 3 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 && (head[2] & 0xff) == 0xFF) {
                return "jpg";
            }
            if (n >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
                return "png";
            }
            if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
                return "bmp";
            }
        } catch (Exception ignored) {
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
    }
}
