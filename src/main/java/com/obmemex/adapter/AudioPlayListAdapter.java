/*
 * Binds a playlist of course tracks into rows, each showing the track name and its formatted
 * length. The name color marks status: the track the shared player reports as now playing, tracks
 * flagged as played, and all others each get their own color. The holder reads PlayerService.mp
 * directly, so colors reflect the player state at bind time and change only when the list is
 * rebound.
 */
package com.obmemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gavin.giframe.utils.GIDateUtils;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.obmemex.R;
import com.obmemex.bean.CoureDetailBean;
import com.obmemex.play.PlayerService;

public class AudioPlayListAdapter extends RecyclerArrayAdapter<CoureDetailBean.Course> {
    private Context context;

    private String type= "0";
    public AudioPlayListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself; the
        // parent is still passed so the layout's own params apply.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_list, parent, false);
        return new ViewHolder(v);
    }

    public void setType(String type){
        this.type = type;
    }


    public class ViewHolder extends BaseViewHolder<CoureDetailBean.Course> {
        private TextView tvName;
        private TextView tvTime;



        public ViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tv_title);
            tvTime = v.findViewById(R.id.tv_time);
        }

        @Override
        public void setData(CoureDetailBean.Course objInfo) {
            super.setData(objInfo);
           // Now-playing is checked first, so a track that is both playing and marked played ("1")
           // shows the playing color; the null check on mp keeps the id lookup from running before
           // the player exists.
           if(PlayerService.mp!=null&&objInfo.getId().equals(PlayerService.mp.getNowPlaying().getId())){
               tvName.setTextColor(context.getResources().getColor(R.color.main_orange));
           }else if("1".equals(objInfo.getPlayed())){
               tvName.setTextColor(context.getResources().getColor(R.color.font_source));
           }else{
               tvName.setTextColor(context.getResources().getColor(R.color.font_list_main));
           }
            tvName.setText(objInfo.getName());
           tvTime.setText(GIDateUtils.timeLengthTrans(objInfo.getLength()));
        }
    }

}
