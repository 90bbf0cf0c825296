/*
 * Shows the user's own posts by hosting MineActFragment, plus an add icon that opens a small menu
 * dialog. One icon in the menu opens a second dialog that lists post types in a four-column grid,
 * and another launches SendDynActivity directly. Picking a type launches SendActActivity with the
 * tapped position. Each dialog is kept in a Ref.ObjectRef holder that its click handlers read, and
 * the handlers that start the next step dismiss their dialog afterwards.
 */
package com.garbenor.secret.ui.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garbenor.secret.R;
import com.garbenor.secret.ui.act.SendActActivity;
import com.garbenor.secret.ui.act.SendDynActivity;

import app.base.BaseActivity3;
import app.base.BaseItemAdapter;
import app.base.EventMessage;

import app.ui.list.ServiceMenuAdapter;
import app.mine.fragment.MineActFragment;
import app.dialog.DialogHelper;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Ref;

import java.util.HashMap;

public final class MineDynActivity extends BaseActivity3 {

  /**
   * Lazily created map from view id to the view found for it.
   */
  public HashMap _$_findViewCache;

  /**
   * Calls findViewById only when no non-null view is cached for the id; a missing view is stored
   * as null and looked up again next time.
   */
  public View _$_findCachedViewById(int viewId) {
    if (this._$_findViewCache == null) {
      this._$_findViewCache = new HashMap();
    }

    View view = (View)this._$_findViewCache.get(viewId);
    if (view == null) {
      view = this.findViewById(viewId);
      this._$_findViewCache.put(viewId, view);
    }

    return view;
  }

  @Override
  public void initContentView() {
    this.setContentView(R.layout.activity_mine_dyn);
  }

  @Override
  public void initListener() {
    ((ImageView)this._$_findCachedViewById(R.id.iv_add)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        MineDynActivity.this.showRightDialog();
      }
    });
  }

  @Override
  public void initView() {
    this.setTitle("动态");
    this.addFragment(new MineActFragment(), R.id.rl_frag);
  }

  public final void showSelectTypeDialog() {
    // The holder lets the anonymous item listener below reach the dialog created on the next line.
    final Ref.ObjectRef selectTypeDialog = new Ref.ObjectRef();
    selectTypeDialog.element = DialogHelper.INSTANCE.createDialog(this.context, R.layout.dialog_act_type);
    Window window = ((Dialog)selectTypeDialog.element).getWindow();
    // The dialog's controls are looked up through its window's decor view, so the dialog must
    // already have a window.
    View selectTypeView = window.getDecorView();
    ((ImageView)selectTypeView.findViewById(R.id.iv_close_right_act)).setOnClickListener(new DialogDismissListener(selectTypeDialog));
    RecyclerView typeList = (RecyclerView)selectTypeView.findViewById(R.id.recycler_view_act_type);
    // Four cells per row in the type grid.
    typeList.setLayoutManager(new GridLayoutManager(this.context, 4));
    BaseItemAdapter<EventMessage> adapter = new ServiceMenuAdapter();
    RecyclerView typeListView = (RecyclerView)selectTypeView.findViewById(R.id.recycler_view_act_type);
    typeListView.setAdapter(adapter);
    adapter.setOnItemClickListener(new BaseItemAdapter.OnItemClickListener() {
      @Override
      public final void onItemClick(View view, int position) {
        Context mContext = context;
        // The grid position goes out unchanged as the "position" extra; for example, the first
        // cell of the second row sends 4, because each row holds four cells.
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(mContext, SendActActivity.class, new Pair[]{TuplesKt.to("position", position)});
        ((Dialog)selectTypeDialog.element).dismiss();
      }
    });
  }

  public final void showRightDialog() {
    final Ref.ObjectRef rightDialog = new Ref.ObjectRef();
    // Stored in the holder before any listener is set, so every handler below can reach it.
    Dialog dialog = DialogHelper.INSTANCE.createDialog(this.context, R.layout.dialog_dyn_more);
    rightDialog.element = dialog;
    Window window = dialog.getWindow();
    View rightView = window.getDecorView();
    ((ImageView)rightView.findViewById(R.id.iv_close_right)).setOnClickListener(new DialogDismissListener(rightDialog));
    ((ImageView)rightView.findViewById(R.id.iv_act_right)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        // Opens the type dialog first and then dismisses this menu, so the user moves straight
        // from one dialog to the next.
        showSelectTypeDialog();
        ((Dialog)rightDialog.element).dismiss();
      }
    });
    ((ImageView)rightView.findViewById(R.id.iv_move)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        Context mContext = context;
        // Starts SendDynActivity with no extras, unlike the type path, which passes a position.
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(mContext, SendDynActivity.class, new Pair[0]);
        ((Dialog)rightDialog.element).dismiss();
      }
    });
  }
}
