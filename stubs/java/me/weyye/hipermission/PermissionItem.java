// Working replacement of the HiPermission library: a permission with its display name and icon (shown by the library's explanation dialog, not rebuilt).
package me.weyye.hipermission;

public class PermissionItem {
    final String permission;

    public PermissionItem(String permission, String name, int icon) {
        this.permission = permission;
    }
}
