/*
 * Gathers app-wide constants in one class: preference and cache keys, request and result codes,
 * notification ids, storage paths and beacon layout strings. Most are compile-time literals. The
 * storage paths read the external storage root once, when the class initializes. The request codes
 * come from a shared counter, so their values depend on declaration order.
 */
package com.peldetec.goldpalace.utils;

import android.os.Environment;

/**
 * 类名称：AppConstants
 * 类描述： app常用的常量
 */

public class AppConstants {
    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String APPSECRET = "YOUR_APP_SECRET";
    public static final String SKEY = "YOUR_SKEY";

    /**
     * Keys for the notification settings; changing a string means values saved under the old key
     * are no longer found by it.
     */
    public static final String FLAG_NOTIFICATION_DISTRIBUTE = "setting_notification_status";
    public static final String FLAG_NOTIFICATION_SHAKE = "setting_notification_shake";
    public static final String FLAG_NOTIFICATION_VOICE = "setting_notification_voice";

    public static final String FROM_SHARE = "from share";

    // 微信分享的AppId
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final int UPDATE_USER = 101;

    /**
     * A fixed absolute path; unlike mmImagePath1 below, it does not ask Environment for the
     * storage root.
     */
    public static final String mmImagePath = "/sdcard/Image/";

    /**
     * Built once at class load from the external storage root, so a later change of that root in
     * the same process is not reflected here.
     */
    public static final String dirPath = Environment.getExternalStorageDirectory().getPath() + "/com.milatro/";

    public static final String mmPath = Environment.getExternalStorageDirectory().getPath() + "/Milatro/";

    /**
     * The storage root is prefixed to the literal "/sdcard/Image/", so this is a different string
     * from mmImagePath.
     */
    public static final String mmImagePath1 = Environment.getExternalStorageDirectory().getPath() + "/sdcard/Image/";

    // 用户是否更新用户信息的标记
    public static final String USER_HAS_UPDATED_USERINFO = "userHasUpdatedUserInfo";

    /**
     * 用户有关GuideViewFragment共享preferences中的key值
     */
    public static final String USER_GUIDE_USER_LIST = "userGuideUserList";

    public static final String USER_GUIDE_USER_DEPARTMENT = "userGuideUserDepartment";

    public static final String USER_GUIDE_NEWS_LIST = "userGuideNewsList";

    public static final String USER_GUIDE_NEWS_PLAYGROUND = "userGuideNewsPlayground";

    public static final String USER_GUIDE_TASK_LIST = "userGuideTaskList";

    public static final String USER_GUIDE_SPACE_LIST = "userGuideSpaceList";

    public static final String USER_GUIDE_TALK_LIST = "userGuideTalkList";

    public static final String USER_PREFERENCE_CURRENT_DEVICE_ID = "USER_PREFERENCE_CURRENT_DEVICE_ID";

    /**
     * 返回登录界面的时候，表示活动查看界面回调
     */
    public static final String ACTIVITY_STAY_AT_CHAT_LIST = "stay_chat_list";
    public static final String ACTIVITY_STAY_AT_VOTE_DETAIL = "stay_vote_detail";
    public static final String ACTIVITY_STAY_AT_TASK_LOG = "stay_task_log";

    /**
     * Counter used by the request codes below. Static initializers run top to bottom, so
     * OPEN_PICK1 gets 1, OPEN_PICK2 gets 2 and OPEN_AUTH_DETAIL gets 8, leaving count at 9. It
     * must stay declared above them, and inserting a new code in the middle shifts every later
     * value.
     */
    private static int count = 1;

    public static final int REQUEST_CODE_OPEN_PICK1 = count++;
    public static final int REQUEST_CODE_OPEN_PICK2 = count++;
    public static final int REQUEST_CODE_TIME_PICK = count++;
    public static final int REQUEST_CODE_ADD_PERMISS = count++;
    public static final int REQUEST_CODE_ACCREDIT_DETAIL = count++;
    public static final int REQUEST_CODE_ACCREDIT_ADD = count++;
    public static final int REQUEST_CODE_OPEN_PROFILE = count++;
    public static final int REQUEST_CODE_OPEN_AUTH_DETAIL = count++;


    //接收消息的广播标示
    public static final int NOTIFICATION_TAG_REFRESH_TALK = 0x205;
    /**
     * The tag values and the badge id below are all distinct numbers, so none can be taken for
     * another.
     */
    public static final int NOTIFICATION_TAG_REFRESH_DIRECTORY = 0x20D;
    public static final int NOTIFICATION_TAG_UPDATE_USERINFO = 0x64A;
    // 更新会话角标数目的标示
    public static final int NOTIFICATION_ID_UPDATE_TALK_TIME_BADGE_NUM = 0x1447;

    // 最大允许的用户数
    public static int maxAllowUserSize = 5;

    // 用户引导页的保存
    public static final String KEY_PREF_FLG_OPENATIONGUIDE_FILE_NAME = "ioffice_introduction";
    /**
     * Preference file name and flag values for the guide pages; YES and NO are plain strings
     * rather than booleans.
     */
    public static final String KEY_PREF_FLG_OPENATIONGUIDE_TYPE = "ioffice_type";
    public static final String KEY_PREF_FLG_OPENATIONGUIDE_YES = "YES";
    public static final String KEY_PREF_FLG_OPENATIONGUIDE_NO = "NO";
    public static final String KEY_PREF_FLG_OPENATIONGUIDE_INTRODUCTION = "key_introduction";//首次引导页
    public static final String KEY_PREF_FLG_OPENATIONGUIDE_IFACE_MAILLIST = "key_iface_maillist";//通讯录
    public static final String KEY_PREF_FLG_OPENATIONGUIDE_IFACE_DEPARTMENT = "key_iface_department";//通讯录部门
    public static final String KEY_PREF_FLG_OPENATIONGUIDE_ITASK = "key_itask";
    public static final String KEY_PREF_FLG_OPENATIONGUIDE_ICHAT = "key_ichat";
    public static final String KEY_PREF_FLG_OPENATIONGUIDE_ISPACE = "key_ispace";
    public static final String KEY_PREF_FLG_OPENATIONGUIDE_INEWS = "key_inews";
    /**
     * These integer codes are the fixed literals 0 to 5, separate from the counter-based request
     * codes above.
     */
    public static final int KEY_PREF_FLG_OPENATIONGUIDE_IFACE_MAILLIST_CODE = 0;
    public static final int KEY_PREF_FLG_OPENATIONGUIDE_IFACE_DEPARTMENT_CODE = 1;
    public static final int KEY_PREF_FLG_OPENATIONGUIDE_ITASK_CODE = 2;
    public static final int KEY_PREF_FLG_OPENATIONGUIDE_ICHAT_CODE = 3;
    public static final int KEY_PREF_FLG_OPENATIONGUIDE_ISPACE_CODE = 4;
    public static final int KEY_PREF_FLG_OPENATIONGUIDE_INEWS_CODE = 5;

    public static final int SYSTEM_ALARM_WORKTIME = 5000;
    public static final int SYSTEM_ALARM_AFFTERTIME = 5001;

    public static final int NOTIFY_ID_TALK = 2;
    public static final int NOTIFY_ID_APPLY = 3;

    public static final String userCode = "YOUR_USER_CODE";

    /**
     * This beacon layout string and IBEACON_FORMAT1 differ only in the value the m: field requires
     * at bytes 2-3; their identifier and power fields are the same.
     */
    public static final String IBEACON_FORMAT = "m:2-3=7CEC,i:4-19,i:20-21,i:22-23,p:24-24";

    public static final String IBEACON_FORMAT1 = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

    public static final String CACHE_KEY_TRACE_DATA = "trace_cache";

    //这个是搜索结果返回码
    public static int SEARCH_RESULT_CODE_FOR_CATEGORY = 10;
    /**
     * These result codes, like maxAllowUserSize, are not final, so any code can reassign them at
     * runtime and later readers see the new value.
     */
    public static int SEARCH_RESULT_CODE_FOR_POIDATA = 11;
    public static  int RETURN_NAVIGATION_RESULT_CODE = 12;
    /**@Description 添加好友的标识*/
    public static final String ACCOST_MESSAGE_HINT_ID = "0x1545";

    /**@Description 缓存相关的key*/
    public static final String CACHE_KEY_BUILDING_ID = "Building_id";

    public static final String CACHE_KEY_BUILDING_PLACE = "place_cache";

    public static final String POI_ID = "002100002F2090006";
}
