/*
 * Holds location and profile helpers as a single stateless instance. findCity searches the
 * province and city list held by UserStore, and formatDistance renders a kilometre figure.
 * requestPersonalHome posts a profile lookup that carries the current coordinates. Its reply goes
 * to PersonalHomeObserver, which reports blacklist status through the given callback.
 */
package app.dialog;

import android.content.Context;

import com.garbenor.secret.base.MyApplication;
import com.garbenor.secret.bean.SiteBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;

import app.interaction.adapter.BlackListDialog;
import app.store.UserStore;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class LocationHelper
{
  public static final LocationHelper INSTANCE;
  
  static
  {
    LocationHelper localLocationHelper = new LocationHelper();
    INSTANCE = localLocationHelper;
  }
  
  /**
   * Matches exact, case-sensitive names: first the province, then a city inside it. It returns the
   * first hit, and null when nothing matches or the list is empty. Provinces sharing a name are
   * each searched in list order.
   */
  public final SiteBean.CityBean findCity(String cityName, String provinceName)
  {
    Intrinsics.checkParameterIsNotNull(cityName, "cityName");
    Intrinsics.checkParameterIsNotNull(provinceName, "provinceName");
    for (SiteBean.Province province : UserStore.INSTANCE.getSiteList())
    {
      if (Intrinsics.areEqual((Object)province.getName(), (Object)provinceName))
      {
        for (SiteBean.CityBean city : province.getAppRegionList())
        {
          Intrinsics.checkExpressionValueIsNotNull(city, "city");
          if (Intrinsics.areEqual((Object)city.getName(), (Object)cityName)) {
            return city;
          }
        }
      }
    }
    return null;
  }
  
  public final String formatDistance(double distance)
  {
    StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
    // Rounds to two decimals in the default locale, so 3.456 gives "3.46km" and some locales print
    // "3,46km".
    String str = String.format("%.2fkm", Arrays.copyOf(new Object[] { Double.valueOf(distance) }, 1));
    Intrinsics.checkNotNullExpressionValue(str, "java.lang.String.format(format, *args)");
    return str;
  }
  
  /**
   * Asks for the profile of user id as seen by the current user, requesting page 1 with one item.
   * The result comes back asynchronously through blackView.
   */
  public final void requestPersonalHome(String id, Context context, BlackListDialog.BlackListCallback blackView)
  {
    Intrinsics.checkParameterIsNotNull(id, "id");
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(blackView, "blackView");
    Map map = (Map)new HashMap();
    map.put("userId", UserStore.INSTANCE.getUserInfo().getId());
    map.put("beUserId", id);
    map.put("nowLat", MyApplication.latitude);
    map.put("nowLon", MyApplication.longitude);
    map.put("size", Integer.valueOf(1));
    map.put("current", Integer.valueOf(1));
    // context is passed twice; PersonalHomeObserver ignores the first and hands the second to
    // MyObserver.
    HttpManager.getInstance().post(Api.lookPersonalHome, map, new PersonalHomeObserver(blackView, context, context));
  }
}
