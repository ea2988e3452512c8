/*
 * Builds a GET_TRIAL_DETAIL command request whose payload holds only the trial id.
 */
package cn.mm.ecommerce.requestItem;

import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.http.Payload;

public class GetTrialDetail extends HttpInvokeItem
{
	public GetTrialDetail(int trial_id)
	{
		setCmd("GET_TRIAL_DETAIL");
		Payload payload = new Payload();
		payload.setParameter("trial_id", trial_id);
		setPayload(payload);
	}
}
