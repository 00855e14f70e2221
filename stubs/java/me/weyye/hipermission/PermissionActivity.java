// Working replacement of the HiPermission library: a transparent screen that asks Android for the permissions and reports the answers.
package me.weyye.hipermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

public class PermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    static PermissionCallback callback;
    static boolean multi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean all = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                callback.onGuarantee(permissions[i], i);
            } else {
                all = false;
                callback.onDeny(permissions[i], i);
            }
        }
        if (multi) {
            if (all) {
                callback.onFinish();
            } else {
                callback.onClose();
            }
        }
        callback = null;
        finish();
    }
}
