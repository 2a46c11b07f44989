/*
 * Looks up a string resource by its name at run time.
 */
package resources;

import android.content.Context;

public class ResourceUtils {

    /**
     * 按名称读取字符串资源
     */
    public static String getAndroidResourceString(Context context, String name) {
        // getIdentifier gives 0 when no such string exists, and getString then throws
        // Resources.NotFoundException.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }
}
