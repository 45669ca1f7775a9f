/*
 * Status fields that every response bean inherits. Screens compare code with the string "1001", as
 * RegistRedpacketActivity does.
 */
package com.jalvavan.abilly.bean;

import java.io.Serializable;

/**
 * 返回结果父类 {code, message}
 */
public class BaseBean implements Serializable {
	private String code;//返回码, "1001" 成功
	private String message;//提示信息

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
