package gdut.bsx.share2;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Stand-in for the system-share helper library's file helper: only the member this app calls.
 * From Android 7 on the file goes out through the app's FileProvider, whose authority is the
 * application id (the package name), as in the app's own FileUtilsUp.
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static Uri getFileUri(Context context, String shareContentType, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName(), file);
        }
        return Uri.fromFile(file);
    }
}
