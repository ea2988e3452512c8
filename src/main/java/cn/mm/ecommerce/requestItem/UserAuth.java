/*
 * Sends the USER_AUTH command with a Payload holding the given name and user id under the keys
 * name and user_id.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

public class UserAuth extends HttpInvokeItem {

    public UserAuth(String name, String userId) {
        Payload payload = new Payload();
        payload.setParameter("name", name);
        payload.setParameter("user_id", userId);
        setPayload(payload);
        setCmd("USER_AUTH");
    }
}
