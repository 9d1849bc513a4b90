/*
 * Shows a nearby-resources screen with a search box and two four-column grids. One grid is filled
 * once from the server's resource classes, the other from a fixed local list of five resource
 * types. init binds the views, builds both adapters, attaches them and starts the request; getData
 * merges every class list in the response into the first grid. Tapping a tile or submitting
 * non-blank text opens SearchResultActivity with a label and table name, or with the trimmed
 * query.
 */
package com.quaroren.seaman.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaroren.seaman.R;
import com.quaroren.seaman.entity.SearchResultStarter;
import com.quaroren.seaman.util.ResUtil;
import com.jalravex.fast.frame.fastlib.base.BaseActivity;
import com.jalravex.fast.frame.fastlib.base.BaseAdapter;
import com.jalravex.fast.frame.fastlib.base.BaseResponse;
import com.jalravex.fast.frame.fastlib.entity.MapResEntity;
import com.jalravex.fast.frame.fastlib.entity.SearchMoreEntity;
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver;
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil;
import com.jalravex.fast.frame.fastlib.util.EditUtil;
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil;
import com.jalravex.fast.frame.fastlib.util.ToastUtil;
import com.jalravex.fast.frame.fastlib.util.load.ImageLoader;
import com.qmuiteam.qmui.widget.QMUITopBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SearchMainMoreActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchMainMoreActivity.class));
    }

    @BindView(R.id.tb)
    QMUITopBar tb;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;

    /**
     * Grid for the server classes, fed by mAdapter.
     */
    @BindView(R.id.rv)
    RecyclerView rv;
    /**
     * Grid for the fixed entries from getItems; it is bound to id rv_qu despite the field name.
     */
    @BindView(R.id.rv_qu)
    RecyclerView rvMore;

    /**
     * Adapter over the fixed list that getItems returns.
     */
    private BaseAdapter<SearchMoreEntity> mMoreAdapter;
    /**
     * Adapter over the class entries that getData delivers; it starts empty.
     */
    private BaseAdapter<MapResEntity.DicHszyClassListBean> mAdapter;


    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTitle("附近资源");
        // The adapters must exist before the setAdapter calls below, or the grids would receive
        // null.
        initAdapter();
        rv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv.setAdapter(mAdapter);
        rvMore.setLayoutManager(new GridLayoutManager(getContext(), 4));

        rvMore.setAdapter(mMoreAdapter);

        getData();

        EditUtil.INSTANCE.setOnSearchClickListener(etSearch, new EditUtil.OnSearchClickListener() {
            @Override
            public void onSearchClick() {
                search();
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }


    private void initAdapter() {
        // The binder runs for each tile with its view, entity and position, and returns null in
        // place of a Unit value.
        mMoreAdapter = new BaseAdapter<SearchMoreEntity>(getActivity(), R.layout.item_search_more, getItems(), new Function3<View, SearchMoreEntity, Integer, Unit>() {
            @Override
            public Unit invoke(View view, SearchMoreEntity searchMoreEntity, Integer position) {
                TextView tv = view.findViewById(R.id.tv);
                ImageView iv = view.findViewById(R.id.iv);
                // An entry with no name hides both its label and its icon, and the click handler
                // below ignores it.
                if (TextUtils.isEmpty(searchMoreEntity.getName())) {
                    tv.setVisibility(View.GONE);
                    iv.setVisibility(View.GONE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                    iv.setVisibility(View.VISIBLE);
                    tv.setText(searchMoreEntity.getName());
                    ImageLoader.INSTANCE.with(getContext()).load(searchMoreEntity.getImgRes()).into(iv);
                }
                // A new listener is set each time the tile is bound and replaces the old one, so a
                // reused view always opens the entry it now shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(searchMoreEntity.getName())) {
                            return;
                        }
                        String tableName = "";
                        // Maps each label to its table name, matching the shortcuts in
                        // SearchMainActivity. A name outside these five leaves tableName empty and
                        // still opens the result screen.
                        switch (searchMoreEntity.getName()) {
                            case "禁航区":
                                tableName = "elec_navigation_limit_range";
                                break;
                            case "禁泊区":
                                tableName = "elec_prohibited_anchorage";
                                break;
                            case "浅滩":
                                tableName = "res_shoal";
                                break;
                            case "停泊区":
                                tableName = "res_berth";
                                break;
                            case "限速区":
                                tableName = "elec_speed_limit_range";
                                break;
                        }
                        SearchResultActivity.Companion.start(getContext(), new SearchResultStarter(searchMoreEntity.getName(), tableName));
                    }
                });
                return null;
            }
        });

        mAdapter = new BaseAdapter<MapResEntity.DicHszyClassListBean>(getActivity(), R.layout.item_search_more, new ArrayList<MapResEntity.DicHszyClassListBean>(), new Function3<View, MapResEntity.DicHszyClassListBean, Integer, Unit>() {
            @Override
            public Unit invoke(View view, MapResEntity.DicHszyClassListBean dicHszyClassListBean, Integer position) {

                TextView tv = view.findViewById(R.id.tv);
                ImageView iv = view.findViewById(R.id.iv);
                tv.setText(dicHszyClassListBean.getTablecomment());
                // The icon is the resource id that ResUtil picks for the table name.
                ImageLoader.INSTANCE.with(getContext()).load(ResUtil.INSTANCE.getResIdForType(dicHszyClassListBean.getTablename())).into(iv);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An entry with no comment has no label to pass, so its taps do nothing.
                        if (TextUtils.isEmpty(dicHszyClassListBean.getTablecomment())) {
                            return;
                        }
                        SearchResultActivity.Companion.start(getContext(), new SearchResultStarter(dicHszyClassListBean.getTablecomment(), dicHszyClassListBean.getTablename()));
                    }
                });

                return null;
            }
        });
    }

    private void getData() {
        NetUtil.Companion.getApi()
                .mapResList()
                .compose(RxLifecycleUtil.INSTANCE.bindToLifecycle(this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<ArrayList<MapResEntity>>>() {
                    @Override
                    public void onSuccess(@NotNull BaseResponse<ArrayList<MapResEntity>> response) {
                        // A null data field ends quietly and leaves the grid empty.
                        ArrayList<MapResEntity> data = response.getData();
                        if (data == null) {
                            return;
                        }

                        ArrayList<MapResEntity.DicHszyClassListBean> items = new ArrayList<>();


                        // Flattens the nested lists in response order. For example, groups holding
                        // 3 and 4 classes give one list of 7, and a group whose list is null adds
                        // nothing.
                        for (int i = 0; i < data.size(); i++) {
                            ArrayList<MapResEntity.DicHszyClassListBean> list = data.get(i).getDicHszyClassList();
                            if (list != null) {
                                items.addAll(list);
                            }
                        }
                        // This runs on the main thread because of observeOn above, so the adapter
                        // can be touched here.
                        mAdapter.refreshRes(items);
                    }
                });
    }

    /**
     * Same rule as the search screen: blank or whitespace-only input shows a toast and goes no
     * further.
     */
    private void search() {
        if (etSearch.getText().toString().trim().isEmpty()) {
            ToastUtil.INSTANCE.show("请输入搜索内容", Toast.LENGTH_SHORT);
            return;
        }
        SearchResultActivity.Companion.start(getContext(), etSearch.getText().toString().trim());
    }

    /**
     * Builds a new list on each call. A label here must match a case in the switch in initAdapter
     * for its tile to carry a table name.
     */
    public ArrayList<SearchMoreEntity> getItems() {
        ArrayList<SearchMoreEntity> items = new ArrayList<>();
        items.add(new SearchMoreEntity("禁航区", R.mipmap.ic_res_jhq));
        items.add(new SearchMoreEntity("禁泊区", R.mipmap.ic_res_jbq));
        items.add(new SearchMoreEntity("浅滩", R.mipmap.ic_res_qt));
        items.add(new SearchMoreEntity("停泊区", R.mipmap.ic_res_tbq));
        items.add(new SearchMoreEntity("限速区", R.mipmap.ic_res_xsq));
        return items;
    }

    @Override
    public int layoutRes() {
        return R.layout.activity_search_main_more;
    }
}
