/*
 * Builds a fuzzy shop-name search request. The constructor writes a JSON body with the user code,
 * the given name, and the current project and building ids, and sets the relative URL
 * getShopByFuzzy.
 */
package cn.mm.kingee.search.invokeitem;

import android.text.TextUtils;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.utils.DeviceUtils;
import cn.mm.framework.config.Project;
import cn.mm.json.JsonWriter;
import cn.mm.utils.Global;
import cn.mm.utils.Prefs;

public class GetShopByFuzzy extends HttpInvokeItem {

	public GetShopByFuzzy(String shopName) {
		JsonWriter writer = new JsonWriter();
		writer.beginObject();
		String userCode = Prefs.with(Global.getContext()).read("user_code");
		// TextUtils.isEmpty treats a missing (null) code and an empty stored code the same, so
		// userCode is always written.
		if (TextUtils.isEmpty(userCode)) {
			writer.name("userCode").value(DeviceUtils.getDeviceId(Global.getContext()));// 获取不到用户，取设备id
		} else {
			writer.name("userCode").value(userCode);// 获取到用户，使用真实用户
		}
		writer.name("shopName").value(shopName);
		writer.name("projectId").value(Project.getInstance().getProjectId());
		writer.name("buildingId").value(Project.getInstance().getBuildingId());
		writer.endObject();
		setRequestBody(writer.close());
		setRelativeUrl("getShopByFuzzy");
	}

}
