package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

import java.util.List;

/**
 * Settles the chosen cart lines; the reply lists them by store for the order confirm screen.
 */
public class ShoppingCartBill extends HttpInvokeItem {

    /**
     * Cart ids are joined with commas, as CreateOrder sends them: [3, 8] becomes "3,8".
     */
    public ShoppingCartBill(String userName, String ticket, List<Integer> shoppingCartIds) {
        setCmd("SHOPPING_CART_BILL");
        setUserName(userName);
        setTicket(ticket);

        StringBuilder ids = new StringBuilder();
        for (Integer id : shoppingCartIds) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(id);
        }
        Payload payload = new Payload();
        payload.setParameter("shopping_cart_ids", ids.toString());
        setPayload(payload);
    }
}
