/*
 * Immutable event saying whether the product list should expand or collapse.
 */
package com.talmedor.anetu.common.data;

/** 产品列表展开/收起的消息 */
public class ExpandProdListMessage {

	public final boolean expand;

	public ExpandProdListMessage(boolean expand){

		this.expand = expand;

	}
}
