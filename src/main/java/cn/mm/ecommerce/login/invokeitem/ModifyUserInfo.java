/*
 * Builds the ModifyUserInfo request from a UserInfo and a cid. userCode, rid and cid are always
 * written. Every other profile field is added only when isNotNullString accepts it, so empty or
 * missing values are left out and the server gets only the fields that carry data.
 */
package cn.mm.ecommerce.login.invokeitem;

import android.text.TextUtils;

import cn.mm.ecommerce.login.datamodel.UserInfo;
import cn.mm.external.http.HttpInvokeItem;
import cn.mm.external.utils.DeviceUtils;
import cn.mm.json.JsonWriter;

public class ModifyUserInfo extends HttpInvokeItem {

    public ModifyUserInfo(UserInfo userInfo,String cid) {

        setRelativeUrl("ModifyUserInfo");

        JsonWriter writer = new JsonWriter();
        writer.beginObject();
        writer.name("userCode").value(userInfo.getUserCode());
        String rid = DeviceUtils.getUniquePsuedoID();
        // Concatenating with an empty string turns the rid into a String, so a null rid would be
        // sent as the text null.
        writer.name("rid").value("" + rid);

        if (isNotNullString(userInfo.getUserAlias())) {
            writer.name("userAlias").value(userInfo.getUserAlias());
        }
        if (isNotNullString(userInfo.getRealName())) {
            writer.name("realName").value(userInfo.getRealName());
        }
        if (isNotNullString(userInfo.getCardType())) {
            writer.name("cardType").value(userInfo.getCardType());
        }
        if (isNotNullString(userInfo.getCardNumber())) {
            writer.name("cardNumber").value(userInfo.getCardNumber());
        }
        if (isNotNullString(userInfo.getGender())) {
            writer.name("gender").value(userInfo.getGender());
        }
        // Birthday is also dropped when it equals the literal 未填写, so that display text is never
        // sent as a date.
        if (isNotNullString(userInfo.getBirthday())&&!userInfo.getBirthday().equals("未填写")) {
            writer.name("birthday").value(userInfo.getBirthday());
        }
        if (isNotNullString(userInfo.getEmail())) {
            writer.name("email").value(userInfo.getEmail());
        }
        if (isNotNullString(userInfo.getMobilePhone())) {
            writer.name("mobilePhone").value(userInfo.getMobilePhone());
        }
        if (isNotNullString(userInfo.getHobby())) {
            writer.name("hobby").value(userInfo.getHobby());
        }
        if (isNotNullString(userInfo.getImageId())) {
            writer.name("imageId").value(userInfo.getImageId());
        }
        if (isNotNullString(userInfo.getCreateDate())) {
            writer.name("createDate").value(userInfo.getCreateDate());
        }
        if (isNotNullString(userInfo.getUpdateDate())) {
            writer.name("updateDate").value(userInfo.getUpdateDate());
        }
        if (isNotNullString(userInfo.getOrganizationId())) {
            writer.name("organizationId").value(userInfo.getOrganizationId());
        }
        if (isNotNullString(userInfo.getSign())) {
            writer.name("sign").value(userInfo.getSign());
        }
        // cid is always present in the body; a null, empty or null-text value is sent as an empty
        // string.
        if (isNotNullString(cid)) {
            writer.name("cid").value(cid);
        } else {
            writer.name("cid").value("" +"");
        }
        if (isNotNullString(userInfo.getBackGround())) {
            writer.name("backGround").value(userInfo.getBackGround());
        }

        writer.endObject();
        setRequestBody(writer.close());
    }

    /**
     * Returns false for null, the empty string and the four-letter text null: null or "null" gives
     * false, and "abc" gives true.
     */
    private boolean isNotNullString(String data) {
        if (TextUtils.isEmpty(data) || data.equals("null")) {
            return false;
        }
        return true;
    }
}
