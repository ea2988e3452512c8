/*
 * Builds the ADD_ADDRESS command request. The caller's user name and ticket identify the user, and
 * each field of the given AddressInfo is copied into a Payload under the server's snake_case keys
 * before setPayload hands it over.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.ecommerce.datamodel.AddressInfo;
import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

public class AddAddress extends HttpInvokeItem {

    public AddAddress(String userName, String ticket, AddressInfo addressInfo) {
        setCmd("ADD_ADDRESS");
        setUserName(userName);
        setTicket(ticket);

        Payload payload = new Payload();

        // addressInfo must be non-null because its getters are called directly. Nothing here
        // checks the values before they are placed in the payload.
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
