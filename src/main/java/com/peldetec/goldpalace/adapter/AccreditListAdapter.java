/*
 * Lists granted BeaconKey entries. Each row shows the receiver's avatar and name, the project,
 * building and room names joined into one line, and the grant date as a year-month string. getView
 * fills the local fields at once, then showUserInfo starts an HTTP lookup of the receiver's
 * profile whose callback may overwrite the name and avatar later. Rows are recycled while lookups
 * are pending, so the receiver code is stored as the name view's tag, and the callback writes only
 * while that tag still matches.
 */
package com.peldetec.goldpalace.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mm.ecommerce.login.datamodel.UserInfo;
import cn.mm.ecommerce.login.invokeitem.GetUserInfo;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.image.GlideUtils;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.ObjectUtils;

import com.lzy.goldpalace.R;
import com.lzy.okgo.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import tools.BeaconKey;

public class AccreditListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Adapter-owned list refilled by setData; a null or empty argument leaves it empty.
     */
    private List<BeaconKey> mData = new ArrayList<>();
    private Context mContext;

    public AccreditListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public void setData(List<BeaconKey> datas) {
        mData.clear();
        if (ObjectUtils.isNotEmpty(datas)) {
            mData.addAll(datas);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row looks up its four views once and keeps them in its tag; a recycled row reuses
        // that holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_accredit_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.avatarView = convertView.findViewById(R.id.accredit_list_avatar_view);//被授权人的头像
            viewHolder.nameView = convertView.findViewById(R.id.accredit_list_name_view);
            viewHolder.phoneView = convertView.findViewById(R.id.accredit_list_phone_view);
            viewHolder.extraView = convertView.findViewById(R.id.accredit_list_extra_view);//授权时间

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BeaconKey key = mData.get(position);
        String projectName = key.getProjectName();
        String buildingName = key.getBuildingName();
        String roomName = key.getRoomName();
        // The names are joined with no separator, so project A, building 3 and room 101 display as
        // A3101.
        viewHolder.phoneView.setText(projectName + buildingName + roomName);
        viewHolder.avatarView.setImageResource(R.mipmap.avatar_man);
        showUserInfo(key, viewHolder);//用户名
        // An empty grant date clears the text, so a recycled row does not keep the previous row's
        // date.
        String authorizedDate = key.getAuthorizedDate();
        if (!TextUtils.isEmpty(authorizedDate)) {
            String yearMonthString = DateTimeUtility.getYearMonthString(DateTimeUtility.covertStringToDate(authorizedDate));
            viewHolder.extraView.setText(yearMonthString);
        } else {
            viewHolder.extraView.setText("");
        }


        return convertView;
    }

    /**
     * Shows the receiver's mobile number and default avatar at once, then replaces them with the
     * alias and image fetched for the receiver user code.
     */
    private void showUserInfo(BeaconKey bean, ViewHolder viewHolder) {

        String receiverUserCode = bean.getReceiverUserCode();
        // The tag records which receiver this row currently shows; the callback compares against
        // it before writing.
        viewHolder.nameView.setTag(receiverUserCode);

        // Reset before the request, so a recycled row does not keep the previous receiver's photo
        // while the lookup is pending.
        viewHolder.avatarView.setImageResource(R.mipmap.avatar_man);

        // The mobile number stays as the label unless the profile lookup succeeds and passes the
        // checks below.
        viewHolder.nameView.setText(bean.getReceiverUserMobile());


        // With no receiver code there is nothing to look up, so the mobile number and the default
        // avatar remain.
        if (TextUtils.isEmpty(receiverUserCode)) {
            return;
        }

        GetUserInfo getUserInfo=new GetUserInfo(receiverUserCode,false);
        // The request carries the code as its tag so the response can be matched against the
        // request it answers.
        getUserInfo.setTag(receiverUserCode);
        HttpEngine.boss(this, getUserInfo, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                BossResponse bossResponse = Convert.fromJson(s, BossResponse.class);
                // On a failed response the number and default avatar set earlier stay in place.
                if (bossResponse.isSuccess()) {
                    UserInfo userInfo = Convert.fromJson(bossResponse.getContext(), UserInfo.class);
                    // Both checks must pass: the returned profile belongs to the requested code,
                    // and the row has not been rebound to another receiver since the request was
                    // sent.
                    if (userInfo != null && getUserInfo.getTag().equals(userInfo.getUserCode())
                            && receiverUserCode.equals(viewHolder.nameView.getTag())) {
                        viewHolder.nameView.setText("" + userInfo.getUserAlias());

                        String imageId = userInfo.getImageId();
                        // Without an image id the default avatar icon replaces the placeholder set
                        // earlier, and no image load starts.
                        if (TextUtils.isEmpty(imageId)) {
                            viewHolder.avatarView.setImageResource(R.drawable.icon_default_avatar);
                            return;
                        }

                        // Loads the image at 50 by 50 into the avatar view, with the default
                        // avatar icon as the fallback resource.
                        GlideUtils.loadBossImage(mContext, imageId, 50, 50, viewHolder.avatarView, R.drawable.icon_default_avatar);

                    }
                }
            }
        });

    }


    private class ViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView phoneView;
        TextView extraView;
    }
}
