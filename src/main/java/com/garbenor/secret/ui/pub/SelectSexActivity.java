/*
 * Lets the user pick a sex, confirm it in a dialog and submit it. The two image buttons set
 * selectedSex to 2 or 1, swap their on and off images and enable the bind button. The bind button
 * opens an OK/cancel dialog whose confirm action calls submitSex. On success, the returned user id
 * is saved into the cached user info, and the next screen depends on the choice: MaleInfoActivity
 * for 1, UpAvatarActivity otherwise.
 */
package com.garbenor.secret.ui.pub;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garbenor.secret.R;
import com.garbenor.secret.bean.SelectSixBean;
import com.garbenor.secret.bean.UserInfoBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;

import app.base.BaseActivity3;
import app.dialog.DialogHelper;
import app.store.UserStore;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;

import java.util.HashMap;
import java.util.Map;

public final class SelectSexActivity extends BaseActivity3 {
   /**
    * 0 means nothing has been picked; the man image sets 1 and the girl image sets 2. The confirm
    * action and submitSex both refuse 0.
    */
   public int selectedSex;
   /**
    * Created on the first findViewCached call; maps view ids to views already found.
    */
   public HashMap viewCache;

   /**
    * Static bridge so the dialog's confirm listener can call submitSex.
    */
   public static final void triggerSubmit(SelectSexActivity activity) {
      activity.submitSex();
   }

   public final void setSelectedSex(int sex) {
      this.selectedSex = sex;
   }

   @Override
   public void initView() {
      // The title bar, the back button and the bottom line are all hidden on this screen.
      this.setTitleBarVisible(false);
      this.setBackVisible(false);
      this.setBottomLineVisible(false);
   }

   @Override
   public void initLayout() {
      this.setContentView(R.layout.activity_select_sex);
   }

   @Override
   public void initListeners() {
      ((ImageView)this.findViewCached(R.id.iv_select_girl)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            SelectSexActivity.this.setSelectedSex(2);
            ((ImageView)SelectSexActivity.this.findViewCached(R.id.iv_select_girl)).setImageResource(R.mipmap.ic_select_girl_on);
            ((ImageView)SelectSexActivity.this.findViewCached(R.id.iv_select_man)).setImageResource(R.mipmap.ic_select_man_off);
            Button button = (Button)SelectSexActivity.this.findViewCached(R.id.btn_bind);
            // Every pick enables the bind button, whichever sex was chosen.
            button.setEnabled(true);
         }
      });
      ((ImageView)this.findViewCached(R.id.iv_select_man)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            SelectSexActivity.this.setSelectedSex(1);
            ((ImageView)SelectSexActivity.this.findViewCached(R.id.iv_select_girl)).setImageResource(R.mipmap.ic_select_girl_off);
            ((ImageView)SelectSexActivity.this.findViewCached(R.id.iv_select_man)).setImageResource(R.mipmap.ic_select_man_on);
            Button button = (Button)SelectSexActivity.this.findViewCached(R.id.btn_bind);
            button.setEnabled(true);
         }
      });
      ((Button)this.findViewCached(R.id.btn_bind)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // The dialog is kept in a Ref holder so DismissDialogListener gets the same holder.
            // The holder is filled with the dialog instance once showOkCancelDialog returns.
            Ref.ObjectRef dialogRef = new Ref.ObjectRef();
            dialogRef.element = null;
            dialogRef.element = DialogHelper.INSTANCE.showOkCancelDialog(SelectSexActivity.this, "注册后将不能修改性别", "确认", "取消", new View.OnClickListener() {
               @Override
               public final void onClick(View confirmView) {
                  // The check for 0 is made here and again in submitSex, each with its own toast.
                  if (SelectSexActivity.this.getSelectedSex() != 0) {
                     SelectSexActivity.triggerSubmit(SelectSexActivity.this);
                  } else {
                     Toast toast = Toast.makeText(SelectSexActivity.this, "请选择性别", 0);
                     toast.show();
                  }
               }
            }, new DismissDialogListener(dialogRef), true);
         }
      });
   }

   /**
    * Sends the cached phone number and the chosen sex behind a loading indicator. A choice of 0
    * only shows a toast and sends nothing.
    */
   public final void submitSex() {
      if (this.selectedSex == 0) {
         Toast toast = Toast.makeText(this, "请先选择性别", 0);
         toast.show();
      } else {
         this.showLoading();
         Map<String, Object> params = new HashMap<>();
         // The phone number comes from the cached user info, so UserStore must already hold a user
         // before this runs.
         String phone = UserStore.INSTANCE.getUserInfo().getPhone();
         params.put("phone", phone);
         params.put("sex", this.selectedSex);
         HttpManager.getInstance().post(Api.setSex, params, new MyObserver(this) {
            @Override
            public void success(String response) {
               Object parsed = (new Gson()).fromJson(response, SelectSixBean.class);
               SelectSixBean bean = (SelectSixBean)parsed;
               UserInfoBean userInfo = UserStore.INSTANCE.getUserInfo();
               SelectSixBean.DataBean data = bean.getData();
               // The user id from the response replaces the cached one before the info is saved
               // back.
               userInfo.setId(data.getUserId());
               UserStore.INSTANCE.saveUserInfo(userInfo);
               SelectSexActivity.this.hideLoading();
               Class target;
               // 1 opens MaleInfoActivity; any other value, in practice 2, opens UpAvatarActivity.
               if (SelectSexActivity.this.getSelectedSex() == 1) {
                  target = MaleInfoActivity.class;
               } else {
                  target = UpAvatarActivity.class;
               }

               org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(SelectSexActivity.this, target, new Pair[0]);
               // Finishing removes this screen from the back stack, so pressing back on the next
               // screen does not return to the sex choice.
               SelectSexActivity.this.finish();
            }
         });
      }
   }

   public final int getSelectedSex() {
      return this.selectedSex;
   }

   // Caches views looked up by id.
   public View findViewCached(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(id);
      // A null result is cached too, so a missing id is looked up again on every call.
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }
}
