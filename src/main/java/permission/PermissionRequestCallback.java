/*
 * Called once the permission step ends, whether or not anything was requested.
 */
package permission;

public interface PermissionRequestCallback {
    void permissionRequestFinish();
}
