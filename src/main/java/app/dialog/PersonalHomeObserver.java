/*
 * Turns the profile-lookup reply into a yes/no answer on whether chat is blocked. The JSON is
 * parsed into PersionMainBean and two blacklist flags are read from its user details. A toast
 * appears when either flag blocks chat. The other-side flag is checked first, so when both are set
 * only its toast shows.
 */
package app.dialog;

import android.content.Context;

import com.google.gson.Gson;
import com.garbenor.secret.bean.PersionMainBean;
import com.garbenor.secret.netUtls.MyObserver;

import app.interaction.adapter.BlackListDialog;

import kotlin.jvm.internal.Intrinsics;

public final class PersonalHomeObserver extends MyObserver {
    public final BlackListDialog.BlackListCallback callback;

    /**
     * The first Context argument is not used.
     */
    public PersonalHomeObserver(BlackListDialog.BlackListCallback blackListCallback, Context context, Context context2) {
        super(context2);
        this.callback = blackListCallback;
    }

    @Override
    public void success(String str) {
        // A null parse result, a missing data object or missing user details makes this method
        // throw before the callback is called.
        PersionMainBean mainBean = (PersionMainBean) new Gson().fromJson(str, PersionMainBean.class);
        if (mainBean == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        PersionMainBean.DataBean dataInfo = mainBean.getData();
        Intrinsics.checkExpressionValueIsNotNull((Object) dataInfo, "mainBean!!.data");
        PersionMainBean.DataBean.UserDetailVoBean userInfoBean = dataInfo.getUserDetailVo();
        Intrinsics.checkExpressionValueIsNotNull((Object) userInfoBean, "userInfoBean");
        // With isOneBlack 2, the toast says the other user blacklisted you, and the result is
        // true. With isOneBlack 1 and isTwoBlack 2, the toast says you blacklisted them, and the
        // result is true. Any other pair gives false with no toast.
        if (userInfoBean.getIsOneBlack() == 2) {
            showToast("你已被对方加入黑名单，无法聊天。");
            this.callback.onResult(true);
        } else if (userInfoBean.getIsTwoBlack() == 2) {
            showToast("你已把对方加入黑名单，无法聊天。");
            this.callback.onResult(true);
        } else {
            this.callback.onResult(false);
        }
    }
}
