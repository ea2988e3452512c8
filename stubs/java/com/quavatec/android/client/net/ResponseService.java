// Stand-in for the Sciener client's ResponseService (calls to the vendor's cloud, not reachable
// here): binding a lock to the platform does not succeed.
package com.quavatec.android.client.net;

import android.content.Context;

public class ResponseService {

    public boolean BindLock(String lockMac, String userName, String time, Context context) {
        return false;
    }
}
