/*
 * Lazily created singleton, guarded by a synchronized getter, that reads the channel group from
 * ChannelManager anew on every call.
 */
package netgroup;

import app.channel.ChannelManager;

/**
 * 渠道分组 (清单 meta-data CHANNEL_GROUP)
 */
public class NetGroupManager {
    private static NetGroupManager instance;

    public static synchronized NetGroupManager getInstance() {
        if (instance == null) {
            instance = new NetGroupManager();
        }
        return instance;
    }

    public String getNetGroup() {
        return ChannelManager.instance().getChannelGroup();
    }
}
