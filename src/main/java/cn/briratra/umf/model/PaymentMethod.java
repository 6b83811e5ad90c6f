package cn.briratra.umf.model;

/**
 * 支付方式
 */
public enum PaymentMethod {

    /**
     * 信用卡支付
     */
    CREDIT_CARD,

    /**
     * 借记卡支付
     */
    DEBIT_CARD,

    /**
     * 微信扫码
     */
    WECHAT_SCAN,

    /**
     * 支付宝扫码
     */
    ALIPAY_SCAN,

    /**
     * B2B 网银支付
     */
    B2B_ONLINE_BANKING,

    /**
     * B2C 网银支付
     */
    B2C_ONLINE_BANKING,

    /**
     * Append further constants after these so earlier ordinal() values stay unchanged.
     */
    WECHAT_IN_APP,

    WECHAT_WEB
}
