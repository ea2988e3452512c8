/*
 * Builds the APPLY_GROUP command request for the given user name and ticket. The payload carries
 * the group and address ids plus the device context CreateOrder also sends: app version, network
 * name, device model, OS release and the project id from the Project singleton.
 */
package cn.mm.ecommerce.requestItem;

import android.os.Build;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;
import cn.mm.framework.config.Project;
import cn.mm.utils.AppUtils;
import cn.mm.utils.ConnectivityUtility;
import cn.mm.utils.Global;

public class ApplyGroup extends HttpInvokeItem {

    public ApplyGroup(int groupId, int addressId, String userName, String ticket) {
        setCmd("APPLY_GROUP");
        setUserName(userName);
        setTicket(ticket);

        Payload payload = new Payload();

        payload.setParameter("address_id", addressId);
        payload.setParameter("group_id", groupId);

        // 版本信息
        payload.setParameter("appVersion", AppUtils.getVerName(Global.getContext()));

        // Network type is captured while the constructor runs. The value sent reflects the
        // connection when the object was built, which may differ from the connection when it is
        // sent.
        int type = ConnectivityUtility.getNetWorkType(Global.getContext());
        String typeName = ConnectivityUtility.getNetworkName(type);
        payload.setParameter("network", typeName);

        payload.setParameter("operDevice", Build.MODEL); // 设备型号
        payload.setParameter("operSystem", Build.VERSION.RELEASE); // 系统版本号

        payload.setParameter("appId", Project.getInstance().getProjectId(1));

        setPayload(payload);
    }
}
