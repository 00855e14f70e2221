// Working replacement of the HiPermission library (me.weyye.hipermission): answers of a permission request.
package me.weyye.hipermission;

public interface PermissionCallback {
    void onClose();

    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
