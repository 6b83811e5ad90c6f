package cn.briratra.umf;

import cn.briratra.umf.model.Meta2;

/**
 * Base of the API's replies and of parsed callback bodies; the meta field carries the return
 * code and the sign.
 */
public abstract class Response {
    private Meta2 meta;

    public Meta2 getMeta() {
        return meta;
    }

    public void setMeta(Meta2 meta) {
        this.meta = meta;
    }

    /**
     * True only for ret_code "0000". Throws NullPointerException if meta was never set.
     */
    public boolean successful() {
        return "0000".equals(getMeta().getRetCode());
    }

}
