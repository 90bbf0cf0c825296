// Stands in for RongCloud IMKit 2.x (io.rong.imkit.userInfoCache), RongUserInfoManager: the kit's
// user info cache, filled from the app's UserInfoProvider and by setUserInfo; a change is posted on
// the kit's event bus.
package io.rong.imkit.userInfoCache;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> cache = new HashMap<String, UserInfo>();
    private RongContext owner;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        synchronized (cache) {
            ownedByCurrentKit();
            UserInfo cached = cache.get(userId);
            if (cached != null) {
                return cached;
            }
        }
        RongIM.UserInfoProvider provider = RongIM.getUserInfoProvider();
        UserInfo provided = provider == null ? null : provider.getUserInfo(userId);
        if (provided != null && RongIM.isCacheUserInfo()) {
            synchronized (cache) {
                if (!cache.containsKey(userId)) {
                    cache.put(userId, provided);
                }
            }
        }
        return provided;
    }

    /** The cache belongs to the kit context: a new application (RongIM.init) starts with an empty one. */
    private void ownedByCurrentKit() {
        if (owner != RongContext.getInstance()) {
            cache.clear();
            owner = RongContext.getInstance();
        }
    }

    public void setUserInfo(UserInfo info) {
        if (info == null || info.getUserId() == null) {
            return;
        }
        synchronized (cache) {
            ownedByCurrentKit();
            cache.put(info.getUserId(), info);
        }
        RongContext context = RongContext.getInstance();
        if (context != null) {
            context.getEventBus().post(info);
        }
    }
}
