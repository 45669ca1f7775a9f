/*
 * Holds the home-page reply: a code and message, lists of news, activities, three banner lists,
 * products, and a count. The two nested classes give the shape of the activity rows and of all
 * three banner lists. Every list field stays null until it is set, so callers must check before
 * iterating.
 */
package com.jalvavan.abilly.bean;

import com.jalvavan.abilly.bean.msg.InforRes;
import com.jalvavan.abilly.bean.p2p.P2PlistProductBean;

import java.util.List;

public class HomeInfoMainbean {
	private String code;
	private String message;
	/**
	 * 最新新闻与公告
	 */
	private List<InforRes.InforBean> news;
	/**
	 * 活动信息
	 */
	private List<BaseActivityVosEntity> baseActivityVos;
	/**
	 * 用户初恋的模块
	 */
	private List<BannerListEntity> bannerList;
	/**
	 * 主推模块
	 */
	private List<BannerListEntity> bannerList2;
	/**
	 * 大气广告
	 */
	private List<BannerListEntity> airAdList;
	/**
	 * 项目的状态首页 平台1；项目2；新手3；项目循环4；平台循环5；平台结束6
	 */
	private List<P2PlistProductBean> objectList;
	/**
	 * count has a getter but no setter in this class, so code here can read it but never assign
	 * it.
	 */
	private Integer count;


	/**
	 * code and message are Strings; this class never inspects them, so success checks are up to
	 * the caller.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setBaseActivityVos(List<BaseActivityVosEntity> baseActivityVos) {
		this.baseActivityVos = baseActivityVos;
	}

	public void setBannerList(List<BannerListEntity> bannerList) {
		this.bannerList = bannerList;
	}


	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<P2PlistProductBean> getObjectList() {
		return objectList;
	}

	public void setObjectList(List<P2PlistProductBean> objectList) {
		this.objectList = objectList;
	}

	public List<BaseActivityVosEntity> getBaseActivityVos() {
		return baseActivityVos;
	}

	public List<BannerListEntity> getBannerList() {
		return bannerList;
	}

	/**
	 * bannerList2 and airAdList reuse BannerListEntity, so one row renderer and one linktype
	 * switch can serve all three banner lists.
	 */
	public List<BannerListEntity> getBannerList2() {
		return bannerList2;
	}

	public void setBannerList2(List<BannerListEntity> bannerList2) {
		this.bannerList2 = bannerList2;
	}

	public List<BannerListEntity> getAirAdList() {
		return airAdList;
	}

	public void setAirAdList(List<BannerListEntity> airAdList) {
		this.airAdList = airAdList;
	}

	public List<InforRes.InforBean> getNews() {
		return news;
	}

	/**
	 * The news rows are InforRes.InforBean from the message package, so this list follows that
	 * class's shape rather than a nested entity here.
	 */
	public void setNews(  List<InforRes.InforBean> news) {
		this.news = news;
	}


	public Integer getCount() {
		return count;
	}
	/**
	 * One activity row: code, name, origin and detail URLs, picture URL and stop time, all plain
	 * Strings. stopTime is never parsed here, so its format is whatever was set.
	 */
	public static class BaseActivityVosEntity {
		private String acCode;
		private String acName;
		private String originUrl;
		private String detailUrl;
		private String pictureUrl;
		private String stopTime;

		public void setAcCode(String acCode) {
			this.acCode = acCode;
		}

		public void setAcName(String acName) {
			this.acName = acName;
		}

		public void setOriginUrl(String originUrl) {
			this.originUrl = originUrl;
		}

		public void setDetailUrl(String detailUrl) {
			this.detailUrl = detailUrl;
		}

		public void setPictureUrl(String pictureUrl) {
			this.pictureUrl = pictureUrl;
		}

		public void setStopTime(String stopTime) {
			this.stopTime = stopTime;
		}


		public String getAcCode() {
			return acCode;
		}

		public String getAcName() {
			return acName;
		}

		public String getOriginUrl() {
			return originUrl;
		}

		public String getDetailUrl() {
			return detailUrl;
		}

		public String getPictureUrl() {
			return pictureUrl;
		}

		public String getStopTime() {
			return stopTime;
		}
	}

	/**
	 * Shape shared by bannerList, bannerList2 and airAdList rows. linktype picks the destination,
	 * while logopath, linktarget and adCode hold the values that destination uses.
	 */
	public static class BannerListEntity {
		/**
		 * id is a primitive int, so an unset id reads as 0 and cannot be told apart from a real 0.
		 */
		private int id;
		private String adname;
		/**
		 * 1、h5 2、新页面 3、产品详情页 4、设置页 5、回到主页 '6：加息券，7：理财平台；8：邀请好友,9：平台公告,10:平台新闻,16:我的出借
		 */
		private int linktype;
		private String logopath;
		private String linktarget;
		/*** {@code 主推P2P产品中苹果  P2P产品中苹果  汽车  安卓  主推}   项目详情  产品中苹果传的是产品号  P2P产品中苹果 苹果产品编号 * */
        private String adCode;

		public void setId(int id) {
			this.id = id;
		}

		public void setAdname(String adname) {
			this.adname = adname;
		}

		public void setLinktype(int linktype) {
			this.linktype = linktype;
		}

		public void setLogopath(String logopath) {
			this.logopath = logopath;
		}

		public void setLinktarget(String linktarget) {
			this.linktarget = linktarget;
		}

		public int getId() {
			return id;
		}

		public String getAdname() {
			return adname;
		}

		public int getLinktype() {
			return linktype;
		}

		public String getLogopath() {
			return logopath;
		}

		public String getLinktarget() {
			return linktarget;
		}

		public String getAdCode() {
			return adCode;
		}

		public void setAdCode(String adCode) {
			this.adCode = adCode;
		}

	}
}
