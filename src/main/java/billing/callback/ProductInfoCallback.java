/*
 * Receives product details already mapped to ProductInfo, with no billing result.
 */
package billing.callback;

import com.common.ad.ProductInfo;

import java.util.List;

/**
 * 商品详情查询回调
 */
public interface ProductInfoCallback {
    void onProductDetailsResponse(List<ProductInfo> productInfos);
}
