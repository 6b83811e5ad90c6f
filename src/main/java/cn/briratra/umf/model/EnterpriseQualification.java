/*
 * Holds one enterprise's qualification record as a mutable bean that Jackson reads and writes
 * through its getters and setters. Most fields are bound to snake_case JSON keys by @JsonProperty,
 * while id and rank keep their Java property names. No field is checked or given a default, so any
 * property never set stays null.
 */
package cn.briratra.umf.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EnterpriseQualification {

    private String id; // 随机数

    /**
     * The annotation is on the field, so Jackson uses the key external_enterprise_id for both
     * reading and writing; renaming the Java field alone leaves the JSON key unchanged.
     */
    @JsonProperty("external_enterprise_id")
    private String externalEnterpriseId; //  企业编号

    @JsonProperty("enterprise_name")
    private String enterpriseName; // 企业名称

    @JsonProperty("enterprise_phone")
    private String enterprisePhone;  // 商户联系电话

    @JsonProperty("enterprise_email")
    private String enterpriseEmail; // 商户联系邮箱

    @JsonProperty("enterprise_contact")
    private String enterpriseContact; // 联系人姓名

    @JsonProperty("busi_type")
    private EnterpriseBusiType busiType; // 商户类型

    @JsonProperty("enterprise_status")
    private EnterpriseStatusFlag enterpriseStatus; // 商户经营状态

    @JsonProperty("enterprise_code")
    private String enterpriseCode; // 组织结构代码证

    /**
     * No annotation fixes this key, so Jackson derives it from the getRank/setRank pair; renaming
     * those methods changes the JSON key.
     */
    private EnterpriseRank rank; // K 值

    public String getId() {
        return id;
    }

    /**
     * Every setter in this bean assigns its argument as given, so passing null clears the field
     * and no validation runs.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getExternalEnterpriseId() {
        return externalEnterpriseId;
    }

    public void setExternalEnterpriseId(String externalEnterpriseId) {
        this.externalEnterpriseId = externalEnterpriseId;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getEnterprisePhone() {
        return enterprisePhone;
    }

    public void setEnterprisePhone(String enterprisePhone) {
        this.enterprisePhone = enterprisePhone;
    }

    public String getEnterpriseEmail() {
        return enterpriseEmail;
    }

    public void setEnterpriseEmail(String enterpriseEmail) {
        this.enterpriseEmail = enterpriseEmail;
    }

    public String getEnterpriseContact() {
        return enterpriseContact;
    }

    public void setEnterpriseContact(String enterpriseContact) {
        this.enterpriseContact = enterpriseContact;
    }

    public EnterpriseBusiType getBusiType() {
        return busiType;
    }

    public void setBusiType(EnterpriseBusiType busiType) {
        this.busiType = busiType;
    }

    public EnterpriseStatusFlag getEnterpriseStatus() {
        return enterpriseStatus;
    }

    public void setEnterpriseStatus(EnterpriseStatusFlag enterpriseStatus) {
        this.enterpriseStatus = enterpriseStatus;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public EnterpriseRank getRank() {
        return rank;
    }

    public void setRank(EnterpriseRank rank) {
        this.rank = rank;
    }
}
