/*
 * Holds one notice: id, type code, title, title picture, module serial, content text and content
 * URL. It has only getters and setters and no logic. UpDateVersionBean carries one in its notify
 * field.
 */
package com.jalvavan.abilly.bean;

public class AppNotify {
	/* id */
	private Long id;
	/* 公告类型 */
	private Integer notifyType;
	/* 公告标题 */
	private String title;
	private String titlePic;
	private String moduleSn;
	private String content;
	private String contentUrl;

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * notifyType is a boxed Integer, so an unset type stays null rather than 0, and callers that
	 * unbox it must check for null first.
	 */
	public void setNotifyType(Integer notifyType) {
		this.notifyType = notifyType;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitlePic(String titlePic) {
		this.titlePic = titlePic;
	}

	public void setModuleSn(String moduleSn) {
		this.moduleSn = moduleSn;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public Long getId() {
		return id;
	}

	public Integer getNotifyType() {
		return notifyType;
	}

	public String getTitle() {
		return title;
	}

	public String getTitlePic() {
		return titlePic;
	}

	public String getModuleSn() {
		return moduleSn;
	}

	public String getContent() {
		return content;
	}

	public String getContentUrl() {
		return contentUrl;
	}
}
