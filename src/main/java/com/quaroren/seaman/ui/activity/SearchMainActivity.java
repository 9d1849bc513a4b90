/*
 * Shows the search entry screen: a query box, a list header with five fixed resource shortcuts and
 * a "more" link, a history list loaded from the server page by page, and a footer with more and
 * clean actions. init binds the views, adds the header and footer, sets the adapter and asks for
 * page 1 of history. searchHistory reads the shared page field, which onClick advances or resets:
 * page 1 replaces the list and later pages append to it. Typed queries, history rows and shortcuts
 * all open SearchResultActivity, passing either the query text or a label with a table name.
 */
package com.quaroren.seaman.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaroren.seaman.R;
import com.quaroren.seaman.entity.SearchResultStarter;
import com.quaroren.seaman.ui.adapter.SearchMainAdapter;
import com.jalravex.fast.frame.fastlib.base.BaseActivity;
import com.jalravex.fast.frame.fastlib.base.BaseListResponse;
import com.jalravex.fast.frame.fastlib.base.BaseResponse;
import com.jalravex.fast.frame.fastlib.entity.SearchMainEntity;
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver;
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil;
import com.jalravex.fast.frame.fastlib.util.EditUtil;
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil;
import com.jalravex.fast.frame.fastlib.util.ToastUtil;
import com.orhanobut.logger.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SearchMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Launches the screen with a plain explicit intent and passes no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchMainActivity.class));
    }

    /**
     * These live in the inflated header layout, not the activity layout, so initHeaderFooter looks
     * them up by hand instead of binding them.
     */
    TextView tvTb1, tvTb2, tvTb3, tvTb4, tvTb5, tvTbMore;

    /**
     * Footer views, found in initHeaderFooter for the same reason as the header shortcuts.
     */
    TextView tvMoreHistory, tvCleanHistory;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et)
    EditText et;
    @BindView(R.id.iv_search)
    ImageView ivSearch;

    @BindView(R.id.lv)
    ListView lv;

    private SearchMainAdapter adapter;
    /**
     * The 1-based history page last asked for; searchHistory uses it to choose between replace and
     * append, and steps it back when a request fails.
     */
    private int page = 1;

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        // Binding must come first, since every annotated view field used below is null until then.
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        // Header and footer go in before setAdapter below; older platform versions reject
        // addHeaderView once an adapter is set.
        initHeaderFooter();

        adapter = new SearchMainAdapter(getContext(), new ArrayList<SearchMainEntity>());
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view. Data rows start at position 1, so the first
                // history entry is item 0. The footer follows the last one.
                if (position <= 0 || position > adapter.getCount()) {
                    return;
                }
                // Example: with three history rows, positions 1 to 3 map to items 0 to 2, and
                // position 4 is the footer, which the check above rejects.
                SearchMainEntity entity = adapter.getItem(position - 1);
                SearchResultActivity.Companion.start(getContext(), entity.getResourcename());
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        // The keyboard search action and the search icon share one path, so both get the
        // blank-input check.
        EditUtil.INSTANCE.setOnSearchClickListener(et, new EditUtil.OnSearchClickListener() {
            @Override
            public void onSearchClick() {
                search();
            }
        });

        //历史记录查询，拿出来count条来
        searchHistory();

    }

    /**
     * Asks for 20 entries of the current page. The request is tied to the activity lifecycle, runs
     * on an IO thread and is delivered on the main thread, where the adapter may be touched.
     */
    private void searchHistory() {
        NetUtil.Companion.getApi().searchHistory(page, 20)
                .compose(RxLifecycleUtil.INSTANCE.bindToLifecycle(this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<BaseResponse<BaseListResponse<SearchMainEntity>>>(getActivity()) {

                    @Override
                    public void onSuccess(@NotNull BaseResponse<BaseListResponse<SearchMainEntity>> response) {
                        // Page 1 replaces what is shown, which covers the first load and the clean
                        // action; later pages append, so page 3 adds entries 41 to 60 after the
                        // first 40.
                        if (page == 1) {
                            adapter.refreshRes(response.getData().getItems());
                        } else {
                            adapter.addRes(response.getData().getItems());
                        }
                    }

                    // A failed "more" steps back, so the next one asks for that page again.
                    @Override
                    public void onFail(@NotNull BaseResponse<BaseListResponse<SearchMainEntity>> response) {
                        super.onFail(response);
                        if (page > 1) page--;
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        super.onError(e);
                        if (page > 1) page--;
                    }
                });
    }

    private void search() {
        // Whitespace-only input counts as empty.
        if (et.getText().toString().trim().isEmpty()) {
            ToastUtil.INSTANCE.show("请输入搜索内容", Toast.LENGTH_SHORT);
            return;
        }
        // The trimmed text is passed, so input of "  shoal " searches for "shoal".
        SearchResultActivity.Companion.start(getContext(), et.getText().toString().trim());
    }

    @Override
    public int layoutRes() {
        return R.layout.activity_search_main;
    }

    @SuppressLint("InflateParams")
    private void initHeaderFooter() {
        LayoutInflater lf = LayoutInflater.from(getContext());
        // Inflated with no parent because the ListView attaches it itself; this is what the lint
        // suppression above covers.
        View headerView = lf.inflate(R.layout.header_main_search_listview, null);
        tvTb1 = headerView.findViewById(R.id.tv_tb_1);
        tvTb2 = headerView.findViewById(R.id.tv_tb_2);
        tvTb3 = headerView.findViewById(R.id.tv_tb_3);
        tvTb4 = headerView.findViewById(R.id.tv_tb_4);
        tvTb5 = headerView.findViewById(R.id.tv_tb_5);
        tvTbMore = headerView.findViewById(R.id.tv_tb_more);


        View footerView = lf.inflate(R.layout.footer_main_search_listview, null);
        tvMoreHistory = footerView.findViewById(R.id.tv_more_history);
        tvCleanHistory = footerView.findViewById(R.id.tv_clean_history);


        tvTb1.setOnClickListener(this);
        tvTb2.setOnClickListener(this);
        tvTb3.setOnClickListener(this);
        tvTb4.setOnClickListener(this);
        tvTb5.setOnClickListener(this);
        tvTbMore.setOnClickListener(this);

        tvMoreHistory.setOnClickListener(this);
        tvCleanHistory.setOnClickListener(this);

        lv.addHeaderView(headerView);
        lv.addFooterView(footerView);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the back icon, the header shortcuts and the footer actions, told
        // apart by view id.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_clean_history:

                // Resetting to page 1 makes searchHistory replace the list instead of appending to
                // it.
                page = 1;
                searchHistory();
                break;
            case R.id.tv_more_history:
                // Raised before the request; the failure handlers lower it again, so tapping again
                // asks for the same page.
                page++;
                searchHistory();
                break;
            case R.id.tv_tb_1:
                // Each shortcut passes a label and a table name. SearchMainMoreActivity maps the
                // same labels to the same names, so keep the two in step.
                SearchResultActivity.Companion.start(getContext(), new SearchResultStarter("禁航区", "elec_navigation_limit_range"));
                break;
            case R.id.tv_tb_2:
                SearchResultActivity.Companion.start(getContext(), new SearchResultStarter("禁泊区", "elec_prohibited_anchorage"));
                break;
            case R.id.tv_tb_3:
                SearchResultActivity.Companion.start(getContext(), new SearchResultStarter("浅滩", "res_shoal"));
                break;
            case R.id.tv_tb_4:
                SearchResultActivity.Companion.start(getContext(), new SearchResultStarter("停泊区", "res_berth"));
                break;
            case R.id.tv_tb_5:
                SearchResultActivity.Companion.start(getContext(), new SearchResultStarter("限速区", "elec_speed_limit_range"));
                break;
            case R.id.tv_tb_more:
                SearchMainMoreActivity.start(getContext());
                break;
            default:
                // Reached only for clicks on views with no case above.
                Logger.e(getString(R.string.unknown_response));
                break;
        }
    }
}
