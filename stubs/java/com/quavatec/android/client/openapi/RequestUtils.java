// Stand-in for the Sciener open platform's RequestUtils (the vendor's cloud, not reachable here):
// uploading a lock's keyboard passwords answers the platform's error reply.
package com.quavatec.android.client.openapi;

public class RequestUtils {

    public static String uploadKeyboardPwd(String clientId, String accessToken, String lockId, int pwdVersion,
            String fourKeyboardPwdList, String timeControlTb, String position, String checkDigit) {
        return "{\"errcode\":-1,\"errmsg\":\"开放平台不可用\"}";
    }
}
