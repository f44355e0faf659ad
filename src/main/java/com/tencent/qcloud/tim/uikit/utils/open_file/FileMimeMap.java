/*
 * Each call builds a new HashMap from the table, so a caller can change its copy without affecting
 * others. A lookup needs the extension in lower case with its leading dot, for example ".pdf";
 * ".PDF" or "pdf" finds nothing, and get returns null.
 */
package com.tencent.qcloud.tim.uikit.utils.open_file;

import java.util.HashMap;

/**
 * The MIME types of the files the app opens, keyed by their lower-case extension with its dot.
 */
public class FileMimeMap {

    /**
     * Each row is the extension, then the type. A repeated extension would keep the later row, and
     * .htm and .html both give text/html.
     */
    private static final String[][] MIME_TABLE = {
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".pdf", "application/pdf"},
            {".txt", "text/plain"},
            {".htm", "text/html"},
            {".html", "text/html"},
            {".xml", "text/xml"},
            {".png", "image/png"},
            {".jpg", "image/jpeg"},
            {".jpeg", "image/jpeg"},
            {".gif", "image/gif"},
            {".bmp", "image/bmp"},
            {".mp3", "audio/mpeg"},
            {".wav", "audio/x-wav"},
            {".amr", "audio/amr"},
            {".mp4", "video/mp4"},
            {".3gp", "video/3gpp"},
            {".avi", "video/x-msvideo"},
            {".zip", "application/zip"},
            {".rar", "application/x-rar-compressed"},
            {".apk", "application/vnd.android.package-archive"},
    };

    public static HashMap<String, String> getMimeMap() {
        HashMap<String, String> map = new HashMap<>();
        for (String[] row : MIME_TABLE) {
            map.put(row[0], row[1]);
        }
        return map;
    }
}
