/*
 * Builds the APPLY_TRIAL command request for the given user name and ticket. The payload sends the
 * trial and address ids together with app version, network name, device model, OS release and the
 * project id from the Project singleton.
 */
package cn.mm.ecommerce.requestItem;

import android.os.Build;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;
import cn.mm.framework.config.Project;
import cn.mm.utils.AppUtils;
import cn.mm.utils.ConnectivityUtility;
import cn.mm.utils.Global;

public class ApplyTrial extends HttpInvokeItem {

    public ApplyTrial(int trialId, int addressId, String userName, String ticket) {
        setCmd("APPLY_TRIAL");

        setUserName(userName);
        setTicket(ticket);

        Payload payload = new Payload();

        payload.setParameter("address_id", addressId);
        payload.setParameter("trial_id", trialId);

        // 版本信息
        payload.setParameter("appVersion", AppUtils.getVerName(Global.getContext()));

        // The network is looked up when the constructor runs. If the request is sent later, this
        // field still holds the type seen at construction.
        int type = ConnectivityUtility.getNetWorkType(Global.getContext());
        String typeName = ConnectivityUtility.getNetworkName(type);
        payload.setParameter("network", typeName);

        payload.setParameter("operDevice", Build.MODEL); // 设备型号
        payload.setParameter("operSystem", Build.VERSION.RELEASE); // 系统版本号
        payload.setParameter("appId", Project.getInstance().getProjectId(1));

        setPayload(payload);
    }
}
