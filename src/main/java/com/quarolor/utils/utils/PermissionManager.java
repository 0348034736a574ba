package com.quarolor.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    /**
     * Runtime permission checks through the support-v4 compat calls.
     */
    public static class PermissionV4 {
        /**
         * @return the permissions of the given ones that are not granted yet; never null, empty
         * when all are granted.
         */
        public static List<String> getDeniedPermissions(Context context, String... permissions) {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            return denied;
        }

        /**
         * @return the permissions for which the system advises showing a rationale first (the user
         * denied them before without "don't ask again"); never null.
         */
        public static List<String> shouldShowDialog(Activity activity, String... permissions) {
            List<String> list = new ArrayList<>();
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    list.add(permission);
                }
            }
            return list;
        }
    }
}
