/*
 * Shows a list of theme tags fetched from the server and returns the tapped one to the caller.
 * initView sets up the list and calls loadTags. loadTags posts type 5 to the tag-list endpoint,
 * parses the reply with Gson into a CareerBean, and passes non-empty data to a callback that
 * appends it to the adapter. initListeners makes a tap finish the activity with the item's title
 * and id as result extras.
 */
package com.garbenor.secret.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garbenor.secret.R;
import com.garbenor.secret.bean.CareerBean;
import com.garbenor.secret.netUtls.Api;
import com.garbenor.secret.netUtls.HttpManager;
import com.garbenor.secret.netUtls.MyObserver;

import app.base.BaseActivity3;
import app.base.BaseItemAdapter;
import app.ui.list.CareerAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SelectThemeActiviity extends BaseActivity3 {

    public HashMap viewCache;
    /**
     * Created along with the activity, so initView and initListeners work on the same adapter
     * whichever runs first.
     */
    public final CareerAdapter adapter = new CareerAdapter();

    @Override
    public void initView() {
        setTitle("\u52a8\u6001\u4e3b\u9898");
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView recyclerView2 = (RecyclerView) findCachedView(R.id.rv_list);
        recyclerView2.setAdapter(this.adapter);
        // Callback passed to loadTags. It appends rather than replaces, so each successful load
        // adds its tags to the rows already shown.
        final class AppendTags extends Lambda<Unit> implements Function1<List<? extends CareerBean.DataBean>, Unit> {
            AppendTags() {
                super(1);
            }

            @Override
            public Unit invoke(List<? extends CareerBean.DataBean> it) {
                SelectThemeActiviity.this.adapter.getData().addAll(it);
                SelectThemeActiviity.this.adapter.notifyDataSetChanged();
                return Unit.INSTANCE;
            }
        }
        loadTags(new AppendTags());
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_select_theme);
    }

    @Override
    public void initListeners() {
        this.adapter.setOnItemClickListener(new BaseItemAdapter.OnItemClickListener() {

            @Override
            public final void onItemClick(View view, int position) {
                Activity activity = SelectThemeActiviity.this;
                // getIntent().putExtra changes and returns the launching intent itself, so the
                // result also carries any extras the caller sent, alongside name and id.
                Intent putExtra = activity.getIntent().putExtra("name", ((CareerBean.DataBean) SelectThemeActiviity.this.adapter.getData().get(position)).title);
                Object obj = SelectThemeActiviity.this.adapter.getData().get(position);
                activity.setResult(RESULT_OK, putExtra.putExtra("id", ((CareerBean.DataBean) obj).getId()));
                SelectThemeActiviity.this.finish();
            }
        });
    }

    public final void loadTags(final Function1<? super List<? extends CareerBean.DataBean>, Unit> function1) {
        Map hashMap = new HashMap();
        hashMap.put("type", Integer.valueOf(5));
        HttpManager.getInstance().post(Api.getTagList, hashMap, new MyObserver(this) {
            @Override
            public void success(String s) {
                // The loading indicator is dismissed only after parsing. A missing or empty data
                // list skips the callback and leaves the list unchanged.
                CareerBean bean = new Gson().fromJson(s, CareerBean.class);
                SelectThemeActiviity.this.dismissLoading();
                Collection data = bean.getData();
                if (data == null || data.isEmpty()) {
                    return;
                }
                function1.invoke(bean.getData());
            }
        });
    }

    /**
     * Same id-to-view cache as in SelectSiteActiviity: each view is looked up once and then served
     * from the map, while null lookups repeat on every call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }


        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        HashMap viewCache = this.viewCache;
        view = findViewById;
        viewCache.put(Integer.valueOf(i), findViewById);
        return view;
    }
}
