package cn.briratra.umf.model;

/**
 * 链接方式
 */
public enum LinkMethod {
    /**
     * get方式
     */
    GET,

    /**
     * POST方式
     */
    POST,

    /**
     * PUT方式
     */
    PUT
}
