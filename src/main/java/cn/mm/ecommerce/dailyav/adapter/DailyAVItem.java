/*
 * Renders one row of the daily audio/video list. The adapter calls bindViews once per inflated
 * layout to look up the icon and title views, then calls handleData for each entry bound to that
 * row. handleData relies on bindViews having run first, since it writes into the cached views.
 */
package cn.mm.ecommerce.dailyav.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.dailyav.datamodel.DailyAV;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.utils.ViewFinder;

import mm.cn.ecommerce.R;

public class DailyAVItem implements AdapterItem<DailyAV> {

    private ViewFinder mViewFinder;
    private View rootView;
    private Context mContext;
    private ImageView typeIv;
    private TextView nameTv;

    public DailyAVItem(Context context) {
        this.mContext = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_daily_av_item;
    }

    @Override
    public void bindViews(View root) {
        this.rootView = root;
        mViewFinder = new ViewFinder(root);
        typeIv = mViewFinder.imageView(R.id.iv_daily_av_type);
        nameTv = mViewFinder.textView(R.id.tv_daily_av_name);
    }

    @Override
    public void setViews() {
    }

    @Override
    public void handleData(DailyAV dailyAV, int position) {
        // Icon choice: a file type containing "mp4" shows the video icon, and every other value,
        // including empty or null, shows the audio icon. Because the "mp4" check comes first, a
        // type such as "mp4,mp3" gets the video icon.
        String type = dailyAV.getFileType();
        if (!TextUtils.isEmpty(type)) {
            if (type.contains("mp4")) {
                typeIv.setImageResource(R.drawable.ic_video);
            } else if (type.contains("mp3")) {
                typeIv.setImageResource(R.drawable.ic_audio);
            } else {
                typeIv.setImageResource(R.drawable.ic_audio);
            }
        } else {
            typeIv.setImageResource(R.drawable.ic_audio);
        }

        String name = dailyAV.getTitle();
        // Sets the text even when the title is empty, so a recycled row never keeps the previous
        // entry's title.
        if (!TextUtils.isEmpty(name)) {
            nameTv.setText(name);
        } else {
            nameTv.setText("");
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
