package com.common.pay;

import model.BaseResponse;

/**
 * 支付服务器应答的公共部分，code 为 "0" 或 "0000" 表示成功
 */
public class NetResultBean extends BaseResponse {
}
