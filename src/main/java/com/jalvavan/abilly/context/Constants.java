/*
 * Holds app-wide values as public static, non-final fields: service keys, the appID header value,
 * preference key names, web page addresses, page sizes and one run-time flag. None of them is
 * final, so any code can change them. The page addresses are fixed when this class initializes,
 * which first makes AbillyUrl read its SERVER property.
 */
package com.jalvavan.abilly.context;

/**
 * App-wide keys, page sizes and the addresses of the web pages the app opens
 * (served by the same backend as {@link AbillyUrl}).
 */
public class Constants {

    // share and chat service keys (the services are stand-ins here)
    public static String WX_APP_ID = "wx-app-id";
    public static String WX_APP_SECRET = "wx-app-secret";
    public static String SINA_APP_ID = "sina-app-id";
    public static String SINA_APP_SECRET = "sina-app-secret";
    public static String QQ_APP_ID = "qq-app-id";
    public static String QQ_APP_KEY = "qq-app-key";
    public static String MEIQIA_APPKEY = "meiqia-app-key";

    /** sent as the appID header of every request */
    public static String APP_ID = "1";

    // preference keys
    public static String UMENG_DEVICE_TOKEN = "umeng_device_token";
    public static String PRODUCTSORTTYPE = "product_sort_type";

    // web pages
    public static String inviteUrl = AbillyUrl.SERVER + "page/invite?mobile=";
    public static String mShareUrl = AbillyUrl.SERVER + "page/register";
    public static String agreementUrl = AbillyUrl.SERVER + "page/agreement";
    /**
     * This follows the same pattern as inviteUrl: the account is appended after "account=", and
     * the next field works the same way.
     */
    public static String assetShareUrl = AbillyUrl.SERVER + "page/share/asset?account=";
    public static String rewardShareUrl = AbillyUrl.SERVER + "page/share/reward?account=";
    public static String newComperUrl = AbillyUrl.SERVER + "page/newcomer";
    public static String appduihuanUrl = AbillyUrl.SERVER + "page/exchange";
    public static String mHpdLoginUrl = AbillyUrl.SERVER + "partner/10079/login";
    public static String mHpdAccountUrl = AbillyUrl.SERVER + "partner/10079/hold";

    /** rows of an offers page */
    public static int offersize = 10;
    /** rows of a product or invitation page */
    public static int p2poffersize = 10;

    /** false while the app is in the background; MainActivity1 checks the account when it comes back */
    public static boolean isActive = false;
}
