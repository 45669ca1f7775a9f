/*
 * Callback base whose deal does nothing unless a subclass overrides it.
 */
package com.jalvavan.abilly.utils;

/**
 * 回调函数类
 */
public abstract class BackCall {

	public void deal(int id,Object... parameters){
	}
	public int whichId;
}
