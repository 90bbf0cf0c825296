/*
 * Supplier for the invite share link, the shared INSTANCE backing InviteActivity's lazy URL. It
 * appends the current user's id from UserStore to Const.SHARE_URL_PREFIX each time it is invoked.
 */
package com.garbenor.secret.ui.main;

import com.garbenor.secret.common.Const;
import app.store.UserStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 分享地址
 */
public final class ShareUrlProvider   extends Lambda<String> implements Function0<String> {
    public static final ShareUrlProvider INSTANCE=new ShareUrlProvider();

  @Override

  public final String invoke() {
    StringBuilder append = new StringBuilder().append(Const.SHARE_URL_PREFIX);
    UserStore instance = UserStore.instance;
    String id = String.valueOf(instance.getUserInfo().getId());
    return append.append(id).toString();
  }

    public ShareUrlProvider() {
        // The 0 passed to Lambda is the function's arity, matching the no-argument invoke.
        super(0);
    }
}
