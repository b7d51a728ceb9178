/*
 * Lists past runs fetched from the server. onCreate binds the top bar, sets the title and prepares
 * the list and empty view; loadHistory then requests the records and either shows the empty view
 * or attaches a new adapter holding the response.
 */
package com.platform.dai.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnelor.run.base.BaseActivity;
import com.galnelor.run.network.HttpThrowable;
import com.galnelor.run.network.HttpManager;
import com.galnelor.run.network.ResponseSubscriber;
import com.galnelor.run.network.RxSchedulers;
import com.platform.dai.R;
import com.platform.dai.adapter.PaoBuHistoryAdapter;
import com.platform.dai.entity.PaoBuInfoHistoryInfo;

import java.util.List;

/**
 * <p>
 * 跑步历史记录的 Activity
 */

public class PaoBuHistoryActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private View emptyView;

    @Override
    public void onBackClicked() {
        finish();
    }

    @Override
    public void onRightClicked() {

    }

    /**
     * Assigns the inherited top-bar fields from this layout's ids. The back button finishes, while
     * both the right text and the bottom bar route to onRightClicked, which is empty here.
     */
    @Override
    public void initViews() {
        backButton = findViewById(R.id.btn_back);
        titleView = findViewById(R.id.tv_short_title);
        rightTextView = findViewById(R.id.tv_top_right);

        topBarLayout = findViewById(R.id.rl_top);
        bottomBarLayout = findViewById(R.id.rl_bottom);
        backButton.setOnClickListener(v -> onBackClicked());
        rightTextView.setOnClickListener(v -> onRightClicked());
        bottomBarLayout.setOnClickListener(v -> onRightClicked());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paobu_history);
        setStatusBarDarkMode(true);
        initViews();
        setShortTitle("历史记录");

        // initRecyclerView must come before loadHistory because the response callback uses
        // recyclerView and emptyView.
        initRecyclerView();
        loadHistory();
    }

    /**
     * 加载历史记录
     */
    public void loadHistory() {
        // The request is composed with RxSchedulers.ioToMain. A null or empty list shows the empty
        // view; otherwise a new adapter replaces any earlier one. On failure nothing changes, so
        // the empty view keeps its layout visibility.
        HttpManager.getInstance().getApi().getPaoBuHistory()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseSubscriber<List<PaoBuInfoHistoryInfo>>(2) {
                    @Override
                    public void onSuccess(List<PaoBuInfoHistoryInfo> response) {
                        if (response == null || response.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            PaoBuHistoryAdapter paoBuHistoryAdapter = new PaoBuHistoryAdapter(PaoBuHistoryActivity.this, response);
                            recyclerView.setAdapter(paoBuHistoryAdapter);
                        }
                    }

                    @Override
                    public void onFailure(HttpThrowable error) {

                    }
                });
    }

    /**
     * The list gets a vertical linear layout with fixed size and nested scrolling switched off,
     * and the empty view is looked up alongside it.
     */
    public void initRecyclerView() {
        recyclerView = findViewById(R.id.rlv_home);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        emptyView = findViewById(R.id.ll_empty);
    }

}
