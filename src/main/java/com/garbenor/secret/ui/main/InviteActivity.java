/*
 * Runs the invite-friends screen, which is backed by a server request and a set of dialogs.
 * initView sets up the coupon label and the ranking list, then calls loadInviteData, which fills
 * the invite count, income and ranking from the Api.invite response. initListener wires three
 * buttons: one opens a rule dialog, one opens a share dialog that posts EventBus messages, and one
 * opens a QR dialog. The QR dialog shares, saves or copies a rendered image of the share URL. The
 * share URL and QR bitmap are lazy fields, so both are computed once per activity instance on
 * first use. View lookups go through viewCache.
 */
package com.garbenor.secret.ui.main;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garbenor.secret.R;
import com.garbenor.secret.bean.InviteBean;
import com.garbenor.secret.bean.MyInviteUser;
import com.garbenor.secret.bean.RewardRank;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.greenrobot.eventbus.EventBus;

import app.base.BaseActivity3;
import app.base.EventMessage;
import app.dialog.DialogHelper;
import app.ui.adapter.RewardRankAdapter;
import app.ui.QrCodeGenerator;
import app.ui.SystemInputHelper;
import app.store.UserStore;
import app.init.SpannableBuilder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请有奖
 */
public final class InviteActivity
  extends BaseActivity3 {
  public final RewardRankAdapter rankAdapter = new RewardRankAdapter();

  public Dialog shareDialog, qrDialog;

 @Override

  public void initView() {

    setTitleText("邀请好友");
    TextView tvCouponMoney = (TextView) getViewById(R.id.tv_coupon_money_2);
   SpannableBuilder builder10 = SpannableBuilder.of("10元");
    // The arguments 2 and 3 bracket index 2 of the three-character string, which is the trailing
    // unit character.
    builder10.setSize(2, 3, 15);
   tvCouponMoney.setText(builder10.build());

    RecyclerView rvRank = (RecyclerView) getViewById(R.id.rv_rank);
    rvRank.setLayoutManager(new LinearLayoutManager(this));
    rvRank.setAdapter(rankAdapter);

    loadInviteData();

  }

   @Override

  public void initLayout() {
    setContentView(R.layout.activity_invite);
  }

   @Override

  public void initListener() {

    ((ImageView) getViewById(R.id.tv_invite_rule)).setOnClickListener((View v) -> {
      Dialog inviteRuleDialog = DialogHelper.INSTANCE.createDialog(this, R.layout.dialog_invite_rule);
      Window window = inviteRuleDialog.getWindow();
      if (window != null) {
        View decorView = window.getDecorView();
        if (decorView != null) {
          ((TextView) decorView.findViewById(R.id.tv_ok)).setOnClickListener(new DismissOnClickListener(inviteRuleDialog));
        }
      }
    });


    ((ImageView) getViewById(R.id.tv_share)).setOnClickListener((View v) -> {
      showShareDialog();
    });

    ((ImageView) getViewById(R.id.tv_share_img)).setOnClickListener((View v) -> {
      showQrDialog();
    });
  }


  public final void loadInviteData() {

    Map<String, Object> params = new HashMap<>();
    params.put("userId", UserStore.instance.getUserInfo().getId());
    // Called once from initView; the response handler runs later, after the request completes.
    HttpManager.getInstance().post(Api.invite, params, new MyObserver(this) {
      @Override
      public void success(String response) {

        InviteBean bean = new Gson().fromJson(response, InviteBean.class);
        // Hides the loading indicator only after the JSON has been parsed.
        dismissLoading();


        MyInviteUser inviteUser = bean.getData().getMyInviteUser();
        // A missing user or missing count falls back to "0", giving "0人".
        String inviteCount = String.format("%s人", inviteUser == null || inviteUser.getNum() == null ? "0" : inviteUser.getNum());
        TextView tvInviteCount=(TextView) getViewById(R.id.tv_invite_count);
        SpannableBuilder builderInviteCount = SpannableBuilder.of(inviteCount);
        // Length - 1 to length brackets the last character, which is the unit; for "12人" that is 1
        // to 2.
        builderInviteCount.setSize(inviteCount.length() - 1, inviteCount.length(), 15);
        tvInviteCount.setText(builderInviteCount.build());


        // A missing user or income falls back to "0.00", so the label reads "0.00元".
        String income = String.format("%s元", inviteUser == null || inviteUser.getIncome() == null ? "0.00" : inviteUser.getIncome());
        TextView tvIncome=(TextView) getViewById(R.id.tv_income);
        SpannableBuilder builderIncome = SpannableBuilder.of(income);
        builderIncome.setSize(income.length() - 1, income.length(), 15);
        tvIncome.setText(builderIncome.build());

        List<RewardRank> rewardRank =bean.getData().getRewardRank();
        // Appends to whatever the adapter already holds rather than replacing it; a null list
        // appends nothing.
        rankAdapter.getData().addAll(rewardRank == null ? new ArrayList<>() : rewardRank);
        rankAdapter.notifyDataSetChanged();

      }
    });
  }

  /**
   * Returns the dialog from the most recent showShareDialog call, or null before the first call.
   */
  public final Dialog getShareDialog() {
    return shareDialog;
  }

  public final Dialog getQrDialog() {
    return qrDialog;
  }


  public final void showShareDialog() {
    // Each call builds a new dialog and overwrites the field; the listeners below read the field
    // when they are clicked.
    shareDialog = DialogHelper.INSTANCE.createDialog(this, R.layout.dialog_share);
    View view = DialogHelper.INSTANCE.getDecorView(shareDialog);

    view.findViewById(R.id.tv_item_right_share).setOnClickListener(v ->
      shareDialog.dismiss());

    view.findViewById(R.id.view_close_share).setOnClickListener((View v) -> {
      shareDialog.dismiss();
    });

    view.findViewById(R.id.ll_wechat).setOnClickListener((View v) -> {
      // Subscribers get event code 10018, and the second value tells the buttons apart: 1 for
      // ll_wechat, 2 for ll_wechat_q, 3 for ll_qq_share.
      EventBus.getDefault().post(new EventMessage(10018, 1));
      shareDialog.dismiss();
    });

    view.findViewById(R.id.ll_wechat_q).setOnClickListener((View v) -> {
      EventBus.getDefault().post(new EventMessage(10018, 2));

      shareDialog.dismiss();
    });


    view.findViewById(R.id.ll_qq_share).setOnClickListener((View v) -> {
      EventBus.getDefault().post(new EventMessage(10018, 3));
      shareDialog.dismiss();
    });


  }


  /**
   * Evaluated on the first getShareUrl2 call; the user id is read then and reused for the
   * activity's lifetime.
   */
  public final Lazy shareUrlLazy = LazyKt.lazy(ShareUrlProvider.INSTANCE);
  /**
   * On first access, the QR supplier calls getShareUrl2, which forces shareUrlLazy first.
   */
  public final Lazy qrcodeLazy = LazyKt.lazy(new QrcodeBitmapSupplier());


  public final String getShareUrl2() {
    Lazy lazy = shareUrlLazy;
    return (String) lazy.getValue();
  }

  private final class QrcodeBitmapSupplier extends Lambda<Bitmap> implements Function0<Bitmap> {
    QrcodeBitmapSupplier() {
      super(0);
    }

    @Override
    public final Bitmap invoke() {
      // Encodes the cached share URL as a 60 by 60 bitmap.
      return QrCodeGenerator.createQrCode(

        getShareUrl2(), 60, 60);
    }
  }


  public final Bitmap getQrcode2() {
    return (Bitmap) qrcodeLazy.getValue();

  }

  public final void showQrDialog() {


    qrDialog = DialogHelper.INSTANCE.createDialog(this, R.layout.dialog_share_img);

    DialogHelper dialogHelper = DialogHelper.INSTANCE;
    Dialog dialog = qrDialog;
    View view = dialogHelper.getDecorView(dialog);


    ((ImageView) view.findViewById(R.id.iv_qr)).setImageBitmap(getQrcode2());

    View dialogView = view;
    View closeShareViewById = dialogView.findViewById(R.id.view_close_share);
    closeShareViewById.setOnClickListener((View v) -> {
      qrDialog.dismiss();
    });

    View dialogView2 = view;
    View llWechat = dialogView2.findViewById(R.id.ll_wechat);
    llWechat.setOnClickListener((View v) -> {
      // Renders the rv_img layout as currently drawn in the dialog, so the shared image matches
      // what the user sees.
      Bitmap bitmap = captureView(InviteActivity.this, (RelativeLayout) view.findViewById(R.id.rv_img));
      shareBitmapTo(InviteActivity.this, bitmap, SHARE_MEDIA.WEIXIN);
      qrDialog.dismiss();
    });


    View dialogView3 = view;
    View llWechatQ = dialogView3.findViewById(R.id.ll_wechat_q);
    llWechatQ.setOnClickListener((View v) -> {
      Bitmap bitmap = captureView(InviteActivity.this, (RelativeLayout) view.findViewById(R.id.rv_img));
      shareBitmapTo(InviteActivity.this, bitmap, SHARE_MEDIA.WEIXIN_CIRCLE);
      qrDialog.dismiss();
    });


    View dialogView4 = view;
    View llSave = dialogView4.findViewById(R.id.ll_save);
    llSave.setOnClickListener((View v) -> {
      try {
        Bitmap bitmap = captureView(InviteActivity.this, (RelativeLayout) view.findViewById(R.id.rv_img));


        StringBuilder sb = new StringBuilder();

        // The app-specific DCIM directory is null when external storage is unavailable; the
        // explicit throw then lands in the catch and shows the failure toast.
        File viewById =
          getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (viewById == null) {
          throw new NullPointerException();
        }

        // The file name is the current time in milliseconds plus ".png", so each save gets a new
        // file in that directory.
        String path = sb.append(viewById.getAbsolutePath()).append("/").append(System.currentTimeMillis()).append(".png").toString();
        File file = new File(path);
        if (!file.exists()) {
          file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        if (bitmap != null) {
          // PNG is lossless, so Bitmap.compress ignores the quality argument of 0.
          bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
          fos.flush();
          fos.close();
        } else {
          // A null capture is turned into an exception so the failure toast is shown.
          throw new NullPointerException();
        }

        // 将图片插入系统相册
        MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), path, null);

        // 0 is Toast.LENGTH_SHORT.
        Toast makeText = Toast.makeText(this, "保存成功", 0);
        makeText.show();
      } catch (Exception e) {
        Toast sd = Toast.makeText(this, "保存失败", 0);
        sd.show();
      }  qrDialog.dismiss();
    });


    View dialogView5 = view;
    View llCopy = dialogView5.findViewById(R.id.ll_copy);
    llCopy.setOnClickListener((View v) -> {
      // Copies the same lazily built URL that the QR code encodes.
      SystemInputHelper.getInstance().copyToClipboard(this, getShareUrl2());
      Toast makeText = Toast.makeText(this, "复制成功", 0);
      makeText.show();
      qrDialog.dismiss();
    });


  }

  /**
   * A static wrapper that delegates to drawViewToBitmap on the given activity.
   */
  public static final Bitmap captureView(InviteActivity activity, View view) {

    return activity.drawViewToBitmap(view);
  }

  public static final void shareBitmapTo(InviteActivity activity, Bitmap bitmap, SHARE_MEDIA media) {


    activity.shareImage(bitmap, media);
  }

  /**
   * Wraps the bitmap as the share content's media and sends it to the chosen platform; results are
   * only logged by ShareResultListener.
   */
  public final void shareImage(Bitmap bitmapSrc, SHARE_MEDIA media) {
    UMImage thumb = new UMImage(this, bitmapSrc);
    ShareContent content = new ShareContent();
    content.mMedia = thumb;
    new ShareAction(this).setPlatform(media).setShareContent(content).setCallback(new ShareResultListener()).share();

  }

  public final Bitmap drawViewToBitmap(View viewSrc) {

    int width = viewSrc.getWidth();
    int height = viewSrc.getHeight();
    // Uses the view's current size, so the view must already be laid out; Bitmap.createBitmap
    // throws IllegalArgumentException for a zero width or height. ARGB_8888 uses 4 bytes per
    // pixel, so 300 by 400 takes 480,000 bytes.
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    viewSrc.draw(new Canvas(bitmap));

    return bitmap;
  }

  /**
   * Maps view ids to views; it is created on first lookup.
   */
  public HashMap viewCache;

  public View getViewById(int id) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }
    View view = (View) viewCache.get(id);
    // A null result is stored too, but get then returns null again, so an id that is not found is
    // looked up on every call.
    if (view == null) {
      view = findViewById(id);
      viewCache.put(id, view);
    }
    return view;
  }

}
