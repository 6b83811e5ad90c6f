package cn.briratra.umf.model;

/**
 * Meta of a reply or callback: the return code and the platform's sign.
 */
public class Meta2 {
    private String retCode;

    private String sign;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
