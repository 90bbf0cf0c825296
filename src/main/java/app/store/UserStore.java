/*
 * Keeps app data as strings in PreferenceStore, turning user beans and the site list into JSON
 * with Gson on write and parsing them back on read. The site list under "site_list" holds
 * provinces, each with a region list, and the lookup methods scan it for the names held in
 * MyApplication.locationStatus (city) and MyApplication.locationAddress (province). One profile
 * lives under "userInfo", while saveUser and getUserInfoById key each user by Md5.getMd5Value of
 * its id. clearCache wipes the store but keeps the site list.
 */
package app.store;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garbenor.secret.base.MyApplication;
import com.garbenor.secret.bean.SiteBean;
import com.garbenor.secret.bean.UserInfoBean;

import lib.util.Md5;
import lib.util.PreferenceStore;

import i.q.d.Intrinsics;

import java.util.Iterator;
import java.util.List;

// 数据存储
public final class UserStore {
    /**
     * Shared instance; the class has no fields of its own, so all state sits in PreferenceStore.
     */
    public static final UserStore instance = new UserStore();

    //在所有省份中按名称查找当前城市的id，找不到返回0
    public final int getCurrentCityId() {
        Iterator provinceIterator = getSiteList().iterator();

        SiteBean.CityBean temp = null;
        loop0:
        while (provinceIterator.hasNext()) {
            SiteBean.Province province = (SiteBean.Province) provinceIterator.next();
            Iterable regionList = province.getAppRegionList();
            Iterator cityIterator = regionList.iterator();

            while (cityIterator.hasNext()) {
                temp = (SiteBean.CityBean) cityIterator.next();
                if (Intrinsics.a((Object) temp.getName(), (Object) MyApplication.locationStatus)) {
                    break loop0;
                }
            }
            // Reached only when no city in this province matched; resetting here keeps the last
            // non-matching city from being returned once every province is exhausted.
            temp = null;
        }
        // Example: if no region name equals locationStatus, temp ends null and 0 is returned.
        return temp != null ? temp.getId() : 0;
    }

    public final String getString(String key) {
        return PreferenceStore.getString(key);
    }
    public final void saveUserInfo(UserInfoBean bean) {
        Gson gson = new Gson();
        String s = gson.toJson(bean);
        Intrinsics.a(s, "Gson().toJson(bean)");
        this.putString("userInfo", s);

    }

    public final UserInfoBean getUserInfo() {
        String userInfo = this.getString("userInfo");
        Object res;
        // Nothing stored (null or empty string) yields a fresh bean marked as not registered
        // instead of null.
        if (userInfo == null || userInfo.length() == 0) {
            UserInfoBean bean = new UserInfoBean();
            bean.setRegister(false);
            res = bean;
            return (UserInfoBean)(res);
        } else {
            Gson gson = new Gson();
            res = gson.fromJson(userInfo, UserInfoBean.class);
            Intrinsics.a(res, "bean");
            return (UserInfoBean)(res);
        }
    }
    public final void putString(String key, String value) {

        PreferenceStore.putString(key, value);
    }


    /**
     * Subclassed so that getType() hands Gson the full generic List of Province type at runtime,
     * which a plain List.class would not carry.
     */
    public static final class SiteListTypeToken extends TypeToken<List<? extends SiteBean.Province>> {
    }

    public final int findCurrentProvinceId() {
        Iterator provinceIterator = getSiteList().iterator();

        Object temp;
        // Stops at the first province whose name equals locationAddress; running out of provinces
        // sets temp to null.
        do {
            if (!provinceIterator.hasNext()) {
                temp = null;
                break;
            }
            temp = provinceIterator.next();
        } while (!Intrinsics.a((Object) ((SiteBean.Province) temp).getName(), (Object) MyApplication.locationAddress));

        SiteBean.Province currentPro = (SiteBean.Province) ((SiteBean.Province) ((Object) (temp != null ? temp : null)));
        // No match gives 0, the same fallback as getCurrentCityId.
        return currentPro != null ? currentPro.getId() : 0;
    }

    //在所有省份中按名称查找当前城市，找不到返回null
    public final SiteBean.CityBean findCurrentCity() {
        Iterator provinceIterator = getSiteList().iterator();

        SiteBean.CityBean temp = null;
        loop0:
        while (provinceIterator.hasNext()) {
            SiteBean.Province province = (SiteBean.Province) provinceIterator.next();

            Iterable regionList = province.getAppRegionList();

            Iterator cityIterator = regionList.iterator();

            while (cityIterator.hasNext()) {
                temp = (SiteBean.CityBean) cityIterator.next();
                if (Intrinsics.a((Object) temp.getName(), (Object) MyApplication.locationStatus)) {
                    break loop0;
                }
            }
            temp = null;
        }
        // Same scan as getCurrentCityId, but returns the matching city itself, or null when none
        // matches.
        return (SiteBean.CityBean)(temp);
    }

    //清空缓存后恢复站点列表并写入isAgreen
    public final void clearCache() {
        // Read before clear, which would otherwise erase it.
        String site = this.getString("site_list");
        PreferenceStore.clear();
        // If no site list was stored, there is nothing to write back; isAgreen is still restored.
        if (site != null) {
            this.putString("site_list", site);
        }
        // Written after clear so the flag is present even on an empty store.
        this.putString("isAgreen", "1");
    }

    public final List<SiteBean.Province> getSiteList() {
        String pro = this.getString("site_list");
        Gson gson = new Gson();

        // Parses the stored JSON into the province list that every lookup method iterates.
        Object res = gson.fromJson(pro, (new SiteListTypeToken()).getType());
        Intrinsics.a(res, "Gson().fromJson(pro, obj…n.Province?>?>() {}.type)");
        return (List)(res);
    }


    public final void saveUser(UserInfoBean user) {
        Intrinsics.d(user, "user");
        // The key is the hash helper applied to the id as a string, e.g. id 42 gives
        // Md5.getMd5Value("42"); getUserInfoById must receive that same string to find the entry.
        String key = Md5.getMd5Value(String.valueOf(user.getId()));
        Intrinsics.a(key, "Md5.getMd5Value(user.id.toString())");
        Gson gson = new Gson();
        String userInfo = gson.toJson(user);
        Intrinsics.a(userInfo, "Gson().toJson(user)");
        this.putString(key, userInfo);
    }

    //获取用户id获取用户信息
    public final UserInfoBean getUserInfoById(String id) {
        Intrinsics.d(id, "id");
        String userinfo = this.getString(Md5.getMd5Value(id));
        Object res;

        if (userinfo != null && userinfo.length() != 0) {
            Gson gson = new Gson();
            res = gson.fromJson(userinfo, UserInfoBean.class);
            Intrinsics.a(res, "Gson().fromJson(userInfo…UserInfoBean::class.java)");
        } else {
            // A missing entry yields a default bean; unlike getUserInfo, register is not set here.
            res = (UserInfoBean)(new UserInfoBean());
        }

        return (UserInfoBean)(res);
    }
}
