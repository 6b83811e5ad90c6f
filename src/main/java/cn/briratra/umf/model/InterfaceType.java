package cn.briratra.umf.model;

/**
 * 商品接口类型
 */
public enum InterfaceType {
    /**
     * Declaration order fixes ordinal(); append new constants to keep existing ordinals.
     */
    SERVER_TO_SERVER, // 服务器与服务器之间链接商品的接口

    SERVER_TO_WEB, // Web 商品接口

    SERVER_TO_H5WEB, // h5 商品接口

    DIRECT_TO_BANK, // 跳转直连银行商品接口
}
