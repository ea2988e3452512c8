/*
 * Builds the /lock/saveOpenLockLogForOwner request that records an unlock. It copies six entity
 * values into a flat JSON object: userCode, lockId, keyId, lockName, geoName and openLockDate.
 */
package com.peldetec.goldpalace.invokeItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.json.JsonWriter;

import com.peldetec.goldpalace.datamodel.UpdateLockLogEntity;

//开锁 开了什么锁开锁时间
public class UpdateLockLogItem extends HttpInvokeItem {

	public UpdateLockLogItem(UpdateLockLogEntity entity) {
		setRelativeUrl("/lock/saveOpenLockLogForOwner");
		JsonWriter jsonWriter = new JsonWriter();
		jsonWriter.beginObject();
		// Every value comes straight from a getter on the entity, so the entity must not be null.
		jsonWriter.name("userCode").value(entity.getUserCode());
		jsonWriter.name("lockId").value(entity.getLockId());
		jsonWriter.name("keyId").value(entity.getKeyId());
		jsonWriter.name("lockName").value(entity.getLockName());
		jsonWriter.name("geoName").value(entity.getGeoName());
		jsonWriter.name("openLockDate").value(entity.getOpenLockDate());
		jsonWriter.endObject();
		setRequestBody(jsonWriter.close());
	}

}
