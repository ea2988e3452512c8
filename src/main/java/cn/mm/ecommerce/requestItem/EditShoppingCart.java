/*
 * Builds the EDIT_SHOPPING_CART command request. It copies each field of a CartEntity into the
 * payload, including its action, and takes the user from the stored mobileNum and ticket
 * preferences.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.ecommerce.datamodel.CartEntity;
import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

public class EditShoppingCart extends HttpInvokeItem{

    public EditShoppingCart(CartEntity cartEntity) {
        setCmd("EDIT_SHOPPING_CART");
        setUserName(Prefs.with(Global.getContext()).read("mobileNum"));
        setTicket(Prefs.with(Global.getContext()).read("ticket"));
        Payload payload = new Payload();
        // cartEntity must be non-null. Each getter's value is sent under the matching snake_case
        // key, so a new CartEntity field reaches the server only if a line is added here.
        payload.setParameter("action", cartEntity.getAction());
        payload.setParameter("commodity_id", cartEntity.getCommodity_id());
        payload.setParameter("color", cartEntity.getColor());
        payload.setParameter("spec", cartEntity.getSpec());
        payload.setParameter("price", cartEntity.getPrice());
        payload.setParameter("price_actual", cartEntity.getPrice_actual());
        payload.setParameter("qty", cartEntity.getQty());
        payload.setParameter("type", cartEntity.getType());
        payload.setParameter("relative_id", cartEntity.getRelative_id());
        payload.setParameter("shopping_cart_id", cartEntity.getShopping_cart_id());
        setPayload(payload);
    }

}
