package com.garbenor.secret.common;

import com.garbenor.secret.netUtls.Api;

/**
 * Keys and texts the screens share: stored "permission refused" flags, the invitation share text
 * and URL prefixes, and the object storage settings of the upload helper.
 */
public class Const {
    // Stored as "1" once the user refused the permission, so it is not asked again.
    public static final String LOCATION_REFUSE = "location_refuse";
    public static final String FILE_REFUSE = "file_refuse";
    public static final String CAMERA_REFUSE = "camera_refuse";

    // Invitation shared to other platforms; URL is followed by the user's id.
    public static final String TITLE = "邀请你一起来玩";
    public static final String CONTENT = "注册时填写我的邀请码，一起认识新朋友";
    public static final String URL = Api.BASE_URL + Api.invite + "?userId=";
    public static final String SHARE_URL_PREFIX = URL;

    // Object storage the upload helper writes to; empty until the app is configured for one.
    public static final String BUCKET = "";
    public static final String ENDPOINT = "";
    public static final String ACCESS_KEY = "";
    public static final String SECRET_KEY = "";
}
