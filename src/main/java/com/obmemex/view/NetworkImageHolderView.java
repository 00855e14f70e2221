/*
 * A banner page holder: initView finds iv_img in the page's item view, and updateUI loads each
 * string item into it as an image address through GIImageUtil.
 */
package com.obmemex.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.gavin.giframe.utils.GIImageUtil;
import com.obmemex.R;

/**
 * 首页轮播图的一页：加载图片地址
 */
public class NetworkImageHolderView extends Holder<String> {
    private Context context;
    private ImageView imageView;

    public NetworkImageHolderView(View itemView, Context context) {
        super(itemView);
        // updateUI passes this context to the image loader.
        this.context = context;
    }

    @Override
    public void initView(View itemView) {
        imageView = itemView.findViewById(R.id.iv_img);
    }

    @Override
    public void updateUI(String data) {
        GIImageUtil.loadImg(context, imageView, data, 0);
    }
}
