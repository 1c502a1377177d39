package jalmevik.libcompose.Tool.Function;

public class PermissionFunction {

    /**
     * Tells the user that the named permission (e.g. "录音") is missing.
     */
    public static void ShowCheckPermissionNotice(String permissionName) {
        // Goes through showToast, so any thread may call it, and before init it is only logged.
        CommonFunction.showToast("没有" + permissionName + "权限，请在系统设置中开启", "PermissionFunction");
    }
}
