/*
 * Lets the user pick habit cards from two server-backed lists or define a custom card, then saves
 * the choice. initData shows a one-time reminder dialog, then asks the server for the
 * already-selected cards. Only when that answer arrives does initTab build the three pages and
 * hand that selection to each list adapter. Every request passes a code to doRequestNormal, and
 * requestCallBack routes each success to doLogic, which branches on that code: 0 fills a list, 1
 * and 2 leave the screen, and 3 builds the tabs. category_id and curIndex are shared by the tab
 * listener and getCardList, so each list response lands in the adapter of the tab that asked for
 * it.
 */
package com.obmemex.card;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIDensityUtil;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.utils.GIStringUtil;
import com.gavin.giframe.utils.GIUtil;
import com.gavin.giframe.widget.MyTextView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.obmemex.MainActivity;
import com.obmemex.R;
import com.obmemex.adapter.CardMainListAdapter;
import com.obmemex.adapter.ViewPagerAdapter;
import com.obmemex.base.BaseFragment;
import com.obmemex.bean.CardMainBean;
import com.obmemex.bean.MainActivityEvent;
import com.obmemex.bean.SimpleBean;
import com.obmemex.dialog.CardRemindDialog;
import com.obmemex.dialog.MyEditDaysDialog;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;
import com.obmemex.view.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CardMainFragment extends BaseFragment {
    @BindView(id = R.id.tabLayout)
    private MyTabLayout tabLayout;

    @BindView(id = R.id.viewPager)
    private ViewPager viewPager;

    @BindView(id = R.id.tv_btn, click = true)
    private TextView tvBtn;

    /**
     * One adapter per list tab, in tab order (0 child habits, 1 parent habits). The custom tab
     * adds none, so an adapter's index matches its tab position only for the first two tabs.
     */
    private List<CardMainListAdapter> adapters;
    private ArrayList<String> menuList = new ArrayList<>();
    private ArrayList<View> myViews;
    private ArrayList<Boolean> isNotLoads;
    /**
     * Sent by getCardList and kept paired with curIndex: tab 0 uses "2" and tab 1 uses "1".
     */
    private String category_id = "2";//孩子2，家长1
    private String strDays = "30";
    private ArrayList<CardMainBean.CardBean> selectList = new ArrayList<CardMainBean.CardBean>();//已选列表
    /**
     * Built in onClick as the chosen card ids joined with "|", then sent by saveCardList.
     */
    private String selectIds = "";
    /**
     * Custom-card form state, sent by saveSelfCard. The defaults are child type and a 30-day span.
     */
    private String strSelfCardType = "2";//孩子2\家长1
    private String strSelfCardDays = "30";
    private String strSelfCardName = "";
    /**
     * Picks which adapter the code-0 list response is written into.
     */
    private int curIndex = 0;

    /**
     * Replaced by the server list in doLogic case 3 before initTab runs. Every list adapter then
     * gets this same list reference.
     */
    private List<String> selectedList = new ArrayList<String>();

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card, null);
    }

    @Override
    public void initData() {
        super.initData();

        // Set before any request is made, so every success, tagged with its request code, reaches
        // doLogic.
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object obj, int pos) {
                doLogic(pos, obj);
            }
        };

        // Hosted directly in MainActivity the back button is hidden; in any other host it finishes
        // that activity.
        if (activity.getClass() == MainActivity.class) {
            back_Button.setVisibility(View.GONE);
        } else {
            back_Button.setVisibility(View.VISIBLE);
            back_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });
        }

        // The preference flag is written as soon as the dialog is shown, so the reminder appears
        // only while the flag has never been set.
        if (!GISharedPreUtil.getBoolean(activity, "isShowCardTextDialog")) {
            CardRemindDialog cardRemindDialog = new CardRemindDialog(activity, R.style.MyDialogStyleBottom1);
            cardRemindDialog.show();
            GISharedPreUtil.setValue(activity, "isShowCardTextDialog", true);
        }

        setHeadTitle("打卡");
        // The order here fixes tab positions, and initAddView (index 2 is the form) and the tab
        // listener both rely on it.
        menuList = new ArrayList<String>();
        menuList.add("孩子习惯");
        menuList.add("家长习惯");
        menuList.add("自定义");
        // The tabs are not built here; initTab runs from doLogic case 3 once the selected cards
        // arrive.
        getSelectCard();
    }

    private void initTab() {
        DisplayMetrics varDM = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(varDM);

        myViews = new ArrayList<View>();
        adapters = new ArrayList<CardMainListAdapter>();
        isNotLoads = new ArrayList<Boolean>();
        // One page per menu entry, plus an isNotLoads entry and, for list tabs only, an adapter.
        for (int i = 0; i < menuList.size(); i++) {
            isNotLoads.add(false);
            initAddView(i);
        }
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(myViews, menuList);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Replaces each tab's default title with a custom view. The selection listener is attached
        // only after this loop, so tab 0's selected look is applied by hand.
        for (int i = 0; i < menuList.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View customView = View.inflate(activity, R.layout.view_tab_meet, null);
            MyTextView tvTab = customView.findViewById(R.id.tv_tab);
            tvTab.setText(menuList.get(i));
            tvTab.setTextColor(getResources().getColor(R.color.font_title));
            if (i == 0) {
                setSelectedTabTextView(tvTab);
            }
            tab.setCustomView(customView);
        }
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        //刚进入的时候获取第一个viewpager列表数据
        viewPager.setCurrentItem(0);
        // category_id is still "2" and curIndex is 0 here, so the first list response fills the
        // child-habit adapter.
        getCardList();
    }

    private void initAddView(final int i) {
        View myView = null;
        switch (i) {
            // The custom tab holds a type toggle, a name field with counter, a days picker and its
            // own save button; it registers no adapter.
            case 2:
                myView = LayoutInflater.from(activity).inflate(R.layout.layout_edit_card_plan, null);

                final TextView tv_child = myView.findViewById(R.id.tv_child);
                final TextView tvChildLine = myView.findViewById(R.id.tv_child_line);
                final TextView tvParent = myView.findViewById(R.id.tv_parent);
                final TextView tvParentLine = myView.findViewById(R.id.tv_parent_line);
                final EditText et_discuss = myView.findViewById(R.id.et_discuss);
                final TextView tv_count = myView.findViewById(R.id.tv_count);
                TextView tvSave = myView.findViewById(R.id.tv_btn);
                final TextView tv_days = myView.findViewById(R.id.tv_days);

                tv_child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The type toggles only change strSelfCardType and the colours and
                        // underline; nothing is sent until save.
                        strSelfCardType = "2";
                        tv_child.setTextColor(getResources().getColor(R.color.main_orange));
                        tvChildLine.setVisibility(View.VISIBLE);
                        tvParent.setTextColor(getResources().getColor(R.color.font_source));
                        tvParentLine.setVisibility(View.GONE);
                    }
                });
                tvParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        strSelfCardType = "1";
                        tv_child.setTextColor(getResources().getColor(R.color.font_source));
                        tvChildLine.setVisibility(View.GONE);
                        tvParent.setTextColor(getResources().getColor(R.color.main_orange));
                        tvParentLine.setVisibility(View.VISIBLE);
                    }
                });
                et_discuss.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Shows the current length over 16, e.g. "7/16". The limit itself is not
                        // enforced by this watcher.
                        tv_count.setText(s.toString().length() + "/16");
                    }
                });
                tvSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A blank name stops with a toast. Otherwise saveSelfCard sends type, name
                        // and days under request code 2.
                        strSelfCardName = et_discuss.getText().toString();
                        if (GIStringUtil.isBlank(strSelfCardName)) {
                            showToast("请输入目标名称");
                            return;
                        }
                        saveSelfCard();
                    }
                });
                tv_days.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final MyEditDaysDialog myEditDaysDialog = new MyEditDaysDialog(activity, R.style.MyDialogStyleBottom1);
                        myEditDaysDialog.setMyText(strSelfCardDays);
                        myEditDaysDialog.setOnItemClickListener(new MyEditDaysDialog.onItemClickListener() {
                            @Override
                            public void onItemClick(View v, EditText mEditText, String str) {
                                // A blank entry keeps the dialog open with a toast. Any non-blank
                                // text is stored as the day count with no numeric check here, and
                                // the label shows it with the "天" suffix.
                                if (GIStringUtil.isNotBlank(str)) {
                                    myEditDaysDialog.dismiss();
                                    strSelfCardDays = str;
                                    tv_days.setText(strSelfCardDays + "天");
                                } else {
                                    showToast("请输入持续周期");
                                }
                            }
                        });
                        myEditDaysDialog.show();
                    }
                });
                break;
            default:
                myView = LayoutInflater.from(activity).inflate(R.layout.layout_list_white, null);
                EasyRecyclerView recyclerView = myView.findViewById(R.id.recyclerView);
                Utils.initEasyRecyclerView(activity, recyclerView, false, false, R.color.white, 10f, 0f);
                CardMainListAdapter adapter = new CardMainListAdapter(activity);
                // All list adapters share one selectedList reference taken from the server
                // response.
                adapter.setSelectedList(selectedList);
                recyclerView.setAdapter(adapter);
                adapters.add(adapter);
                break;
        }
        myViews.add(myView);
    }

    private void setSelectedTabTextView(TextView tvTab) {
        tvTab.setTextSize(16f);
        tvTab.setTextColor(getResources().getColor(R.color.font_list_main));
        Drawable selectDRB = getResources().getDrawable(R.drawable.shape_tab_bline_select);
        // setCompoundDrawables draws with the bounds as given, so they must be set first. The top
        // edge is offset by 5dp converted to pixels.
        selectDRB.setBounds(0, GIDensityUtil.dip2px(activity, 5), selectDRB.getMinimumWidth(), selectDRB.getMinimumHeight());
        tvTab.setCompoundDrawables(null, null, null, selectDRB);
    }

    /**
     * Drives both the tab styling and which list is current.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
            View customView = tab.getCustomView();
            TextView tv_tab = customView.findViewById(R.id.tv_tab);
            setSelectedTabTextView(tv_tab);
            // Before fetching, category_id and curIndex are switched so the response fills this
            // tab's adapter. The list is fetched only while that adapter is empty, so a tab
            // already loaded is not requested again.
            if (tab.getPosition() == 0) {
                category_id = "2";
                curIndex = 0;
                if (adapters.get(curIndex).getAllData().size() == 0) {
                    getCardList();
                }
                GIUtil.closeSoftInput(activity);
                tvBtn.setVisibility(View.VISIBLE);
            } else if (tab.getPosition() == 1) {
                category_id = "1";
                curIndex = 1;
                if (adapters.get(curIndex).getAllData().size() == 0) {
                    getCardList();
                }
                GIUtil.closeSoftInput(activity);
                tvBtn.setVisibility(View.VISIBLE);
            } else {
                tvBtn.setVisibility(View.GONE);
                GIUtil.showSoftInput(activity);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View customView = tab.getCustomView();
            TextView tv_tab = customView.findViewById(R.id.tv_tab);
            tv_tab.setTextColor(getResources().getColor(R.color.font_source));
            Drawable noselectDRB = getResources().getDrawable(R.drawable.shape_tab_bline_select);
            noselectDRB.setBounds(0, GIDensityUtil.dip2px(activity, 5), noselectDRB.getMinimumWidth(), noselectDRB.getMinimumHeight());
            tv_tab.setCompoundDrawables(null,null,null,null);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Request code 0. It uses the current category_id and shows the loading dialog that doLogic
     * closes.
     */
    private void getCardList() {
        prgDialog.showLoadDialog();
        doRequestNormal(ApiManager.getInstance().getCardListServlet(category_id), 0);
    }

    /**
     * Request code 3. No loading dialog is shown here, though doLogic still calls closePrgDialog
     * for it.
     */
    private void getSelectCard() {
        doRequestNormal(ApiManager.getInstance().getSelectCard(DefineUtil.Login_session), 3);
    }

    /**
     * Request code 1. It sends the session and the "|"-joined ids from onClick.
     */
    private void saveCardList() {
        prgDialog.showLoadDialog();
        doRequestNormal(ApiManager.getInstance().saveCardList(DefineUtil.Login_session, selectIds), 1);
    }

    private void saveSelfCard() {
        doRequestNormal(ApiManager.getInstance().saveSelfCard(DefineUtil.Login_session, strSelfCardType, strSelfCardName, strSelfCardDays), 2);
    }

    /**
     * Closes the loading dialog first for every request code, then branches on the code given to
     * doRequestNormal.
     */
    private void doLogic(int pos, Object obj) {
        prgDialog.closePrgDialog();
        switch (pos) {
            case 0:
                CardMainBean bean = (CardMainBean) obj;
                // The target adapter is chosen by curIndex as it stands when the response arrives.
                // The adapter is cleared before the new list is added, so a refetch replaces
                // rather than appends.
                CardMainListAdapter adapter = adapters.get(curIndex);
                adapter.clear();
                adapter.addAll(bean.getList());
                break;
            case 1://选择卡片
            case 2:
                // Codes 1 and 2 share this exit. If the host was started with the "isAdd" extra
                // set to true it is finished and the refresh flag raised; otherwise an event asks
                // the main activity to change page with type "1".
                if (activity.getIntent().getExtras() != null && activity.getIntent().getExtras().getBoolean("isAdd")) {
                    activity.finish();
                    DefineUtil.isNeedRefresh = true;
                } else {
                    MainActivityEvent event = new MainActivityEvent();
                    event.setEventType(DefineUtil.EVENT_CHANGE_PAGE);
                    event.setStrType("1");
                    EventBus.getDefault().post(event);
                }
                break;
            case 3:
                SimpleBean simpleBean = (SimpleBean) obj;
                // The server selection must be stored before initTab, because initTab passes
                // selectedList to each adapter it creates.
                selectedList = simpleBean.getList();
                initTab();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_btn://确定
                // Collects the selections from both list adapters. For example, ids 5 and 9 build
                // "5|9|", and the trailing bar is then cut to give "5|9".
                selectIds = "";
                for (CardMainListAdapter adapter : adapters) {
                    for (CardMainBean.CardBean cardBean : adapter.getSelectList()) {
                        selectIds += cardBean.getId() + "|";
                    }
                }
                // With nothing selected the string stays blank, so a toast is shown and nothing is
                // sent.
                if (GIStringUtil.isBlank(selectIds)) {
                    showToast("请选择打卡计划");
                    return;
                }
                selectIds = selectIds.substring(0, selectIds.length() - 1);
                saveCardList();
                break;
        }
    }
}
