/*
 * RecyclerView adapter that shows a mixed list of profile rows: plain index labels, community
 * entries and company entries. Each UserInfoWrapper supplies both the row type and a payload.
 * getItemViewType returns that type, and onCreateViewHolder uses it to pick the layout and holder.
 * onBindViewHolder then casts the payload according to the holder class, so the type code and the
 * payload must agree or binding throws ClassCastException. The adapter keeps its own copy of the
 * list, which setData fills.
 */
package cn.mm.ecommerce.login.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mm.ecommerce.login.datamodel.CommunityInfo;
import cn.mm.ecommerce.login.datamodel.CompanyInfo;
import cn.mm.ecommerce.login.datamodel.UserInfoWrapper;
import cn.mm.utils.ViewFinder;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

public class ProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes; UserInfoWrapper.getType() must return one of these three, and each one
     * selects a layout and a holder class in onCreateViewHolder.
     */
    public static final int ITEM_TYPE_INDEX = 1;
    public static final int ITEM_TYPE_COMMUNITY = 2;
    public static final int ITEM_TYPE_COMPANY = 3;

    private List<UserInfoWrapper> mData = new ArrayList<>();
    private Context mContext;

    public ProfileAdapter(Context context) {
        mContext = context;
    }

    /**
     * Clears the list, then copies the given one, so later changes to the caller's list do not
     * reach the adapter; it does not notify RecyclerView, so the caller must do that after the
     * call.
     */
    public void setData(List<UserInfoWrapper> data) {
        mData.clear();
        mData.addAll(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the three constants leaves this null, and it is returned as is.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == ITEM_TYPE_INDEX) {
            view = View.inflate(mContext, R.layout.layout_profile_index_item, null);
            viewHolder = new IndexViewHolder(view);
        } else if (viewType == ITEM_TYPE_COMMUNITY) {
            view = View.inflate(mContext, R.layout.layout_profile_community_item, null);
            viewHolder = new CommunityViewHolder(view);
        } else if (viewType == ITEM_TYPE_COMPANY) {
            view = View.inflate(mContext, R.layout.layout_profile_company_item, null);
            viewHolder = new CompanyViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserInfoWrapper wrapper = mData.get(position);
        // Dispatch is by holder class, which onCreateViewHolder chose from the same wrapper type,
        // so each cast of getT() below needs the right payload: String for index rows,
        // CommunityInfo for community rows and CompanyInfo for company rows.
        if (holder instanceof IndexViewHolder) {
            String bean = (String) wrapper.getT();
            IndexViewHolder viewHolder = (IndexViewHolder) holder;
            // Strings.nullToEmpty turns a null field into an empty string, so a missing value
            // clears text left over from a recycled row.
            viewHolder.indexTv.setText(Strings.nullToEmpty(bean));
        } else if (holder instanceof CommunityViewHolder) {
            CommunityInfo bean = (CommunityInfo) wrapper.getT();
            final CommunityViewHolder viewHolder = (CommunityViewHolder) holder;
            viewHolder.userNameTv.setText(Strings.nullToEmpty(bean.getRealName()));
            viewHolder.communityNameTv.setText(Strings.nullToEmpty(bean.getProjectName()));
            // Building and room names are joined with no separator, so building 3A and room 1201
            // show as 3A1201; if either is null, only the other appears.
            viewHolder.roomNameTv.setText(Strings.nullToEmpty(bean.getBuildingName()) + Strings.nullToEmpty(bean.getRoomName()));
            viewHolder.identityTv.setText(Strings.nullToEmpty(bean.getUserTypeName()));
        } else if (holder instanceof CompanyViewHolder) {
            CompanyInfo bean = (CompanyInfo) wrapper.getT();
            CompanyViewHolder viewHolder = (CompanyViewHolder) holder;
            viewHolder.userNameTv.setText(Strings.nullToEmpty(bean.getRealName()));
            viewHolder.companyNameTv.setText(Strings.nullToEmpty(bean.getCompanyName()));
            viewHolder.sectionNameTv.setText(Strings.nullToEmpty(bean.getSection()));
            viewHolder.positionNameTv.setText(Strings.nullToEmpty(bean.getPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the wrapper, so the value must be one of the ITEM_TYPE constants for
        // onCreateViewHolder to build a holder.
        return mData.get(position).getType();
    }

    public class IndexViewHolder extends RecyclerView.ViewHolder {

        private TextView indexTv;

        public IndexViewHolder(View itemView) {
            super(itemView);
            ViewFinder viewFinder = new ViewFinder(itemView);
            indexTv = (TextView) viewFinder.find(R.id.tv_index);
        }
    }

    public class CommunityViewHolder extends RecyclerView.ViewHolder {
        public TextView userNameTv;
        public TextView communityNameTv;
        public TextView roomNameTv;
        public TextView identityTv;

        public CommunityViewHolder(View itemView) {
            super(itemView);
            ViewFinder viewFinder = new ViewFinder(itemView);
            // This holder looks up its views with ViewFinder.textView, while the other two holders
            // cast the result of find.
            userNameTv = viewFinder.textView(R.id.tv_user_name);
            communityNameTv = viewFinder.textView(R.id.tv_community_name);
            roomNameTv = viewFinder.textView(R.id.tv_room_name);
            identityTv = viewFinder.textView(R.id.tv_identity);
        }
    }

    public class CompanyViewHolder extends RecyclerView.ViewHolder {
        private TextView userNameTv;
        private TextView companyNameTv;
        private TextView sectionNameTv;
        private TextView positionNameTv;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            ViewFinder viewFinder = new ViewFinder(itemView);
            userNameTv = (TextView) viewFinder.find(R.id.tv_user_name);
            companyNameTv = (TextView) viewFinder.find(R.id.tv_company_name);
            sectionNameTv = (TextView) viewFinder.find(R.id.tv_section_name);
            positionNameTv = (TextView) viewFinder.find(R.id.tv_position_name);
        }
    }
}
