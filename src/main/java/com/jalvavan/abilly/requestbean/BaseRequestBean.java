package com.jalvavan.abilly.requestbean;

import java.io.Serializable;

/**   网络请求父类
 */
public class BaseRequestBean implements Serializable {
}
