/*
 * Course search screen. The keyboard search key or a tap on a history entry sets strKeyValue and
 * calls getListData. getListData saves the keyword into the search history and requests page
 * intCurpage of results. Each successful response goes through requestCallBack to doLogic: code 0
 * fills the result list and sets up load-more, and code 2 passes the user's paid course ids to the
 * adapter. History lives in serveList and in shared preferences under spName as one comma-joined
 * string, and recyclerViewTop shows it with a header and a clear-all footer.
 * setRecyclerViewLoadMore runs before every request so that page 1 wipes the old results.
 */
package com.obmemex;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceEnter;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.utils.GIStringUtil;
import com.gavin.giframe.utils.GIUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.adapter.CourseListAdapter;
import com.obmemex.adapter.SearchHistoryAdapter;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.ClassListBean;
import com.obmemex.bean.SimpleBean;
import com.obmemex.course.CourseDetailActivity;
import com.obmemex.course.CourseDetailAudioPlay;
import com.obmemex.course.CourseDetailplayActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.net.BaseInterface;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class OverSearchListActivity extends BaseActivity implements BaseInterface {
    @BindView(id = R.id.ll_title)
    private LinearLayout llTitle;
    @BindView(id = R.id.ll_search)
    private LinearLayout llSearch;
    @BindView(id = R.id.et_search)
    private EditText etSearch;
    @BindView(click = true, id = R.id.tv_cancel)
    private TextView tvCancel;
    @BindView(id = R.id.tv_empty)
    private ImageView empty_ImageView;

    @BindView(id = R.id.recyclerViewtop)
    private EasyRecyclerView recyclerViewTop;
    @BindView(id = R.id.ll_empty)
    private LinearLayout llEmpty;
    @BindView(id = R.id.recyclerView)
    private EasyRecyclerView recyclerView;

    private CourseListAdapter adapter;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Page number sent with each search, starting at 1. A new search or a pull-to-refresh sets it
     * back to 1, and load-more raises it.
     */
    private int intCurpage = 1;
    /**
     * Current keyword. While it is blank, getListData sends no request.
     */
    private String strKeyValue = "";
    private String spName;
    /**
     * In-memory search history, newest first, kept in step with the string saved under spName.
     */
    private ArrayList<String> serveList;
    /**
     * Comes from the "searchType" intent extra and is passed to SearchHistoryAdapter. Only type 0
     * refills the history list when a blank search is submitted.
     */
    private int searchType = 0;
    private int AllCount;


    @Override
    public void setRootView() {
        setStatusBar();
        setContentView(R.layout.activity_oversearch_list);

    }

    @Override
    public void initData() {
        super.initData();
        // Every successful response reaches doLogic with the code given to doRequestNormal: 0 for
        // search results, 2 for paid course ids.
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object obj, int requestTime) {
                doLogic(obj, requestTime);
            }

        };
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            searchType = bundle.getInt("searchType");
        }
        llTitle.setVisibility(View.GONE);
        llSearch.setVisibility(View.VISIBLE);
        initRecyclerView();
        // Paid ids are requested only when a session exists, so guests get no paid marks.
        if (GIStringUtil.isNotBlank(DefineUtil.Login_session)) {
            getPayCourseId();
        }
        setSearchHistory();


    }

    @Override
    public void setListener() {
        super.setListener();
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search key starts a query.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A submitted search always starts again from page 1.
                    empty_ImageView.setVisibility(View.GONE);
                    intCurpage = 1;
                    strKeyValue = etSearch.getText().toString();
                    getEtSearchChange();

                    return true;
                }
                return false;
            }

        });
    }

    /**
     * A blank keyword shows the history list only if it has entries, refills it for type 0 and
     * closes the keyboard. getListData then sends nothing, but on page 1 it still clears the old
     * results.
     */
    private void getEtSearchChange() {
        if (GIStringUtil.isBlank(strKeyValue)) {
            if (serveList == null || serveList.size() == 0) {
                recyclerViewTop.setVisibility(View.GONE);
            } else {
                recyclerViewTop.setVisibility(View.VISIBLE);
            }

            if (searchType == 0) {
                historyAdapter.clear();
                historyAdapter.addAll(serveList);
            }
            GIUtil.closeSoftInput(activity);
            getListData(false);

        } else {
            getListData(false);
            recyclerViewTop.setVisibility(View.GONE);
        }
    }

    /**
     * Calls setRecyclerViewLoadMore(-1) first. On page 1 this clears the results and resets
     * load-more until the response brings the real total. On later pages it returns at once and
     * keeps the listener that holds the real total.
     */
    private void getListData(boolean goScroller) {
        setRecyclerViewLoadMore(-1);
        if (GIStringUtil.isNotBlank(strKeyValue)) {

            // Records the keyword as newest history entry before the request, so a search is
            // remembered even if it fails.
            setSettingData(strKeyValue, 0);
            if (GIStringUtil.isNotBlank(DefineUtil.Login_session)) {
                doRequestNormal(ApiManager.getInstance().getOverSearchList(DefineUtil.Login_session, strKeyValue, intCurpage + ""), 0);
            } else {
                doRequestNormal(ApiManager.getInstance().getOverSearchList(strKeyValue, intCurpage + ""), 0);
            }
        }
    }

    private void initRecyclerView() {
        Utils.initEasyRecyclerView(activity, recyclerView, false, false, R.color.transparent, 10, 10);
        // Pull-to-refresh runs the current keyword again from page 1.
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                intCurpage = 1;
                getListData(false);
            }
        });

        adapter = new CourseListAdapter(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("subject_id", adapter.getAllData().get(position).getId());
                // Paid items open a player: resource_type "0" goes to CourseDetailplayActivity,
                // any other value to CourseDetailAudioPlay. Unpaid items open
                // CourseDetailActivity.
                if (adapter.getAllData().get(position).isPay()) {
                    bundle.putBoolean("isPay", true);
                    if (adapter.getAllData().get(position).getResource_type().equals("0")) {
                        showActivity(activity, CourseDetailplayActivity.class, bundle);
                    } else {
                        showActivity(activity, CourseDetailAudioPlay.class, bundle);
                    }

                } else {
                    showActivity(activity, CourseDetailActivity.class, bundle);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void setSearchHistory() {
        Utils.initEasyRecyclerView(activity, recyclerViewTop, false, false, R.color.line_bg_white, 0.5f, 10);
        // String.split drops trailing empty strings, so a saved "b,a," loads as ["b","a"].
        String searchHistory = GISharedPreUtil.getString(activity, spName).trim();
        historyAdapter = new SearchHistoryAdapter(activity, searchType);
        if (GIStringUtil.isNotBlank(searchHistory)) {

            String[] strings = searchHistory.split(",");
            serveList = new ArrayList<String>(Arrays.asList(strings));
        } else {
            serveList = new ArrayList<String>();
        }
        // Only the first 10 (newest) entries are loaded and shown.
        if (serveList.size() > 10) {
            serveList = new ArrayList<String>(serveList.subList(0, 10));
        }
        recyclerViewTop.setVisibility(View.VISIBLE);
        historyAdapter.addAll(serveList);
        // The header and the clear-all footer appear only when there is at least one entry.
        if (serveList.size() > 0) {
            historyAdapter.addHeader(historyHeadView);
            historyAdapter.addFooter(historyFooterView);
        }
        recyclerViewTop.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tapped entry fills the box and searches with the current page number.
                strKeyValue = historyAdapter.getItem(position);
                etSearch.setText(strKeyValue);
                getListData(true);
            }
        });
    }

    /**
     * Type 0 records keyword: the first equal entry is removed and keyword is put in front, so
     * there are no duplicates. Type 1 only saves and redraws the history list. The saved list is
     * not cut to 10 here; that limit applies only on load. For example ["a","b"] plus "b" is saved
     * as "b,a,".
     */
    public void setSettingData(String keyword, int type) {


        // Only the first equal entry is dropped. This loop also runs for type 1, so for ["a","b"]
        // a type 1 call with "a" saves "b,".
        if (serveList != null && serveList.size() > 0) {
            for (int i = 0; i < serveList.size(); i++) {
                if (serveList.get(i).equals(keyword)) {
                    serveList.remove(i);
                    break;
                }
            }
            if (type == 0) {
                serveList.add(0, keyword);
            }

        }
//以逗号拼接字符串
        if (serveList != null && serveList.size() > 0) {
            // Every entry gets a trailing comma, which split discards on the next load.
            StringBuilder sbSetting = new StringBuilder();
            for (int i = 0; i < serveList.size(); i++) {
                sbSetting.append(serveList.get(i) + ",");
            }
            GISharedPreUtil.setValue(activity, spName, sbSetting.toString());
        } else {
            // With no history yet, type 0 starts a new list holding only keyword.
            if (type == 0) {
                serveList = new ArrayList<String>();
                serveList.add(keyword);
                GISharedPreUtil.setValue(activity, spName, keyword + ",");
            } else {
                GISharedPreUtil.setValue(activity, spName, "");
            }
        }
        // Only type 1 redraws the list. With no entries left it shows the empty image and removes
        // the header and footer.
        if (type == 1) {
            if (serveList == null || serveList.size() == 0) {
                empty_ImageView.setVisibility(View.VISIBLE);
                recyclerViewTop.setVisibility(View.GONE);

            } else {
                empty_ImageView.setVisibility(View.GONE);
                recyclerViewTop.setVisibility(View.VISIBLE);
            }
            historyAdapter.clear();
            historyAdapter.addAll(serveList);
            historyAdapter.notifyDataSetChanged();

            if (serveList.size() == 0) {
                historyAdapter.removeAllFooter();
                historyAdapter.removeAllHeader();
            }
        }
    }

   /**
    * Static title row above the history entries; nothing is bound.
    */
   RecyclerArrayAdapter.ItemView historyHeadView = new RecyclerArrayAdapter.ItemView() {


       @Override
       public View onCreateView(ViewGroup parent) {
           return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_head_searchhistory, parent, false);
       }

       @Override
       public void onBindView(View headerView) {

       }
   };

   /**
    * Footer whose clear button asks for confirmation before the history is wiped.
    */
   RecyclerArrayAdapter.ItemView historyFooterView = new RecyclerArrayAdapter.ItemView() {


       @Override
       public View onCreateView(ViewGroup parent) {
           return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_foot_searchhistory, parent, false);
       }

       @Override
       public void onBindView(View headerView) {
           TextView tvCleaCache = headerView.findViewById(R.id.tv_clear_cache);
           tvCleaCache.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   showConfirmDialog();
               }
           });
       }
   };

    /**
     * The animations start as BounceTopEnter and are replaced by reflection instances. If that
     * fails, the defaults stay.
     */
    private void showConfirmDialog() {
        BaseAnimatorSet bas_in = new BounceTopEnter();
        BaseAnimatorSet bas_out = new BounceTopEnter();
        try {
            bas_in = BounceEnter.class.newInstance();
            bas_out = ZoomOutExit.class.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final MaterialDialog dialog = new MaterialDialog(activity);
        dialog.title("提示")
                .content("确认删除全部历史记录？")
                .btnText("取消", "确认")

                .showAnim(bas_in)
                .dismissAnim(bas_out)
                .show();

        // The first button only closes the dialog. The second empties the saved string, serveList
        // and the adapter, then shows the empty image.
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        GISharedPreUtil.setValue(activity, spName, "");
                        serveList = new ArrayList<String>();

                        if (historyAdapter != null) {
                            historyAdapter.clear();
                            historyAdapter.addAll(new ArrayList<String>());
                            historyAdapter.notifyDataSetChanged();
                        }
                        empty_ImageView.setVisibility(View.VISIBLE);
                        recyclerViewTop.setVisibility(View.GONE);
                    }

                }
        );
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    @Override
    public void setOnClick(Object obj, View v, int requestTime) {

    }

    /**
     * Code 0 stores the total, rebinds load-more with it, appends the page and hides the history.
     * Code 2 hands the paid ids to the adapter.
     */
    private void doLogic(Object obj, int requestTime) {
        switch (requestTime) {
            case 0:
                ClassListBean bean = (ClassListBean) obj;
                AllCount = bean.getPage().getTotal_count();
                setRecyclerViewLoadMore(AllCount);
                adapter.addAll(bean.getList());
                adapter.notifyDataSetChanged();
                recyclerViewTop.setVisibility(View.GONE);
                break;
            case 2:
                SimpleBean bean2 = (SimpleBean) obj;
                adapter.setSelectids(bean2.getList());
                break;
        }

    }

    private void getPayCourseId() {
        doRequestNormal(ApiManager.getInstance().getPayCourseId(DefineUtil.Login_session), 2);
    }

    /**
     * The listener captures AllCounts, so each call rebinds it. With a total of 25: page 1 shows
     * more since 25 > 10, page 2 since 25 > 20, and on page 3 (25 > 30 fails) loading stops.
     */
    private void setRecyclerViewLoadMore(final int AllCounts) {
        if (intCurpage != 1) {
            if (AllCounts == -1) {
                return;
            }
        }

        // A total of 0 picks the empty view by whether a keyword was searched.
        if (AllCounts == 0) {
            if (GIStringUtil.isNotBlank(strKeyValue)) {
                recyclerView.setEmptyView(R.layout.view_erv_empty_search);
            } else {
                recyclerView.setEmptyView(R.layout.view_erv_empty);
            }
        }

        adapter.setMore(R.layout.view_erv_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {

                if (AllCounts > intCurpage * 10) {
                    adapter.setNoMore(R.layout.view_erv_nomore);
                    intCurpage++;
                    getListData(false);
                } else {
                    adapter.setNoMore(null);
                    adapter.stopMore();

                }


            }

            @Override
            public void onMoreClick() {
            }
        });
        // Clearing after setMore means page 1 always starts with an empty list, while later pages
        // append.
        if (intCurpage == 1) {
            adapter.clear();
        }
    }

}
