/*
 * Holds the relative endpoint paths and a few response and paging constants that the networking
 * code passes as the url argument of the Retrofit service methods. No path has a leading slash, so
 * Retrofit resolves each one beneath a base URL whose path ends in '/', as BASE_URL does. Paths
 * are grouped by feature, with activity paths in the nested Act class and message paths in Msg.
 * Most path fields are static but not final, so any code can reassign them at runtime, and none is
 * a compile-time constant usable in a switch case or an annotation.
 */
package com.garbenor.secret.netUtls;

public class Api {
    /**
     * The trailing slash is required: without it a relative path such as app/user/login would
     * replace the last segment, api, instead of being appended after it.
     */
    public static final String BASE_URL = "http://api.example:8088/api/";   //地址
    /**
     * Being static final int, this value is inlined into every class that reads it at compile
     * time, so changing it takes effect only after those classes are recompiled.
     */
    public static final int PAGE_SIZE = 10;   //分页

    /**登录*/
    public static String login = "app/user/login";  //登录
    /**
     * These plain static fields are read afresh on each use, so reassigning one redirects every
     * later caller that reads it, while values already copied elsewhere keep the old path.
     */
    public static String setUserData = "app/user/setUserData";  //身份选择、完善用户资料
    public static String setSex = "app/user/setSex";   //设置性别
    public static String getRegionList="app/public/getRegionList";   //获取地址列表接口,下一层实时获取
    public static String getOccupationOneList="app/public/getOccupationOneList";   //获取一级行业列表
    public static String getOccupationTwoList="app/public/getOccupationTwoList";   //获取二级行业列表
    /**
     * Like PAGE_SIZE, this is a compile-time constant inlined into readers, so the success code
     * the server uses must match 0 here at build time.
     */
    public static final int SUCCESS = 0;              //接口返回码code=0，成功
    public static String uploadApp = "app/user/uploadApp";   //上传业务参数
    public static String getParamInfo = "app/public/getParamInfo";   //获取配置参数
    public static String userAuth = "app/user/userAuth";

    /*首页*/
    public static String getBannerList = "app/active/getBannerList";   //获取banner列表
    public static String getVipSet = "app/public/getVipSet";   //获取VIP价格配置
    public static String getUserList = "app/index/getUserList";   //首页展示用户信息接口
    public static String getAllRegionList = "app/public/getAllRegionList";   //获取所有地址列表接口(多级联动)
    public static String yesAndNoLikeOpt = "app/index/yesAndNoLikeOpt";   //喜欢用户/取消喜欢用户信息接口
    public static String relationOpt = "app/me/relationOpt";   //用户被喜欢/拉黑/Friend添加关注 取消关注操作
    public static String getTagList = "app/user/getTagList";            //获取标签

    /*个人中心*/
    public static String getUserBasics = "app/me/getUserBasics";   //个人中心
    public static String getHtmlInfo = "app/public/getHtmlInfo";   //获取富文本信息
    public static String setRemarkOpt = "app/me/setRemarkOpt";      //用户备注操作
    public static String getBeckoningList = "app/me/getBeckoningList";      //获取FRIEND列表操作
    public static String getDetailedList = "app/me/getDetailedList";      //用户资料详情列表
    public static String getVipList = "app/public/getVipList";      //获取VIP列表
    public static String resetOpt = "app/me/resetOpt";             //随机匹配，一乐换操作
    public static String getHistoryVisitor = "app/me/getHistoryVisitor";             //获取访客记录操作
    public static String getUserActiveList = "app/me/getUserActiveList";             //获取登录用户动态数据
    public static String faceContrastOpt = "app/me/faceContrastOpt";            //人脸核对操作
    public static String  yesAndNoPayOpt= "app/me/yesAndNoPayOpt";            //付费查看操作
    public static String  yesAndNoActiveOpt= "app/me/yesAndNoActiveOpt";
    public static String  handleUnlockOrder= "app/pay/handleUnlockOrder";            //查看微信号订单操作
    public static String  updateAliPay= "app/me/updateAliPay";            //存储支付宝账号操作
    public static String  bindPhoneOpt= "app/me/bindPhoneOpt";            // 绑定手机号操作
    public static String  logoutOpt= "app/me/logoutOpt";            //解绑微信，QQ，支付宝操作
    public static String  loginWeChat= "app/user/loginWeChat";            //微信登录操作
    public static String  loginQQ= "app/user/loginQQ";            //QQ登录操作
    public static String  checkBind= "app/sms/checkBind";            //账号是否绑定
    public static String  checkToken= "app/sms/checkToken";            // 检验token,登录用，流程同登录
    public static String  getSmsCode= "app/sms/getSmsCode";            //获取验证码
    public static String  validateSms= "app/sms/validateSms";            //验证验证码
    public static String  getRedPointInfo= "app/me/getRedPointInfo";            //获取红点操作
    public static String  cancelRedPointInfo= "app/me/cancelRedPointInfo";            //取消红点
    public static String  uploadAddress= "app/user/uploadAddress";            //上传我的所在地
    public static String  userPrivacySet= "app/me/userPrivacySet";            //我的页隐私设置
    public static String  unLockOneOpt= "app/me/unLockOneOpt";            //第一位解锁操作
    public static String  unLockTwoOpt= "app/me/unLockTwoOpt";            //第二位解锁操作
    public static String  unLockThreeOpt= "app/me/unLockThreeOpt";            //第三位解锁操作
    public static String  setSinglePhoto= "app/me/setSinglePhoto";            //查看用户照片操作
    public static String  unLockWxOne= "app/me/unLockWxOne";            //用户单个解锁微信
    public static String  unLockWxTwo= "app/me/unLockWxTwo";
    public static String  setAlbumSort= "app/me/setAlbumSort";            //拖动相册排序操作
    public static String  getNewVersion= "app/me/getNewVersion";            //获取版本号
    public static String  addFeedback= "app/me/addFeedback";            //添加用户反馈
    public static String  addAndRemoveBlackList= "app/me/addAndRemoveBlackList";            //添加移除用户黑名单操作
    public static String  getBlackList= "app/me/getBlackList";            //获取用户黑名单列表
    public static String  lookPhotoOpt= "app/me/lookPhotoOpt";
    public static String  payRedPhotoOpt= "app/me/payRedPhotoOpt";            //付费查看私照，付费拒绝付费查看操作
    public static String addPhotoOpt  = "app/me/addPhotoOpt";             //打开私照申请，拒绝打开动作
    public static String  lookPersonalHome= "app/me/lookPersonalHome";          //查看个人主页
    public static String  deleteSinglePhoto= "app/me/deleteSinglePhoto";          //删除单张私照
    public static String reportUserOpt = "app/me/reportUserOpt";       //用户举报
    public static String  withdrawalOpt= "app/me/withdrawalOpt";          //提现操作
    public static String  evaluateOpt= "app/me/evaluateOpt";          //对三条聊天记录的评价操作
    public static String  rechargeOrder= "app/pay/rechargeOrder";          //充值抵用券下单操作
    public static String  lookOtherUserActiveList= "app/me/lookOtherUserActiveList";          //查看其他用户动态
    public static String  chatOneOpt= "app/me/chatOneOpt";          //首次聊天操作
    public static String  chatTwoOpt= "app/me/chatTwoOpt";          //第二次聊天操作
    public static String  chatThreeOpt= "app/me/chatThreeOpt";          //第三次聊天操作
    public static String  helpFriends= "app/me/helpFriends";

    /*开通VIP*/
    public static String openVip = "app/pay/openVip";   //开通VIP

    public static String reportActiveOpt = "app/active/reportActiveOpt";   // 举报活动动态

    /*动态*/
    public static class Act {
        /**
         * Reached as Api.Act.name; the class is static, so no Api instance is needed to read these
         * paths.
         */
        public static String getActiveList = "app/active/getActiveList";   //享受动态接口
        /**
         * The field name and the path differ, since this constant targets checkCondition; match
         * server paths by the string value, not by the field name.
         */
        public static String publishAuth = "app/active/checkCondition";   //发布动态权限鉴定接口
        public static String publishAct = "app/active/sendActive";   //发布动态接口
        public static String actDetails = "app/active/activeDetail";   //活动详情
        /**
         * Lives under Act but points to the public module rather than the active module.
         */
        public static String payConfig = "app/public/getCostSet";   //获取付费配置
        public static String payForSingle = "app/active/activePay";   //付费查看
        /**
         * Holds the same path as actDetails, but the two are separate mutable fields, so
         * reassigning one leaves the other unchanged.
         */
        public static String activeDetails = "app/active/activeDetail";

        /*关于接口中的标识*/
        public static final int praise = 1;   //赞
        /**
         * Together with praise = 1 and join = 3, these flags must stay distinct, because the value
         * is the only thing that separates a comment from a join on the shared request.
         */
        public static final int comment = 2;   //评论
        public static final int join = 3;   //参加

        // 赞  评论   参加 弹出框   但是参加和评论都是一样的請求只是传值不一样而已
        public static String activeOpt = "app/active/praiseOpt";   //赞 操作  传0   默认为 取消赞
        /**
         * Undoing a praise uses its own path, separate from activeOpt, which the note above ties
         * to praise, comment and join.
         */
        public static String activeCancelOpt = "app/active/cancelPraiseOpt";   //赞 取消操作  传0   默认为 取消赞
        /**
         * One path serves several toggle actions from the popup; which action runs depends on the
         * request values, not on the path.
         */
        public static String moreOpt = "app/active/onAndOffCommentOpt";   // 点击点弹出框以下操作  不喜欢  举报 删除 等   点击不喜欢  拉取消不喜欢    删除  取消删除  操作


        // 评论列表
        public static String commentJoinOpt = "app/active/deleteRecordOpt";   // 评论/参加 列表的  删除记录
    }

    /*消息*/
    public static class Msg {
        /**
         * Read as Api.Msg.name; noticeSetUp and noticeSettings target messageSetUp and
         * getUserMessageSetUp respectively.
         */
        public static String noticeSetUp = "app/message/messageSetUp";    //消息设置
        public static String noticeSettings = "app/message/getUserMessageSetUp";   //消息设置查询
        /**
         * notices and readNotice differ only by ge versus get at the start of the last segment;
         * paths are sent verbatim, so each must match the server spelling exactly.
         */
        public static String notices = "app/message/geNoticeList";   //通知列表接口
        public static String readNotice = "app/message/getNoticeList";   //通知列表阅读接口
        public static String interaction = "app/message/geInteractionList";   //互动消息列表(含点我消息)
    }

    /**
     * Declared back at the top level of Api, outside Msg, so it is read as
     * Api.getMessageIndexInfo, not through the Msg class.
     */
    public static String getMessageIndexInfo = "app/message/getMessageIndexInfo";//获取消息列表首页信息，如对方头像，最新聊天记录等
    public static String deleteInteraction = "app/message/deleteInteraction";  //删除互动消息
    /**
     * This path sits directly under app/ with no module segment, unlike the other paths here.
     */
    public static String invite = "app/invite";             //获取邀请积分的码
    public static String addUserInviteCode = "app/user/addUserInviteCode";  //用于启动页添加邀请码
    public static String applyInviteCode = "app/user/applyInviteCode";      //输入邀请码获取积分
    public static String promoteStatistical = "app/user/promoteStatistical";     //接受成功推广人接口

    /**
     * 充值
     */
    public static String goodsList = "app/goods/list";    // 充值列表
    /**
     * The goods group shares the app/goods prefix; send, publish, purchase and removeByIds carry
     * no comment, so their request shapes come only from their callers.
     */
    public static String goodsInfo = "app/goods/getById";    // 商品详情
    public static String send = "app/goods/send";
    public static String publish = "app/goods/publish";

    public static String purchase = "app/goods/purchase";
    public static String removeByIds = "app/goods/removeByIds";
}
