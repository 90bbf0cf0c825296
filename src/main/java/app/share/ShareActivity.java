/*
 * Shows a promotion screen with a QR code of the user's referral link and three buttons that share
 * the same title, description, link and logo thumbnail through the Umeng share SDK. The buttons
 * send to WeChat chat, WeChat Moments or QQ. initLayout sets the layout, initView fills in the
 * title, the QR code and the right-hand button, and initListeners wires up the clicks. All view
 * lookups go through findCachedView, and every share goes through share2, which reports results to
 * ShareListener.
 */
package app.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garbenor.secret.R;
import com.garbenor.secret.ui.mine.activity.ShareInfoActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import app.init.UriPathKt;

import app.ui.QrCodeGenerator;
import app.store.UserStore;

import app.init.DensityUtil;

import app.base.BaseActivity3;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class ShareActivity extends BaseActivity3 {
    /**
     * Maps each view id to the View found for it and is filled lazily by findCachedView. It is
     * null until the first lookup.
     */
    public HashMap viewCache;
    public String shareDescription = "欢迎您一起来发现生活中的美好，遇见心动的那个TA。";

    public String shareTitle = "跟孤独的自己告个别。";

    /**
     * Built once when the activity object is constructed, so UserStore must already hold user info
     * at that point. The id taken then stays fixed for this instance, and the same string feeds
     * both the QR code and every share.
     */
    public String shareUrl = "http://promo.example/share/index.html#/register?userId=" + UserStore.instance.getUserInfo().getId();


    /**
     * @param context 分享操作所需要的上下文环境
     * @param text    分享的文字内容
     * @param title   标题
     * @param url     分享目标链接
     * @param image   分享的图片
     * @param platform 对应的分享到哪个平台
     */
    public void share2(Activity context, String text, String title, String url, UMImage image, SHARE_MEDIA platform) {
        // UMWeb takes the link, title, description and thumbnail in that order, so the text
        // argument becomes the description.
        UMWeb umShareObj = new UMWeb(url,title,text,image);
        ShareContent content = new ShareContent();
        content.mMedia = umShareObj;

        // Each call builds a new ShareAction and a new ShareListener, and the SDK reports that
        // share's outcome to this listener.
        new ShareAction(context)
                .setPlatform(platform)
                .setShareContent(content)
                .setCallback(new ShareListener())
                .share();

    }

    @Override
    public void initView() {
        setTitleText("分享推广");

        TextView tv_Right = this.tv_Right;
        tv_Right.setText("我的推广");
        // The QR code encodes shareUrl in a 200dp square, converted to pixels so it has the same
        // physical size at any screen density.
        Bitmap qrCode = QrCodeGenerator.createQrCode(shareUrl, DensityUtil.dpToPx(200.0f), DensityUtil.dpToPx(200.0f));
        ((ImageView) this.findCachedView(R.id.iv_img)).setImageBitmap(qrCode);

        TextView tv_Right1 = this.tv_Right;
        // The right-hand button is shown only when isPromote equals 2. Any other value hides it
        // with GONE, so it takes no layout space.
        tv_Right1.setVisibility(UserStore.instance.getUserInfo().getIsPromote()==2?View.VISIBLE:View.GONE);


    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_share);
    }

    @Override
    public void initListeners() {
        ((LinearLayout) this.findCachedView(R.id.ll_wechat)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View it) {
                        // The three share buttons differ only in their SHARE_MEDIA value, and each
                        // click builds a new UMImage thumbnail from the logo drawable.
                        share2(
                          (Activity)ShareActivity.this,
                          getShareDescription(),
                          getShareTitle(),
                          getShareUrl(),
                          new UMImage((Activity)ShareActivity.this, R.drawable.logo),
                          SHARE_MEDIA.WEIXIN
                        );
                    }
                }
        );

        ((LinearLayout) this.findCachedView(R.id.ll_wechat_q)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View it) {
                        share2(
                                (Activity)ShareActivity.this,
                                getShareDescription(),
                                getShareTitle(),
                                getShareUrl(),
                                new UMImage((Activity)ShareActivity.this, R.drawable.logo),
                                SHARE_MEDIA.WEIXIN_CIRCLE
                        );
                    }
                }
        );

        ((LinearLayout) this.findCachedView(R.id.ll_qq_share)).setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View it) {
                        share2(
                                (Activity)ShareActivity.this,
                                getShareDescription(),
                                getShareTitle(),
                                getShareUrl(),
                                new UMImage((Activity)ShareActivity.this, R.drawable.logo),
                                SHARE_MEDIA.QQ
                        );
                    }
                }
        );

        TextView tv_Right = this.tv_Right;

        // The Function0 serves as the click action and opens ShareInfoActivity with no extras,
        // passing an empty Pair array. invoke returns Unit.INSTANCE because a Kotlin function type
        // must return a value.
        UriPathKt.setOnClickDelay(tv_Right, (Function0)(new Function0() {

            public void startShareInfo(){
                AnkoInternals.internalStartActivity(ShareActivity.this,ShareInfoActivity.class,new Pair[0]);
            }

            public Object invoke(){
                startShareInfo();
                return Unit.INSTANCE;
            }
        }));


    }


    public final String getShareDescription() {
        return this.shareDescription;
    }

    public final String getShareTitle() {
        return this.shareTitle;
    }

    public final String getShareUrl() {
        return this.shareUrl;
    }
    /**
     * Calls findViewById only on the first request for an id and serves later requests from
     * viewCache. A null result is stored too, but get then returns null again, so the next call
     * repeats findViewById and still finds a view that appears later.
     */
    public View findCachedView(int viewId) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(viewId);
        if(view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }
}
