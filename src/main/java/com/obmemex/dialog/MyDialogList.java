/*
 * Shows a full-screen dialog that lists course entries from the popup_play_list layout in an
 * EasyRecyclerView. The caller must pass the list with setObjList before the dialog is first
 * shown, because onCreate builds the adapter and copies objList into it just once. A later
 * setObjList call changes the field but not the rows already shown. onCreate sizes the window,
 * inflates the layout, enables cancel on outside touch and then fills the list. Tapping a row has
 * no effect.
 */
package com.obmemex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gavin.giframe.widget.MyTextView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.R;
import com.obmemex.adapter.AudioPlayListAdapter;
import com.obmemex.bean.CoureDetailBean;
import com.obmemex.utils.Utils;

import java.util.List;

public class MyDialogList extends Dialog {

    /**
     * Hosting activity, used for the recycler view setup, the adapter and the system service
     * lookup.
     */
    private Activity mContext;
    private EasyRecyclerView easyRecyclerView;
    private AudioPlayListAdapter adapter;
    /**
     * Rows to display; the list is read only when initRecyclerView runs during onCreate.
     */
    private List<CoureDetailBean.Course> objList;

    public void setObjList(List<CoureDetailBean.Course> objList) {
        this.objList = objList;
    }

    public MyDialogList(Activity context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeDialogStyle();
        setContentView(R.layout.popup_play_list);

        setCanceledOnTouchOutside(true);

        easyRecyclerView = findViewById(R.id.recyclerView);

        initRecyclerView();
    }

    private void initRecyclerView() {
        Utils.initEasyRecyclerView(mContext,easyRecyclerView,false,false, R.color.transparent, 0, 10);
        final RecyclerArrayAdapter.OnItemClickListener listener = new RecyclerArrayAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Item clicks are not handled in this dialog
            }
        };
        // The adapter is created fresh on each onCreate, so the rows always reflect objList as it
        // was at that moment.
        adapter = new AudioPlayListAdapter(mContext);
        adapter.setOnItemClickListener(listener);
        easyRecyclerView.setAdapter(adapter);
        // Whatever objList holds now becomes the row set, so setObjList has to come before show()
        // triggers onCreate.
        adapter.addAll(objList);
        adapter.notifyDataSetChanged();
    }


    private void initView() {

    }

    private void changeDialogStyle() {
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
        }
    }

    private DialogInterface.OnDismissListener mOnDismissListener;

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // The listener is kept in a field and also handed to Dialog, which still fires it on
        // dismiss.
        mOnDismissListener = listener;
        super.setOnDismissListener(listener);
    }

    private String myHint;
    private String myText;
    private MyTextView tv_mike;


    public void setMyHint(String myHint) {
        this.myHint = myHint;

    }

    public void setMyText(String myText) {
        this.myText = myText;
    }

    private void closeSoft() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

    }
    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(MyDialogList.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback type taking the clicked view, an EditText and a name string; setOnItemClickListener
     * stores the instance.
     */
    public interface onItemClickListener {
        void onItemClick(View view, EditText editText, String provinceName);
    }
}
