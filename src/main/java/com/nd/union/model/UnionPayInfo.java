package com.nd.union.model;

import java.io.Serializable;

/**
 * 支付信息的实体类
 */
public class UnionPayInfo implements Serializable{
	/*订单号*/
	public String orderId;
	/*当前角色id*/
	public String roleId;
	/*商品名称*/
	public String productName;
	/*原价*/
	public long price;
	/*当前价格*/
	public long amount;
	/*数量*/
	public long count;
	/*货币类型*/
	public String  currency;
	/*商品列表*/
	public String  productList;
	/*产品id*/
	public String productId;
	/*当前服务id*/
	public String serverId;
	/*产品描述*/
	public String description;
	/*透传参数*/
	public String extra;
	/*组id*/
	public String zoneId;
	/*商品单位*/
	public String productUnit;
	/*当前的地区*/
	public String region;
	/*Af支付用户标识*/
	public String asAccountId;
}
