// Working replacement of the HiPermission library: checks runtime permissions and asks Android (through PermissionActivity) for the missing ones.
package me.weyye.hipermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {
    private final Context context;
    private List<PermissionItem> items;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission permissions(List<PermissionItem> items) {
        this.items = items;
        return this;
    }

    // Theme of the library's explanation dialog, which is not rebuilt: Android's own request dialog is shown.
    public HiPermission style(int style) {
        return this;
    }

    // onFinish once every permission is granted (onClose if one is refused).
    public void checkMutiPermission(PermissionCallback callback) {
        List<String> permissions = new ArrayList<>();
        for (PermissionItem item : items) {
            permissions.add(item.permission);
        }
        ask(permissions, true, callback);
    }

    // onGuarantee when granted, onDeny when refused.
    public void checkSinglePermission(String permission, PermissionCallback callback) {
        List<String> permissions = new ArrayList<>();
        permissions.add(permission);
        ask(permissions, false, callback);
    }

    private void ask(List<String> permissions, boolean multi, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (multi) {
                callback.onFinish();
            } else {
                callback.onGuarantee(permissions.get(0), 0);
            }
            return;
        }
        PermissionActivity.callback = callback;
        PermissionActivity.multi = multi;
        context.startActivity(new Intent(context, PermissionActivity.class)
                .putExtra(PermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0])));
    }
}
