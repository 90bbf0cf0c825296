/*
 * Cancel handler of the location rationale dialog shown by requestLocationPermission.
 */
package com.garbenor.secret.ui.main;

import android.app.Dialog;
import android.view.View;

import com.garbenor.secret.common.Const;
import app.store.UserStore;

import kotlin.jvm.internal.Ref.ObjectRef;

public final class MainActivity$LocationRefuseCancelListener implements View.OnClickListener {
   public final ObjectRef $rationaleDialog;

   @Override
   public final void onClick(View v) {
      // Recording the refusal makes later requestLocationPermission calls return early while fine
      // location is still not granted.
      UserStore.INSTANCE.putString(Const.LOCATION_REFUSE, "1");
      Dialog dialog = (Dialog)this.$rationaleDialog.element;
      // The box is null until the dialog call has returned, hence the check.
      if (dialog != null) {
         dialog.dismiss();
      }

   }

   public MainActivity$LocationRefuseCancelListener(ObjectRef rationaleDialog) {
      this.$rationaleDialog = rationaleDialog;
   }
}
