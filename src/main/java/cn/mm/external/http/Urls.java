/*
 * Central registry of the app's server URLs, held as one eagerly created instance. setEnv picks
 * the MM and BOSS hosts from three environment constants, and resetUrl then rebuilds every
 * host-dependent URL from them, so those getters return URLs for the most recently chosen
 * environment. Each host default gives way to the system property mall.server, and since all six
 * hosts read that same property, setting it makes every environment resolve to one host. The
 * remaining URLs are fixed strings, relative paths with setters, or MessageFormat templates.
 */
package cn.mm.external.http;

import java.text.MessageFormat;

public class Urls {
    /**
     * Created during class initialization, so the constructor has already selected the external
     * environment before getInstance can return it.
     */
    private static Urls ourInstance = new Urls();
    /**
     * Values accepted by setEnv; the constructor starts on EXTERNAL_ENV.
     */
    public final static int EXTERNAL_ENV = 0;
    public final static int PRODUCTION_ENV = 1;
    public final static int LOCAL_ENV = 2;
    /**
     * Recorded by setEnv, including values that match none of the three constants.
     */
    private int mEnv = EXTERNAL_ENV;
    // ===========================================================
    //
    // 环境设置
    //
    // ===========================================================
    /**
     * 外部测试环境
     */
    private final String MM_EXTERNAL_ENV_HOST = System.getProperty("mall.server", "https://mall-api.example:18443");
    /**
     * 正式环境
     */
    private final String MM_PRODUCTION_ENV_HOST = System.getProperty("mall.server", "http://203.0.113.10:18088");
    /**
     * 本地测试环境
     */
    private final String MM_LOCAL_ENV_HOST = System.getProperty("mall.server", "http://192.168.16.102:8080");

    /**
     * 外部测试环境
     */
    private final String BOSS_EXTERNAL_ENV_HOST = System.getProperty("mall.server", "https://mall-api.example:18443");
    /**
     * 正式环境
     */
    private final String BOSS_PRODUCTION_ENV_HOST = System.getProperty("mall.server", "http://203.0.113.10:18088");
    /**
     * 本地测试环境
     */
    private final String BOSS_LOCAL_ENV_HOST = System.getProperty("mall.server", "http://192.168.16.102:8080");

    // ===========================================================
    //
    // 不同环境对应的url
    //
    // ===========================================================

    private String MM_HOST = "";

    /**
     * Field initializers run before the constructor body while MM_HOST is still empty, giving a
     * host-less path such as "/mm/mm"; resetUrl in the constructor replaces it with the full URL.
     */
    private String MM_BASE_URL = MM_HOST + "/mm/mm";

    private String MM_FILE_URL = MM_HOST + "/mm/app";

    private String MM_IMAGE_URL = MM_HOST + "/mm";

    private String BOSS_HOST = "";

    private String BOSS_PLATFORM = "/BOSS";

    /**
     * Like the MM URLs, this and the BOSS URLs below start without a host and are recomputed by
     * resetUrl.
     */
    private String BOSS_BASE_URL = BOSS_HOST + BOSS_PLATFORM + "/services";

    private String BOSS_IMAGE_URL = BOSS_BASE_URL;

    private String BOSS_UPLOAD_IMAGE_BASE_URL = BOSS_BASE_URL + "/util/ImageUpload";

    private String KING_URL = BOSS_BASE_URL + "/king88";

    private String CENTER_URL = BOSS_BASE_URL + "/center88";

    private String SHOP_URL = BOSS_BASE_URL + "/shop";

    private String ACTIIVTY_URL = BOSS_BASE_URL + "/activity";

    private String PARK_URL = BOSS_BASE_URL + "/parking";

    /**
     * Public and mutable, yet resetUrl overwrites it on every environment change.
     */
    public String userAgreementUrl = BOSS_HOST + BOSS_PLATFORM + "/services/king88/protocol";

    private String financialUrl = "https://mall-portal.example/portal/mobile/index.html#/in-finance";

    private String cateringUrl = "https://mall-portal.example/portal/mobile/index.html#/business-list";

    private String expressMailUrl = "http://m.58bear.com/m/";

    /**
     * Not rebuilt by resetUrl; it reads mall.server once when the instance is built.
     */
    public String futureUrl = System.getProperty("mall.server", "http://203.0.113.10:18080") + "/157D6802600/KiNG88WillOpen.html";

    public String readCorner = "http://reading.example:38082/sg/Menber/reponse";

    /**
     * MessageFormat template whose {0} receives the mobile number unencoded, unlike values passed
     * through UrlUtility.format.
     */
    private String mweeNearUrl = "http://api.mwee.cn/api/web/client?token=YOUR_MWEE_TOKEN&city=258&mobile={0}";

    /**
     * Placeholders {0}, {1} and {2} receive mobile, latitude and longitude in that order.
     */
    private String mweeQueueWithLocationUrl =
            "http://api.mwee.cn/api/web/client?token=YOUR_MWEE_TOKEN&mobile={0}&latitude={1}&longitude={2}";

    private String mweeQueueUrl = "http://api.mwee.cn/api/web/client/mine?token=YOUR_MWEE_TOKEN&mobile={0}";

    /**
     * Derived from the host-less SHOP_URL at initialization; resetUrl rebuilds it after SHOP_URL
     * so it gains the real host.
     */
    private String wxKingPayNotifyUrl = SHOP_URL + "/OrderPaymentForWx";

    private String wxParkPayNotifyUrl = PARK_URL + "/parkingPayHandlerForWX/1_0";

    private String carUrl =
            "https://commonwappre.10101111.com/join?key=YOUR_CAR_SERVICE_KEY&mobile=";

    private String serviceCharges = System.getProperty("mall.server", "http://203.0.113.10:18084") + "/htm/ServiceCharges.html";

    private String customerService = System.getProperty("mall.server", "http://203.0.113.10:18084") + "/htm/CustomerService.html";

    private String introduce = System.getProperty("mall.server", "http://203.0.113.10:18084") + "/htm/Introduce.html";

    private String wifi = System.getProperty("mall.server", "http://203.0.113.10:18084") + "/htm/wifi.html";

    private String weather = "http://weather.qq.com/";

    /**
     * Stays a relative path, since resetUrl never prefixes it with a host.
     */
    private String xing_yun_mall = "/king88/toKaxinzhe";

    /**
     * Starts relative, but resetUrl replaces it and the two fields below with absolute URLs under
     * KING_URL, so this initial value lasts only until the constructor body.
     */
    private String coupon_url = "/king88/toBonusTicket";

    private String my_vip_url = "/king88/toBonusStore";

    private String my_coupon_url = "/king88/toMyBonusTicket";

    /**
     * This and the parking paths below stay relative and resetUrl never touches them; their
     * setters replace them outright, and a later setEnv keeps the replacement.
     */
    private String booking_park_url = "/parking/parkingBooking/1_0";

    private String cancel_booking_park_url = "/cancelParkingBooking/1_0";

    private String my_parking_info = "/getParkingBookingInfo/1_0";

    private String zero_pay = "/parking/parkingPayCompleted";

    public String getZero_pay() {
        return zero_pay;
    }

    public void setZero_pay(String zero_pay) {
        this.zero_pay = zero_pay;
    }

    public String getMy_parking_info() {
        return my_parking_info;
    }

    public void setMy_parking_info(String my_parking_info) {
        this.my_parking_info = my_parking_info;
    }

    public String getCancel_booking_park_url() {
        return cancel_booking_park_url;
    }

    public void setCancel_booking_park_url(String cancel_booking_park_url) {
        this.cancel_booking_park_url = cancel_booking_park_url;
    }

    /**
     * Static and built once at class load from mall.server or its default, independent of setEnv.
     */
    public static final String ALLINPAY_BASE_URL = System.getProperty("mall.server", "http://mscnew.koolyun.cn") + "/aop/rest";

    public static Urls getInstance() {
        return ourInstance;
    }

    /**
     * Instance field initializers have already run here, so resetUrl overwrites their host-less
     * values.
     */
    private Urls() {
        MM_HOST = MM_EXTERNAL_ENV_HOST;
        BOSS_HOST = BOSS_EXTERNAL_ENV_HOST;
        resetUrl();
    }

    /**
     * Order matters: BOSS_BASE_URL must be rebuilt before the URLs derived from it, and SHOP_URL,
     * PARK_URL and KING_URL before the notify and bonus URLs that extend them; otherwise those
     * would keep the previous host or none at all.
     */
    private void resetUrl() {
        MM_BASE_URL = MM_HOST + "/mm/mm";

        MM_FILE_URL = MM_HOST + "/mm/app";

        MM_IMAGE_URL = MM_HOST + "/mm";

        BOSS_BASE_URL = BOSS_HOST + BOSS_PLATFORM + "/services";

        BOSS_IMAGE_URL = BOSS_BASE_URL;

        BOSS_UPLOAD_IMAGE_BASE_URL = BOSS_BASE_URL + "/util/ImageUpload";

        KING_URL = BOSS_BASE_URL + "/king88";

        CENTER_URL = BOSS_BASE_URL + "/center88";

        SHOP_URL = BOSS_BASE_URL + "/shop";

        ACTIIVTY_URL = BOSS_BASE_URL + "/activity";

        PARK_URL = BOSS_BASE_URL + "/parking";

        // Built from BOSS_HOST directly, which gives the same value as KING_URL plus "/protocol".
        userAgreementUrl = (BOSS_HOST + BOSS_PLATFORM + "/services/king88/protocol");

        wxKingPayNotifyUrl = SHOP_URL + "/OrderPaymentForWx";

        wxParkPayNotifyUrl = PARK_URL + "/parkingPayHandlerForWX/1_0";

        coupon_url = KING_URL + "/toBonusTicket";

        my_vip_url = KING_URL + "/toBonusStore";

        my_coupon_url = KING_URL + "/toMyBonusTicket";

    }

    /**
     * Switches both hosts together and rebuilds all derived URLs; e.g. PRODUCTION_ENV with BOSS
     * host H makes getShopBaseUrl return H/BOSS/services/shop. A value matching no constant keeps
     * the current hosts, so the rebuild yields the same URLs.
     */
    public void setEnv(int env) {
        mEnv = env;
        if (mEnv == EXTERNAL_ENV) {
            MM_HOST = MM_EXTERNAL_ENV_HOST;
            BOSS_HOST = BOSS_EXTERNAL_ENV_HOST;
        } else if (mEnv == PRODUCTION_ENV) {
            MM_HOST = MM_PRODUCTION_ENV_HOST;
            BOSS_HOST = BOSS_PRODUCTION_ENV_HOST;
        } else if (mEnv == LOCAL_ENV) {
            MM_HOST = MM_LOCAL_ENV_HOST;
            BOSS_HOST = BOSS_LOCAL_ENV_HOST;
        }
        resetUrl();
    }

    public String getBooking_park_url() {
        return booking_park_url;
    }

    public void setBooking_park_url(String booking_park_url) {
        this.booking_park_url = booking_park_url;
    }

    /**
     * Returns the value last computed by resetUrl; a string a caller read earlier is not updated
     * by a later setEnv.
     */
    public String getMMBaseUrl() {
        return MM_BASE_URL;
    }

    public String getMMFileBaseUrl() {
        return MM_FILE_URL;
    }

    public String getMMImageBaseUrl() {
        return MM_IMAGE_URL;
    }

    public String getBossBaseUrl() {
        return BOSS_BASE_URL;
    }

    public String getBossImageUrl() {
        return BOSS_IMAGE_URL;
    }

    public String getBossUploadImageBaseUrl() {
        return BOSS_UPLOAD_IMAGE_BASE_URL;
    }

    public String getCenterBaseUrl() {
        return CENTER_URL;
    }

    public String getKingBaseUrl() {
        return KING_URL;
    }

    public String getShopBaseUrl() {
        return SHOP_URL;
    }

    public String getActivityBaseUrl() {
        return ACTIIVTY_URL;
    }

    public String getParkBaseUrl() {
        return PARK_URL;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getFinancialUrl() {
        return financialUrl;
    }

    public String getCateringUrl() {
        return cateringUrl;
    }

    public String getExpressMailUrl() {
        return expressMailUrl;
    }

    public String getMallIntroduceUri() {
        return introduce;
    }

    public String getFutureUrl() {
        return coupon_url;
    }

    public String getXingYunMallUrl() {
        return xing_yun_mall;
    }

    /**
     * Fills the {0} slot with the mobile number as given; the other query values are fixed in the
     * template.
     */
    public String getMWEENearUrl(String mobile) {
        return MessageFormat.format(mweeNearUrl, mobile);
    }

    /**
     * Shares its name with the one-argument version but fills the location template instead.
     */
    public String getMWEENearUrl(String mobile, String latitude, String longitude) {
        return MessageFormat.format(mweeQueueWithLocationUrl, mobile, latitude, longitude);
    }

    public String getMWEEQueueUrl(String mobile) {
        return MessageFormat.format(mweeQueueUrl, mobile);
    }

    public String getWXKingPayNotifyUrl() {
        return wxKingPayNotifyUrl;
    }

    public String getWXParkPayNotifyUrl() {
        return wxParkPayNotifyUrl;
    }

    public String getCarUrl() {
        return carUrl;
    }

    public String getServiceCharges() {
        return serviceCharges;
    }

    public String getCustomerService() {
        return customerService;
    }

    public String getWifi() {
        return wifi;
    }

    public String getWeather() {
        return weather;
    }

    public String getMyVip() {
        return my_vip_url;
    }

    public String getMyCouponUrl() {
        return my_coupon_url;
    }
}
