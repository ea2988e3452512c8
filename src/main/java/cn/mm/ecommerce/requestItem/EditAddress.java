/*
 * Builds the EDIT_ADDRESS command request. With the caller's user name and ticket, it sends an
 * action string and every address field of the given AddressInfo, using the same keys and zip_code
 * placeholder as AddAddress.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.ecommerce.datamodel.AddressInfo;
import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

public class EditAddress extends HttpInvokeItem {

    public EditAddress(String userName, String ticket, String action, AddressInfo addressInfo) {
        setCmd("EDIT_ADDRESS");
        setUserName(userName);
        setTicket(ticket);

        Payload payload = new Payload();

        // This request also sends the id of addressInfo as address_id, and it passes action
        // through unchanged. addressInfo must be non-null because its getters are called directly.
        payload.setParameter("address_id", addressInfo.getId());
        payload.setParameter("action", action);
        payload.setParameter("province_id", addressInfo.getProvince());
        payload.setParameter("province_name", addressInfo.getProvinceName());
        payload.setParameter("city_id", addressInfo.getCity());
        payload.setParameter("city_name", addressInfo.getCityName());
        payload.setParameter("region_id", addressInfo.getRegion());
        payload.setParameter("region_name", addressInfo.getRegionName());
        payload.setParameter("street", addressInfo.getStreet());
        payload.setParameter("name", addressInfo.getName());
        payload.setParameter("mobile", addressInfo.getMobile());
        payload.setParameter("zip_code", "-"); // 客户端没有这项，给默认值
        payload.setParameter("is_default", addressInfo.getIsDefault());

        setPayload(payload);
    }
}
