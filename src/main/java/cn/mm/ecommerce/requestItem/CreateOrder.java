/*
 * Builds the CREATE_ORDER command request from shopping-cart ids, an address id and optional
 * notes. User name and ticket come from the stored mobileNum and ticket preferences of the passed
 * Context. The payload also carries app version, network name, device model, OS release and
 * project id.
 */
package cn.mm.ecommerce.requestItem;

import android.content.Context;
import android.os.Build;

import cn.mm.ecommerce.datamodel.Note;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;
import cn.mm.framework.config.Project;
import cn.mm.utils.AppUtils;
import cn.mm.utils.ConnectivityUtility;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

import java.util.List;

public class CreateOrder extends HttpInvokeItem {

    public CreateOrder(Context context, List<Integer> idList, int addressId, List<Note> noteList) {
        setCmd("CREATE_ORDER");
        setUserName(Prefs.with(context).read("mobileNum"));
        setTicket(Prefs.with(context).read("ticket"));

        Payload payload = new Payload();

        // Joins the ids with commas and leaves no trailing separator, so [12, 7, 30] becomes
        // "12,7,30" and a single id is sent alone. idList must be non-null because size() is
        // called on it.
        StringBuilder idListStr = new StringBuilder();
        int listSize = idList.size();
        for(int i=0; i<listSize; i++) {
            Integer shoppingCartId = idList.get(i);
            idListStr.append(shoppingCartId);

            if (i < listSize - 1) {
                idListStr.append(",");
            }
        }

        payload.setParameter("shopping_cart_ids", idListStr.toString());
        payload.setParameter("address_id", addressId);

        // notes is added only when the list is non-null and non-empty, so otherwise the key is
        // left out of the payload entirely.
        if(noteList != null && !noteList.isEmpty()) {
            payload.setParameter("notes", Convert.toJson(noteList));
        }

        // 版本信息
        payload.setParameter("appVersion", AppUtils.getVerName(Global.getContext()));

        int type = ConnectivityUtility.getNetWorkType(Global.getContext());
        String typeName = ConnectivityUtility.getNetworkName(type);
        payload.setParameter("network", typeName);

        payload.setParameter("operDevice", Build.MODEL); // 设备型号
        payload.setParameter("operSystem", Build.VERSION.RELEASE); // 系统版本号
        payload.setParameter("appId", Project.getInstance().getProjectId(1));

        setPayload(payload);
    }
}
