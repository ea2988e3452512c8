/*
 * Packs a commodity comment as the SUBMIT_COMMODITY_COMMENT command: the user name, ticket and
 * image files are set on the item itself, while alias, avatar id, fields copied from CommentsInfo,
 * type, relative id, quantity and order number go into the Payload.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.ecommerce.datamodel.CommentsInfo;
import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

import java.io.File;
import java.util.List;

public class SubmitCommodityComment extends HttpInvokeItem {

    public SubmitCommodityComment(String userName,
                                  String userAlias,
                                  String userImageId,
                                  String ticket,
                                  CommentsInfo commentsInfo,
                                  List<File> imgFiles,
                                  int ptype,
                                  int relativeId,
                                  int qty,
                                  String formNo) {
        setCmd("SUBMIT_COMMODITY_COMMENT");
        setUserName(userName);
        // The ticket travels twice, set on the item here and again as the ticket payload parameter
        // below.
        setTicket(ticket);
        setFiles(imgFiles);
        Payload payload = new Payload();
        payload.setParameter("user_alias", userAlias);
        payload.setParameter("user_image_id", userImageId);
        // commentsInfo must be non-null; its commodity id, content, model and score are read once
        // here, so later edits to it are not sent.
        payload.setParameter("commodity_id", commentsInfo.getCommodityId());
        payload.setParameter("content", commentsInfo.getContent());
        payload.setParameter("model", commentsInfo.getModel());
        payload.setParameter("score", commentsInfo.getScore());
        payload.setParameter("ticket", ticket);
        payload.setParameter("type", ptype);
        payload.setParameter("relative_id", relativeId);
        payload.setParameter("qty", qty);
        // formNo is sent under the key order_no.
        payload.setParameter("order_no", formNo);
        setPayload(payload);
    }
}
