package com.common.common;

/**
 * 应用类型; UserAppHelper.getAppType() 返回 name, 调用方用 AppType.X.equals(name) 比较
 */
public class AppType {

    public static final AppType SDK = new AppType("sdk");
    public static final AppType C_GAME_APP = new AppType("c_game_app");

    public String name;

    public AppType(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof String) {
            return name != null && name.equals(o);
        }
        if (o instanceof AppType) {
            return name != null && name.equals(((AppType) o).name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
