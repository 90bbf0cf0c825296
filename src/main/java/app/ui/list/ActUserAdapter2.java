/*
 * Binds ActUserBean rows into item_act_user views: avatar, nickname, formatted add time and
 * content. Tapping a row's iv_more icon opens showActionDialog for that row's bean. In that dialog
 * the over entry passes the bean to the function stored by setClickListener and then closes the
 * dialog, while the close entry only closes it. The listener field is read at tap time and shared
 * by all rows, so setting it once covers rows bound before or after.
 */
package app.ui.list;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.ActUserBean;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;
import app.dialog.DialogHelper;
import app.ui.TimeFormatter;
import app.ui.image.ImageLoader;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import org.jetbrains.annotations.Nullable;

public final class ActUserAdapter2 extends BaseItemAdapter<ActUserBean> {

    /**
     * Read only when the dialog's over entry is tapped; stays null until setClickListener receives
     * a non-null function.
     */
    public Function1<? super ActUserBean, Unit> clickListener;

    /**
     * The type argument is neither stored nor used.
     */
    public ActUserAdapter2(int type) {
    }

    /**
     * A null argument is ignored, so a listener that is already set cannot be cleared through this
     * method.
     */
    public final void setClickListener( Function1<? super ActUserBean, Unit> clickListener) {

        if(clickListener!=null)
            this.clickListener = clickListener;
    }



    @Override
    public void onBindItem(@Nullable ItemViewHolder holder, @Nullable View view, final ActUserBean item) {

        if(holder!=null) {

            View itemView =  holder.itemView;

            ((ImageView)itemView.findViewById(R.id.iv_more)).setOnClickListener(new android.view.View.OnClickListener() {
                public final void onClick( View it) {
                    if (item == null) {
                        Intrinsics.throwNpe();
                    }
                    showActionDialog(item);
                }
            });

            ImageLoader.load(this.context, item != null ? item.getAvatar() : null, (ImageView)itemView.findViewById(R.id.iv_head), 4);


            TextView textView = (TextView)itemView.findViewById(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.tv_name");
            textView.setText(item != null ? item.getNickname() : null);
            textView = (TextView)itemView.findViewById(R.id.tv_time);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.tv_time");
            // The pattern gives month and day, then hours and minutes on a 24-hour clock.
            textView.setText(item != null ? TimeFormatter.formatTime("MM月dd日 HH:mm",item.getAddTime()) : null);
            textView = (TextView)itemView.findViewById(R.id.tv_content);
            Intrinsics.checkExpressionValueIsNotNull(textView, "itemView.tv_content");
            textView.setText(item != null ? item.getContent() : null);

        }
    }

    public final void onPositionChanged(int selectedPosition) {
    }

    @Override
    public int getLayoutResId(int i) {
        return R.layout.item_act_user;
    }



    public final void showActionDialog( final ActUserBean item) {

        // The listeners built below reach the dialog through this holder's element field, so each
        // of them dismisses the same instance.
        final ObjectRef dialog = new ObjectRef();

        dialog.element = DialogHelper.INSTANCE.createDialog(context, R.layout.dialog_item_right);
        Window itemRightDialog =  ((Dialog) dialog.element).getWindow();
        // createDialog must return a dialog that has a window; a null window throws here before
        // any listener is attached.
        if (itemRightDialog == null) {
            Intrinsics.throwNpe();
        }
        // All entries are looked up under the window's decor view, and the delete entry is hidden
        // with visibility 8 (View.GONE), so only close and over respond.
        View itemRightView =  itemRightDialog.getDecorView();
      ((TextView)itemRightView.findViewById(R.id.tv_item_right_detele)).setVisibility(8);
        ((TextView)itemRightView.findViewById(R.id.tv_item_right_close)).setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick( View it) {
                ((Dialog)dialog.element).dismiss();
            }
        });
        ((TextView)itemRightView.findViewById(R.id.tv_item_right_over)).setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick( View it) {
                // The listener runs before dismiss; when none was set, the tap only closes the
                // dialog.
                Function1 listener = clickListener;
                if(listener!=null) {
                    listener.invoke(item);
                }

                ((Dialog)dialog.element).dismiss();
            }
        });
    }


}
