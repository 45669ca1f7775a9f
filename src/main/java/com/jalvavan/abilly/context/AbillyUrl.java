/*
 * Builds every backend address as a string, by joining SERVER with a path when the class is first
 * initialized. The fields are grouped by area, and most paths end without a slash. A few end in
 * "/" so that one more path segment can be joined on. Constants also builds its web page addresses
 * from SERVER, so both classes follow the same base.
 */
package com.jalvavan.abilly.context;

/**
 * The addresses of the app's backend. Every one is built from one setting, the
 * system property "abilly.server" (the backend's base address, ending in "/"),
 * which points at this machine unless a run or test names another port.
 */
public class AbillyUrl {

    public static final String SERVER = System.getProperty("abilly.server", "http://127.0.0.1:8080/");

    // images (relative paths are appended)
    public static String p2pimgurl = SERVER + "img/";
    /**
     * This has the same value as p2pimgurl, but the image bases are separate non-final fields, so
     * reassigning one at run time leaves the other two unchanged.
     */
    public static String activityImgurl = SERVER + "img/";
    public static String bankimgurl = SERVER + "img/";

    // account
    public static String myaccountSignupNext = SERVER + "myaccount/signupNext";
    /**
     * Like every field after SERVER, this is public, static and not final: any code may reassign
     * it, and every later reader sees the new value.
     */
    public static String myaccountFindpwdNext = SERVER + "myaccount/findpwdNext";
    public static String myaccountSignupSetpwd = SERVER + "myaccount/signupSetpwd";
    public static String myaccountgetBackpwd = SERVER + "myaccount/getBackpwd";
    public static String getAuthCodeUrl = SERVER + "myaccount/authCode";
    public static String myaccountLogUrl = SERVER + "myaccount/login";
    public static String myacconutLogOutUrl = SERVER + "myaccount/logout";
    public static String myaccountCheckpwdUrl = SERVER + "myaccount/checkpwd";
    public static String myaccountUpdatePwdUrl = SERVER + "myaccount/updatepwd";
    public static String verifyAccountUrl = SERVER + "myaccount/verify";
    public static String recordLogin = SERVER + "myaccount/recordLogin";
    public static String saveDeviceInfoUrl = SERVER + "device/save";
    public static String checkVersionUrl = SERVER + "app/version";

    // assets
    public static String user_assetTotalUrl = SERVER + "asset/total";
    public static String user_assetP2PUrl = SERVER + "asset/p2p";
    public static String user_assetP2PRecordUrl = SERVER + "asset/p2pRecord";
    public static String user_assetRewardUrl = SERVER + "asset/reward";
    public static String read_memberUrl = SERVER + "read/member";
    public static String read_assetUrl = SERVER + "read/asset";
    public static String read_asset_dueconfirmUrl = SERVER + "read/assetDueconfirm";

    // account book
    public static String accountbook_listUrl = SERVER + "accountbook/list";
    public static String accountbook_addUrl = SERVER + "accountbook/add";
    public static String accountbook_detailUrl = SERVER + "accountbook/detail";
    public static String accountbook_editisnotifyUrl = SERVER + "accountbook/editIsnotify";
    public static String accountbook_editisreadUrl = SERVER + "accountbook/editIsread";
    public static String accountbook_editisconfirmUrl = SERVER + "accountbook/editIsconfirm";

    // subscriptions
    public static String subscribe_listUrl = SERVER + "subscribe/list";
    public static String subscribe_platUrl = SERVER + "subscribe/plat";
    public static String subscribe_addUrl = SERVER + "subscribe/add";
    public static String subscribe_setisnotifyUrl = SERVER + "subscribe/setIsnotify";
    public static String subscribe_setruleUrl = SERVER + "subscribe/setRule";

    // home, news, messages, offers
    public static String homeSearchUrl = SERVER + "home/search";
    /**
     * This address ends in a slash, so whatever is appended becomes a path segment: bannerPopUrl +
     * "3" gives SERVER + "home/bannerPop/3".
     */
    public static String bannerPopUrl = SERVER + "home/bannerPop/";
    public static String infor_listUrl = SERVER + "infor/list";
    public static String msg_listUrl = SERVER + "msg/list";
    public static String msg_readoneUrl = SERVER + "msg/readone";
    public static String msg_readallUrl = SERVER + "msg/readall";
    public static String notice_listUrl = SERVER + "notice/list";
    public static String notice_readoneUrl = SERVER + "notice/readone";
    public static String notice_readallUrl = SERVER + "notice/readall";
    public static String getAcReadInfoUrl = SERVER + "activity/readInfo";
    public static String modifyAcReadCountUrl = SERVER + "activity/modifyReadCount";
    public static String modifyAllAcReadCountUrl = SERVER + "activity/modifyAllReadCount";

    // products and partner platforms
    public static String p2pNewComerProList = SERVER + "p2p/productList";
    public static String p2pCooperationPlatUrl = SERVER + "p2p/cooperationPlat";
    public static String p2pproductdetailurl = SERVER + "p2p/productDetail/";
    public static String p2pDetailsUrl = SERVER + "p2p/platDetail/";
    public static String p2pIntroUrl = SERVER + "p2p/platIntro/";
    public static String p2pDetailsProductUrl = SERVER + "p2p/platProduct/";
    public static String member_addCrmSubscripUrl = SERVER + "member/addCrmSubscrip";
    public static String getActivityTicketInfoUrl = SERVER + "ticket/activityTicketInfo";
    public static String approveUrl = SERVER + "p2p/approve";

    // rewards, coupons, bank cards, invitations
    public static String reward_redpacketWithdrawUrl = SERVER + "reward/withdraw";
    public static String reward_getBankNameListUrl = SERVER + "reward/bankNameList";
    public static String reward_getBankProvinceListUrl = SERVER + "reward/bankProvinceList";
    /**
     * Provinces and cities come from separate addresses. BankProvinceListBean's id field notes
     * that a province id is what the city list is queried with.
     */
    public static String reward_getBankCityListUrl = SERVER + "reward/bankCityList";
    public static String bankcard_listUrl = SERVER + "bankcard/list";
    public static String bankcard_addUrl = SERVER + "bankcard/add";
    public static String bankcard_removeUrl = SERVER + "bankcard/remove";
    public static String getTicketUrl = SERVER + "ticket/list";
    public static String cancelBespeakTicketUrl = SERVER + "ticket/cancelBespeak";
    public static String bespeakTicketUrl = SERVER + "ticket/bespeak";
    /**
     * This address ends in a slash, so whatever follows is joined as a segment under invite/code/.
     */
    public static String getInviteCodeUrl = SERVER + "invite/code/";
    /**
     * This path sits under invite/, not reward/, even though it is listed with the reward
     * addresses.
     */
    public static String rewardRecordUrl = SERVER + "invite/rewardRecord";
}
