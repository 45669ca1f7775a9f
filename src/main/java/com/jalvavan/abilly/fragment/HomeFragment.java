/*
 * Runs the home screen: one request, sent in getIndexBanner, returns a reply that handleMessage
 * spreads over a product list, two image banners, a news footer, an unread-message icon and an
 * optional pop-up ad. init must run before the first request, because the reply handler writes
 * into views and preferences that init looks up. The product list shows at most three items at a
 * time; nextGroupAction walks allData in groups of three, with the page field as its cursor. The
 * data is fetched again on pull-to-refresh, when MsgActivity returns result 1, and on resume when
 * the login flag has changed since the last resume. Banner and news clicks open HomeAdvWebview,
 * after a login check where the item asks for one.
 */
package com.jalvavan.abilly.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.jalvavan.abilly.activity.HomeAdvWebview;
import com.jalvavan.abilly.activity.MyApplication;
import com.jalvavan.abilly.activity.R;
import com.jalvavan.abilly.activity.mine.RecommendAwardActivity;
import com.jalvavan.abilly.activity.msg.InforActivity;
import com.jalvavan.abilly.activity.msg.MsgActivity;
import com.jalvavan.abilly.activity.ptop.CooperationPlatformActivity;
import com.jalvavan.abilly.activity.ptop.P2PProductDetailsActivity;
import com.jalvavan.abilly.activity.user.LoginActivity;
import com.jalvavan.abilly.adapter.ptop.ProductAdapter;
import com.jalvavan.abilly.asynchttphandler.HomeInfoHandler;
import com.jalvavan.abilly.bean.HomeInfoMainbean;
import com.jalvavan.abilly.bean.HomeInfoMainbean.BannerListEntity;
import com.jalvavan.abilly.bean.msg.InforRes.InforBean;
import com.jalvavan.abilly.bean.p2p.P2PlistProductBean;
import com.jalvavan.abilly.context.AbillyUrl;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.myview.MyBadgeView;
import com.jalvavan.abilly.myview.XListView;
import com.jalvavan.abilly.utils.BadgeListener;
import com.jalvavan.abilly.utils.LogUtils;
import com.jalvavan.abilly.utils.NetworkImageHolderView;
import com.jalvavan.abilly.utils.NetworkUtils;
import com.jalvavan.abilly.utils.OnFragmentListener;
import com.jalvavan.abilly.utils.StringUtils;
import com.jalvavan.abilly.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页展示的Fragment
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener, OnItemClickListener, BadgeListener {

    /**
     * 主view
     */
    private View currentView;
    /**
     * 对应的第一个pagerfragment下面的上下文
     */
    private Context mContext;
    /**
     * banner的视图
     */
    private ConvenientBanner mConvenientBanner;

    /**
     * banner的视图2
     */
    private ConvenientBanner home_banner2;

    /**
     * Arrow beside the second banner, hidden when that banner holds a single image.
     */
    private ImageView home_left_iv;
    /**
     * banner加载时显示的图标
     */
    private View mBannerLoadingIcon;
    /**
     * 存放banner数据的集合
     */
    private List<BannerListEntity> mBannerBeanList;
    /**
     * Second banner's entries, read at click time by the listener set in loadBannerData2, so a
     * position maps into the list from the latest reply.
     */
    private List<BannerListEntity> mBannerBeanList2;

    /**
     * 首页图片的网络地址
     */
    private ArrayList<String> networkImages;
    /**
     * Image URLs of the second banner, in the same order as mBannerBeanList2.
     */
    private ArrayList<String> networkImages2;
    /**
     * 首页按钮对应的id
     */
    int[] homebutton_id = {R.id.home_together_ll, R.id.home_plat_ll, R.id.home_rate_ll,
            R.id.home_nextgroup_tv, R.id.home_nextgroup_rl};

    /**
     * The hosting activity, cast in onAttach; it decides whether the pop-up ad may show and
     * displays it.
     */
    private OnFragmentListener mFragmentListener;
    /**
     * Login flag seen at the last onResume, compared with the stored flag to decide whether to
     * refetch.
     */
    private boolean beforeIsLogin = false;
    /**
     * True until the first onResume has finished, so that resume does not repeat the request
     * already sent from onActivityCreated.
     */
    private boolean isStart = true;

    /**
     * The "first_start_config" preferences, holding the login flag, token and account; set in
     * init, and read by onResume and getIndexBanner after it.
     */
    private SharedPreferences shared;

    private XListView home_listView;
    private View home_headerView;
    private LinearLayout home_infor_ll;

    private ProductAdapter adapter;

    private View home_footerView;
    /**
     * Full product list from the last successful reply; the adapter only ever holds one group of
     * three or fewer taken from it.
     */
    private List<P2PlistProductBean> allData = new ArrayList<>();
    /**
     * Index of the next group of three that nextGroupAction will return.
     */
    private int page = 0;
    private View home_infor_icon;
    private View home_banner_ll2;
    private MyBadgeView badgeView;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Throws ClassCastException unless the host activity implements OnFragmentListener.
        mFragmentListener = (OnFragmentListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentView = inflater.inflate(R.layout.fragment_home, container,
                false);
        // Stores this fragment in a static field of MyApplication, so the application keeps a
        // reference to it until onDestroyView.
        MyApplication.badgeListener = this;
        return currentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static reference only if no newer instance has replaced it.
        if (MyApplication.badgeListener == this) {
            MyApplication.badgeListener = null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so init has already set up shared and the views that the reply
        // fills.
        getIndexBanner();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner auto-advances every 8000 ms while visible; onPause stops it.
        mConvenientBanner.startTurning(8000);
        boolean isLoginNew = shared.getBoolean("isLogin", false);
        // Example: a user who logs in elsewhere and comes back has beforeIsLogin false and
        // isLoginNew true, so the home data is fetched again for the new account.
        if (!isStart && beforeIsLogin != isLoginNew) {
            getIndexBanner();
        }
        beforeIsLogin = isLoginNew;
        isStart = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // 停止翻页
        mConvenientBanner.stopTurning();
    }

    /**
     * 设置banner的监听事件
     *
     * @param position banner的索引
     */
    @Override
    public void onItemClick(int position) {
        Utils.eventStatistic(mContext,
                "event_home_banner");
        // Skipped when no reply has filled the first banner list yet.
        if (mBannerBeanList != null && mBannerBeanList.size() > 0) {

            BannerListEntity bannerListEntity = mBannerBeanList.get(position);

            gotoBannerActivity(bannerListEntity);
        }
    }

    @Override
    public void init() {
        super.init();
        shared = mContext.getSharedPreferences("first_start_config",
                Context.MODE_PRIVATE);

        home_listView = (XListView) currentView.findViewById(R.id.home_lv);
        home_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list reports id -1 for its header and footer rows, so taps on them open
                // nothing.
                if (id != -1) {


                    Intent intent = new Intent(mContext, P2PProductDetailsActivity.class);
                    // The position counts the header row, so the item comes from the wrapping
                    // adapter and not from ProductAdapter directly.
                    P2PlistProductBean product = (P2PlistProductBean) parent.getAdapter().getItem(position);
                    // Sent as a String extra, built by concatenating with an empty string.
                    intent.putExtra("id", "" + product.getProdTimelinessId());
                    mContext.startActivity(intent);
                }
            }
        });
        home_listView.setXListViewListener(this);
        home_listView.setPullRefreshEnable(true);
        home_listView.setPullLoadEnable(false);

        home_headerView = getActivity().getLayoutInflater().inflate(R.layout.layout_home_header, null);
        home_footerView = getActivity().getLayoutInflater().inflate(R.layout.layout_home_footer, null);
        // The header is added before setAdapter so the list wraps the adapter with the header in
        // place.
        home_listView.addHeaderView(home_headerView);
        adapter = new ProductAdapter(mContext);
        home_listView.setAdapter(adapter);

        // Removes XListView's own load-more footer, since load-more is disabled; handleMessage
        // removes it again after each reply.
        home_listView.removeFooterView(home_listView.getmFooterView());

        mBannerLoadingIcon = currentView
                .findViewById(R.id.loading_bac_iv);
        mConvenientBanner = (ConvenientBanner) currentView
                .findViewById(R.id.convenient_banner);

        // 首页按钮的监听设置
        for (int i = 0; i < homebutton_id.length; i++) {
            View v = currentView.findViewById(homebutton_id[i]);
            v.setOnClickListener(this);
        }

        // 设置banner的显示
        showBanner(false);

        home_banner_ll2 = currentView.findViewById(R.id.home_banner_ll2);
        home_banner2 = (ConvenientBanner) currentView.findViewById(R.id.home_banner2);
        home_left_iv = (ImageView) currentView.findViewById(R.id.home_left_iv);

        showBanner2(false);

        home_infor_icon = home_headerView.findViewById(R.id.home_infor_icon);
        home_infor_icon.setOnClickListener(this);

        // The news footer is added after XListView's footer has been removed, so it is the only
        // footer shown below the products.
        home_listView.addFooterView(home_footerView);
        home_infor_ll = (LinearLayout) home_footerView.findViewById(R.id.home_infor_ll);
        home_footerView.findViewById(R.id.home_informore_rl).setOnClickListener(this);
    }

    /**
     * 设置banner的显示
     *
     * @param isShow true图片显示出来
     */
    private void showBanner(boolean isShow) {
        if (isShow) {
            mConvenientBanner.setVisibility(View.VISIBLE);
            mBannerLoadingIcon.setVisibility(View.GONE);
        } else {
            mConvenientBanner.setVisibility(View.GONE);
            mBannerLoadingIcon.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.home_plat_ll:// 合作平台

                Utils.eventStatistic(mContext,
                        "event_home_cooperation");

                gotoActivity(CooperationPlatformActivity.class);
                break;
            case R.id.home_together_ll:// 赚零花钱
                Utils.eventStatistic(mContext,
                        "event_home_pocket");

                if (NetworkUtils.IsHaveInternet(mContext)) {
                    // A missing token reads back as the default "arg1", and that case sends the
                    // user to LoginActivity.
                    if (shared.getString("token", "arg1").equals("arg1")) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    } else {
                        Intent intent = new Intent(getActivity(), RecommendAwardActivity.class);
                        getActivity().startActivity(intent);
                    }
                } else {
                    // Only a toast is shown when there is no network; no screen opens.
                    showShortText("网络未连接，请检查网络设置!");
                }


                break;
            case R.id.home_rate_ll:// 兑换区


                Intent intent = new Intent(mContext, HomeAdvWebview.class);
                intent.putExtra("advUrl", Constants.appduihuanUrl);
                intent.putExtra("adname", "兑换区");
                getActivity().startActivity(intent);

                break;
            case R.id.home_infor_icon:
                intent = new Intent(mContext, MsgActivity.class);
                // Request code 1 is the one onActivityResult checks to decide on a refresh.
                startActivityForResult(intent, 1);

                break;
            case R.id.home_informore_rl:
                gotoActivity(InforActivity.class);
                break;
            case R.id.home_nextgroup_rl:
            case R.id.home_nextgroup_tv:
                if (allData != null && !allData.isEmpty()) {
                    // With three or fewer products the single group is already shown, so the
                    // button does nothing.
                    if (allData.size() > 3) {
                        loadP2pProList();
                    }
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);

        // Runs before the switch, so any reply, successful or not, ends the pull-to-refresh
        // animation.
        home_listView.stopRefresh();
        home_listView.removeFooterView(home_listView.getmFooterView());
        switch (msg.what) {

            // Must match the code passed to HomeInfoHandler in getIndexBanner.
            case 20160105:// 首页数据
                HomeInfoMainbean responseBean = (HomeInfoMainbean) msg.obj;

                // Only a reply whose code is "1001" updates the screen; any other code is shown as
                // a toast and the previous content stays.
                if ("1001".equals(responseBean.getCode())) {
                    List<P2PlistProductBean> productList = responseBean.getObjectList();
                    // page is reset so the first three products show after each reply; an empty or
                    // missing list keeps the products already shown.
                    if (productList != null && productList.size() > 0) {
                        page = 0;
                        allData = productList;
                        loadP2pProList();
                    }

                    mBannerBeanList = responseBean.getBannerList(); // Banner图片信息集合
                    // 加载banner的数据
                    loadBannerData(mBannerBeanList);

                    mBannerBeanList2 = responseBean.getBannerList2(); // Banner图片信息集合
                    // 加载banner的数据
                    loadBannerData2(mBannerBeanList2);

                    List<BannerListEntity> airAdList = responseBean.getAirAdList();
                    if (airAdList != null && !airAdList.isEmpty()) {
                        // The pop-up is passed on only when the host reports current flag 0.
                        if (mFragmentListener.getMainCurrentFlag() == 0) {
                            mFragmentListener.onShowBannerH5Action(airAdList);
                        }
                    }

                    addInforView(responseBean.getNews());
                    int count = 0;
                    // A missing count is treated as 0, which hides the message icon.
                    if (responseBean.getCount() != null) {
                        count = responseBean.getCount();
                    }
                    showInforBadge(count);
                } else {
                    showLongToast(responseBean.getCode());
                }

                break;
            default:
                break;
        }
        // Returning true tells the handler the message was consumed.
        return true;
    }

    /**
     * 根据返回的banner集合来加载首页的banner页面
     *
     * @param bannerBeanList banner数据集合
     */
    private void loadBannerData(final List<BannerListEntity> bannerBeanList) {

        // A reply without a banner list leaves the banner hidden behind its loading image.
        if (bannerBeanList == null) {
            showBanner(false);
            return;
        }
        // A non-null list is always passed to setPages and the banner is shown, even when it holds
        // no entries.
        networkImages = new ArrayList<>();
        for (int i = 0; i < bannerBeanList.size(); i++) {
            networkImages.add(bannerBeanList.get(i).getLogopath());

        }

        mConvenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }

        }, networkImages)
                // 设置小圆点指示器
                .setPageIndicator(new int[]{R.drawable.dian_2,
                        R.drawable.dian_1})
                .setOnItemClickListener(this);
        // 设置banner图显示出来
        showBanner(true);

    }

    private void loadP2pProList() {
        // Replaces the adapter content with the next group rather than appending to it.
        adapter.clear();
        adapter.addAll(nextGroupAction());
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the next three products and advances page, wrapping to the start after the last
     * group; returns null when allData is empty. Example with 7 items: page 0 gives indices 0 to
     * 2, page 1 gives 3 to 5, page 2 gives only index 6 and resets page to 0. Example with 6
     * items: after indices 0 to 2 and 3 to 5, page equals 6/3, so it is reset to 0 and indices 0
     * to 2 come again.
     */
    public List<P2PlistProductBean> nextGroupAction() {

        List<P2PlistProductBean> list = null;
        if (allData != null && !allData.isEmpty()) {
            if (allData.size() % 3 == 0) {
                if ((allData.size() / 3) == page) {
                    page = 0;
                }
                // subList returns a view backed by allData, not a copy.
                list = allData.subList(page * 3, (page + 1) * 3);
                page++;
            } else {
                if ((allData.size() / 3) > page) {

                    list = allData.subList(page * 3, (page + 1) * 3);
                    page++;
                } else {
                    list = allData.subList(page * 3, allData.size());
                    page = 0;
                }
            }
        }
        return list;

    }

    private void addInforView(List<InforBean> news) {
        // A null news list leaves the views from the previous reply; a non-null list replaces them
        // all.
        if (news != null) {

            home_infor_ll.removeAllViews();
            for (int i = 0; i < news.size(); i++) {
                final InforBean bean = news.get(i);

                View view = LayoutInflater.from(mContext).inflate(R.layout.item_infor, null);
                ImageView item_infor_iv = (ImageView) view.findViewById(R.id.item_infor_iv);
                TextView item_infor_title_tv = (TextView) view.findViewById(R.id.item_infor_title_tv);
                TextView item_infor_time_tv = (TextView) view.findViewById(R.id.item_infor_time_tv);
                item_infor_title_tv.setText(bean.getTitle());
                item_infor_time_tv.setText(StringUtils.dataToString(bean.getStartTime()));
                // An empty picture path leaves the row image as the layout provides it.
                if (!StringUtils.isEmpty(bean.getPictureUrl())) {
                    ImageLoader.getInstance().displayImage(AbillyUrl.activityImgurl
                            + bean.getPictureUrl(), item_infor_iv);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = bean.getLinkUrl();
                        if (url != null) {
                            if (!url.startsWith("http")) {
                                url = "http://" + url;
                            }
                            Intent intent = new Intent(mContext, HomeAdvWebview.class);
                            intent.putExtra("advUrl", url);
                            intent.putExtra("adname", "资讯详情");
                            startActivity(intent);
                        }
                    }
                });
                home_infor_ll.addView(view);
            }
        }

    }

    /**
     * Builds image options that show the banner loading icon while loading, for an empty URI and
     * on failure, cache in memory and on disk, scale to exactly fit the view, and decode as
     * RGB_565.
     */
    public static DisplayImageOptions getDefaultImageOptions(Integer... chInteger) {

        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.home_banner_loading_icon) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.home_banner_loading_icon)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.home_banner_loading_icon) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .build();
    }

    /**
     * 获取首页banner数据
     */
    private void getIndexBanner() {
        // A JSONException is only printed; the request is still sent with whichever fields were
        // set before it.
        JSONObject params = new JSONObject();
        try {
            params.put("acPattern", "2");
            params.put("sortType", "0");
            params.put("bidType", "2");
            params.put("transactionStatus", "2");
            params.put("channelCode", "49999");
            params.put("deviceId", Utils.getUDID(mContext));
            // An empty string is sent when no account is stored.
            params.put("bsyAccount", shared.getString("account", ""));
            params.put("appRegion", 1);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The reply comes back through handler with what 20160105, which handleMessage matches.
        new HomeInfoHandler(handler, 20160105, getActivity())
                .submit(params.toString());

    }

    /**
     * 根据返回的banner集合来加载首页的第二个banner页面
     *
     * @param bannerBeanList banner数据集合
     */
    private void loadBannerData2(final List<BannerListEntity> bannerBeanList) {

        // Unlike the first banner, an empty list hides the whole second banner area as well.
        if (bannerBeanList == null || bannerBeanList.isEmpty()) {
            showBanner2(false);
        } else {
            networkImages2 = new ArrayList<>();
            for (int i = 0; i < bannerBeanList.size(); i++) {
                networkImages2.add(bannerBeanList.get(i).getLogopath());
            }
            if (networkImages2.size() == 1) {
                home_left_iv.setVisibility(View.GONE);
            } else {
                home_left_iv.setVisibility(View.VISIBLE);
            }

            home_banner2.setPages(new CBViewHolderCreator() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }

            }, networkImages2)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Utils.eventStatistic(mContext,
                                    "event_home_banner");

                            // Reads the field rather than the parameter, so the lookup uses the
                            // entries of the latest reply.
                            BannerListEntity bannerListEntity = mBannerBeanList2.get(position);

                            gotoBannerActivity(bannerListEntity);
                        }
                    });
            showBanner2(true);
        }
    }

    private void showBanner2(boolean isShow) {
        if (isShow) {
            home_banner_ll2.setVisibility(View.VISIBLE);
        } else {
            home_banner_ll2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        getIndexBanner();
    }

    @Override
    public void onLoadMore() {

    }


    private void gotoBannerActivity(BannerListEntity bannerListEntity) {
        // Type 2 opens the link directly, type 3 needs the stored login flag first, and every
        // other type does nothing.
        int linkType = bannerListEntity.getLinktype();
        String targetUrl = bannerListEntity.getLinktarget();
        switch (linkType) {
            case 2:// 无登录
                if (targetUrl != null) {
                    if (!targetUrl.startsWith("http")) {
                        targetUrl = "http://" + targetUrl;
                    }
                    Intent intent = new Intent(mContext, HomeAdvWebview.class);

                    intent.putExtra("advUrl", targetUrl);
                    intent.putExtra("adname", bannerListEntity.getAdname());
                    startActivity(intent);
                }
                break;
            case 3:// 登录
                // Reads the preferences again here instead of using the shared field; it is the
                // same file.
                SharedPreferences shared = mContext.getSharedPreferences(
                        "first_start_config", Context.MODE_PRIVATE);
                // 判断是否已登录
                boolean isLogin = shared.getBoolean("isLogin", false);

                if (!isLogin) {
                    Intent intentLogin = new Intent(mContext, LoginActivity.class);
                    startActivity(intentLogin);
                    // The link is not opened after login; the user has to tap the banner again.
                    break;
                }

                if (targetUrl != null) {
                    if (!targetUrl.startsWith("http")) {
                        targetUrl = "http://" + targetUrl;
                    }
                    Intent intent = new Intent(mContext, HomeAdvWebview.class);

                    intent.putExtra("advUrl", targetUrl);
                    intent.putExtra("adname", bannerListEntity.getAdname());
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void setBadge() {
    }

    public void showInforBadge(int count) {
        // Any non-zero count shows the icon; there is no badge number.
        home_infor_icon.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A null result intent skips the refresh even when the result code is 1.
        if (data != null) {
            LogUtils.d("HomeonActivityResult", resultCode + "");
            if (requestCode == 1) {
                if (resultCode == 1) {
                    onRefresh();
                }
            }
        }


    }
}
