/*
 * Requests whichever of the given permissions the activity still lacks. The denied ones come from
 * PermissionManager.PermissionV4. If any permission needs a rationale, an OK/Cancel dialog shows
 * msg and the request is sent only on OK; otherwise it is sent at once. The grant outcome arrives
 * later in the activity's permission callback under request_permission. The listener runs,
 * synchronously, only when nothing is denied.
 */
package com.quarolor.utils.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import java.util.List;

public class PermissionUtils {
    public static void checkPermission(final Activity activity, String[] check_permission, final int request_permission, String msg,HasPermissionListener hasPermissionListener) {
        List<String> deniedPermissions = PermissionManager.PermissionV4.getDeniedPermissions(activity, check_permission);
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            // The rationale check runs over the whole requested array, not just the denied list.
            List<String> needShowDialogList = PermissionManager.PermissionV4.shouldShowDialog(activity,
                    check_permission);
            if (needShowDialogList != null && needShowDialogList.size() > 0) {
                final List<String> list = deniedPermissions;
                DialogUtils.showMessageOKCancel(activity, msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity,
                                list.toArray(new String[list.size()]),
                                request_permission);
                    }
                });
                // Return here so the direct request below does not also fire; the dialog's OK
                // button sends the request instead.
                return;
            }
            ActivityCompat.requestPermissions(activity,
                    deniedPermissions.toArray(new String[deniedPermissions.size()]),
                    request_permission);
        }else {
            if (hasPermissionListener != null){
                hasPermissionListener.hasPermission();
            }
        }

    }
}
