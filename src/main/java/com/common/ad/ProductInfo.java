package com.common.ad;

/**
 * 商品信息（商店返回的商品详情）
 */
public class ProductInfo {
    public String productId = "";
    public String name = "";
    public String desc = "";
    public float price;
    public String currency = "";
    public String formattedPrice = "";
    public int type = 1;
}
