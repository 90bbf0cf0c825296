package app.store

import app.init.AppInitializer
import app.init.HashUtil
import com.garbenor.secret.base.MyApplication
import com.garbenor.secret.bean.SiteBean
import com.garbenor.secret.bean.UserInfoBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

// 数据存储
// One store, reached as UserStore.xxx from Kotlin and as UserStore.INSTANCE / instance / Companion
// from Java.
object UserStore {
    @JvmField
    val instance: UserStore = this

    @JvmField
    val Companion: UserStore = this

    val userInfo: UserInfoBean
        @JvmName("userInfo") get() = getUserInfo()

    val siteList: List<SiteBean.Province>
        @JvmName("siteList") get() = getSiteList()

    //在所有省份中按名称查找当前城市的id，找不到返回0
    fun getCurrentCityId(): Int {
        // Returns 0 when no city name equals MyApplication.locationStatus, so callers cannot tell
        // "not found" from an id of 0. Every call re-parses the stored site list.
        return findCurrentCity()?.id ?: 0
    }

    fun getString(key: String): String? {
        return AppInitializer.getString(key)
    }

    /**
     * Replaces the single "userInfo" entry. Separate from the per-id entries written by saveUser.
     */
    fun saveUserInfo(bean: UserInfoBean) {
        val s = Gson().toJson(bean)
        putString("userInfo", s)
    }

    @JvmStatic
    fun getUserInfo(): UserInfoBean {
        val userInfo = getString("userInfo")
        // Nothing stored yields a fresh bean marked as not registered.
        if (userInfo == null || userInfo.isEmpty()) {
            val bean = UserInfoBean()
            bean.setRegister(false)
            return bean
        } else {
            return Gson().fromJson(userInfo, UserInfoBean::class.java)
        }
    }

    fun putString(key: String, value: String) {
        AppInitializer.putString(key, value)
    }

    class SiteListTypeToken : TypeToken<List<SiteBean.Province>>()

    /**
     * Compares province names against MyApplication.locationAddress, while the city lookups use
     * locationStatus. Returns 0 when nothing matches.
     */
    fun findCurrentProvinceId(): Int {
        val currentPro = getSiteList().firstOrNull { it.name == MyApplication.locationAddress }
        return currentPro?.id ?: 0
    }

    fun getCurrentProvinceId(): Int = findCurrentProvinceId()

    //在所有省份中按名称查找当前城市，找不到返回null
    fun findCurrentCity(): SiteBean.CityBean? {
        for (province in getSiteList()) {
            for (city in province.appRegionList ?: emptyList()) {
                if (city.name == MyApplication.locationStatus) {
                    return city
                }
            }
        }
        return null
    }

    //清空缓存后恢复站点列表并写入isAgreen
    fun clearCache() {
        // Read before clear() because clear() would wipe the site list, which is written back
        // afterwards.
        val site = getString("site_list")
        AppInitializer.clear()
        if (site != null) {
            putString("site_list", site)
        }
        // Agreement is written as "1" after every clear, whatever it was before.
        putString("isAgreen", "1")
    }

    /**
     * An empty list when no site list is stored.
     */
    fun getSiteList(): List<SiteBean.Province> {
        val pro = getString("site_list")
        return Gson().fromJson<List<SiteBean.Province>>(pro, SiteListTypeToken().type) ?: emptyList()
    }

    fun getProvinceList(): List<SiteBean.Province> = getSiteList()

    fun saveUser(user: UserInfoBean) {
        // The key is the MD5 of the id's decimal text. getUserInfoById must be given that same
        // text to find the entry.
        val key = HashUtil.md5(user.id.toString())
        putString(key, Gson().toJson(user))
    }

    //获取用户id获取用户信息
    fun getUserInfoById(id: String): UserInfoBean {
        val userinfo = getString(HashUtil.md5(id))
        return if (userinfo != null && userinfo.isNotEmpty()) {
            Gson().fromJson(userinfo, UserInfoBean::class.java)
        } else {
            // Unlike getUserInfo, the missing-entry bean here does not have setRegister(false)
            // called on it.
            UserInfoBean()
        }
    }
}
