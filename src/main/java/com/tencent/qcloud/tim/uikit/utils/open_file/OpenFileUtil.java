/*
 * Builds ACTION_VIEW intents that hand a local file to another installed app. openFile wraps the
 * file in a FileProvider content URI with a read grant on Android 7.0 and above, or a plain file
 * URI below that, and takes the MIME type from the custom suffix table. openFileByUri instead uses
 * FileUtil's URI and the platform MimeTypeMap. Both add NEW_TASK so any Context can launch them,
 * and startActivity throws ActivityNotFoundException when no app handles the intent, which
 * OpenFileOfficeActivity catches.
 */
package com.tencent.qcloud.tim.uikit.utils.open_file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class OpenFileUtil {

    /**
     * 打开本地文件（兼容 android N 版本以上）
     */
    public static void openFile(Context context, File fileLocalPath){
        Intent intent = new Intent();

        //由7.0弃用file://而引起的验证！ "file"
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // 7.0以上需要由 FileProvider 方式
            // 第二个参数为 AndroidManifest.xml 文件中 provider 标签中的 android:authorities  此处为自定义的 fileProvider
            String authority = TUIKit.getAppContext().getApplicationInfo().packageName+".uikit.fileprovider";
            // The authority must match the provider declared in the manifest, e.g. package
            // "com.example.app" gives "com.example.app.uikit.fileprovider"; FileProvider throws
            // IllegalArgumentException for files outside its configured paths.
            Uri uri = FileProvider.getUriForFile(context, authority,fileLocalPath);
            intent.setDataAndType(uri,getMimeTypeFromFile(fileLocalPath));
            // Lets the receiving app read the content URI, which it could not access otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else{
            // 7.0以下还是之前的使用file 的方式
            intent.setDataAndType(Uri.fromFile(fileLocalPath),getMimeTypeFromFile(fileLocalPath));
        }
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 从非 Activity 的 context 启动时需要此 flag
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
    }

    // 通过 file 的后缀名从自定义表中获取对应的 mime 类型，未匹配时返回*/*
    private static String getMimeTypeFromFile(File file){
        String fileName = file.getName();
        String type = "*/*";
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex > 0) {
            String end = fileName.substring(dotIndex, fileName.length()).toLowerCase(Locale.getDefault());
            HashMap<String, String> MIME_MapTable = FileMimeMap.getMimeMap();
            if (!TextUtils.isEmpty(end) && MIME_MapTable.keySet().contains(end)) {
                type = MIME_MapTable.get(end);
            }
        }
        Log.i("OpenFileUtil", "我定义的MIME类型为：" + type);
        return type;
    }

    //  通过 系统的 MimeTypeMap 获取对应的 mime 类型
    private static String getMimeTypeFromUrl(String path) {
        String type = null;
        // Unlike openFile, the type comes from the platform table, keyed by the URL-style
        // extension of the path.
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (fileExtension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(fileExtension);
        }
        Log.i("OpenFileUtil", "系统定义的MIME类型为：" + type);
        return type;
    }


    /**
     * 系统根据 filePath 打开文件
     */
    public static void openFileByUri(Context context, String filePath) {

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 从非 Activity 的 context 启动时需要此 flag

        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // 此处需要进行 filePath 转 uri 处理
        //fill the uri with the path & MIME-Type
        intent.setDataAndType(FileUtil.getUriFromPath(filePath),getMimeTypeFromUrl(filePath));

        // 跳转打开外部应用
        context.startActivity(intent);
    }

}
