/*
 * Binds each blocked-user entry to a row showing its avatar and nickname. Tapping the avatar opens
 * the user profile screen with type 2 and that user's id. Tapping the delete text sends a removal
 * request and also drops the row from the local list straight away. The server reply only decides
 * whether a toast appears.
 */
package app.ui.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbenor.secret.R;
import com.garbenor.secret.bean.BlackBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;
import com.garbenor.secret.ui.mine.activity.UserMainActivity;

import app.base.BaseItemAdapter;
import app.base.ItemViewHolder;
import app.store.UserStore;
import app.ui.image.ImageLoader;
import kotlin.Pair;
import kotlin.TuplesKt;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.Map;

public final class BlackListAdapter extends BaseItemAdapter<BlackBean.DataBean> {
	@Override
	public void onBindItem(final ItemViewHolder holder, View view, final BlackBean.DataBean bean) {
		// With a null holder nothing is bound and no listeners are set.
		if (holder != null) {
			ImageView headView = (ImageView) holder.itemView.findViewById(R.id.iv_head);
			headView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View clicked) {
					Context context = BlackListAdapter.this.context;
					Pair[] params = new Pair[2];
					params[0] = TuplesKt.to("type", 2);
					// The id is read from the bean bound to this row when the click happens.
					params[1] = TuplesKt.to("userId", bean.getBeUserId());
					AnkoInternals.internalStartActivity(context, UserMainActivity.class, params);
				}
			});
			TextView nameView = (TextView) holder.itemView.findViewById(R.id.tv_name);
			nameView.setText(bean.getNickname());
			Context context = this.context;
			String avatar = bean.getAvatar();
			// The avatar goes into the same iv_head view that carries the profile click listener,
			// with 8 passed as the rounding argument.
			ImageLoader.loadRounded(context, avatar, (ImageView) holder.itemView.findViewById(R.id.iv_head), 8);
			TextView delView = (TextView) holder.itemView.findViewById(R.id.tv_del_black);
			delView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View clicked) {
					// The request is only started here; the row below is removed without waiting
					// for its result.
					BlackListAdapter.this.removeFromBlackList(String.valueOf(bean.getBeUserId()));
					// The position is read at click time, so it reflects shifts from earlier
					// removals, and the full refresh then rebinds every remaining row.
					BlackListAdapter.this.data.remove(holder.getAdapterPosition());
					BlackListAdapter.this.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public int getLayoutResId(int viewType) {
		return R.layout.item_del_black;
	}

	// optType 2 removes the user from the black list
	public final void removeFromBlackList(String beUserId) {
		Map<String, Object> params = new HashMap<>();
		// This needs a logged-in user in UserStore, whose id is sent as the owner of the black
		// list.
		params.put("userId", UserStore.getUserInfo().getId());
		params.put("optType", 2);
		params.put("beUserId", beUserId);
		HttpManager.getInstance().post(Api.addAndRemoveBlackList, params, new MyObserver(this.context) {
			@Override
			public void success(String result) {
				Context context = BlackListAdapter.this.context;
				// This runs only on success, after the row has already left the list.
				Toast toast = Toast.makeText(context, "移出成功", Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}
}
