/*
 * Builds the gardening-rental submission request. The constructor targets submitGardeningRental
 * and writes the order's fields, the project id and the current user name as one JSON object. The
 * text returned by close() becomes the request body.
 */
package cn.mm.ecommerce.onlineproperty.requestItem;

import cn.mm.ecommerce.onlineproperty.datamodel.ServiceOrder;
import cn.mm.external.http.HttpInvokeItem;
import cn.mm.framework.config.Project;
import cn.mm.json.JsonWriter;

public class GardeningRentalInvokeItem extends HttpInvokeItem {

    public GardeningRentalInvokeItem(String currentUserName, ServiceOrder serviceOrder) {
        setRelativeUrl("submitGardeningRental");
        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("projectId").value(Project.getInstance().getProjectId());
        writer.name("serviceType").value(serviceOrder.getServiceType());
        // Both owner fields come from the order's company data: ownerName from the company name
        // and ownerAddr from the company address.
        writer.name("ownerName").value(serviceOrder.getCompanyName());
        writer.name("ownerAddr").value(serviceOrder.getCompanyAddr());
        writer.name("contact").value(serviceOrder.getContact());
        writer.name("contactTel").value(serviceOrder.getContactTel());

        writer.name("content").value(serviceOrder.getContent());

        writer.name("createUser").value(currentUserName);
        // endObject balances the earlier beginObject before close() hands back the text that
        // setRequestBody stores.
        writer.endObject();
        setRequestBody(writer.close());
    }
}
