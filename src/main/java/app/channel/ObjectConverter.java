package app.channel;

/**
 * 对象类型转换
 */
public class ObjectConverter {

    public static int ObjectToIntDef(Object obj, int def) {
        if (obj == null) {
            return def;
        }
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        try {
            return Integer.parseInt(obj.toString().trim());
        } catch (Exception e) {
            try {
                return (int) Double.parseDouble(obj.toString().trim());
            } catch (Exception e2) {
                return def;
            }
        }
    }

    public static String ObjectToString(Object obj) {
        return ObjectToStringDef(obj, "");
    }

    public static String ObjectToStringDef(Object obj, String def) {
        if (obj == null) {
            return def;
        }
        return obj.toString();
    }

    public static boolean ObjectToBoolean(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        String s = obj.toString().trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    public static float ObjectToFloatDef(Object obj, float def) {
        if (obj == null) {
            return def;
        }
        if (obj instanceof Number) {
            return ((Number) obj).floatValue();
        }
        try {
            return Float.parseFloat(obj.toString().trim());
        } catch (Exception e) {
            return def;
        }
    }
}
