/*
 * Plain data holder for one USER_ENTITY row, with one field per column and no logic beyond
 * accessors and toString. UserEntityDao builds it through the 16-argument constructor or refills
 * it through setters, and reads it back through getters when binding statements. Each boolean
 * field has two identical readers, isIsX and getIsX.
 */
package com.jalravex.daolib.entity;

public class UserEntity {

    /**
     * Primary key; null until the first insert, after which UserEntityDao writes the generated row
     * id here through setPhoneNum.
     */
    private Long phoneNum;
    private String affiliatedCompany;
    private String checkResult;
    private String crewIdnum;
    private String crewName;
    private String crewType;
    /**
     * Primitive booleans default to false under the no-arg constructor and are never null,
     * matching the NOT NULL columns they are stored in.
     */
    private boolean isCancel;
    private boolean isCheck;
    private boolean isOpenPointmap;
    private boolean isReceivePushmsg;
    private boolean isShipper;
    private String latestLoginTime;
    private String loginPwd;
    private String loginState;
    private String registerTime;
    private String scuId;

    /**
     * Parameter order must match the column order readEntity passes, 0 to 15. Most parameters are
     * String or boolean, so a reordering would still compile and silently swap values.
     */
    public UserEntity(Long phoneNum, String affiliatedCompany, String checkResult,
                      String crewIdnum, String crewName, String crewType, boolean isCancel,
                      boolean isCheck, boolean isOpenPointmap, boolean isReceivePushmsg,
                      boolean isShipper, String latestLoginTime, String loginPwd,
                      String loginState, String registerTime, String scuId) {
        this.phoneNum = phoneNum;
        this.affiliatedCompany = affiliatedCompany;
        this.checkResult = checkResult;
        this.crewIdnum = crewIdnum;
        this.crewName = crewName;
        this.crewType = crewType;
        this.isCancel = isCancel;
        this.isCheck = isCheck;
        this.isOpenPointmap = isOpenPointmap;
        this.isReceivePushmsg = isReceivePushmsg;
        this.isShipper = isShipper;
        this.latestLoginTime = latestLoginTime;
        this.loginPwd = loginPwd;
        this.loginState = loginState;
        this.registerTime = registerTime;
        this.scuId = scuId;
    }

    /**
     * Leaves every reference null and every boolean false; callers fill it through setters.
     */
    public UserEntity() {
    }

    public String getAffiliatedCompany() {
        return this.affiliatedCompany;
    }

    public void setAffiliatedCompany(String affiliatedCompany) {
        this.affiliatedCompany = affiliatedCompany;
    }

    public String getCheckResult() {
        return this.checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getCrewIdnum() {
        return this.crewIdnum;
    }

    public void setCrewIdnum(String crewIdnum) {
        this.crewIdnum = crewIdnum;
    }

    public String getCrewName() {
        return this.crewName;
    }

    public void setCrewName(String crewName) {
        this.crewName = crewName;
    }

    public String getCrewType() {
        return this.crewType;
    }

    public void setCrewType(String crewType) {
        this.crewType = crewType;
    }

    /**
     * isIsCancel and getIsCancel return the same field. UserEntityDao calls the getIs forms, so
     * those must remain if either set is renamed.
     */
    public boolean isIsCancel() {
        return this.isCancel;
    }

    public void setIsCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public boolean isIsCheck() {
        return this.isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean isIsOpenPointmap() {
        return this.isOpenPointmap;
    }

    public void setIsOpenPointmap(boolean isOpenPointmap) {
        this.isOpenPointmap = isOpenPointmap;
    }

    public boolean isIsReceivePushmsg() {
        return this.isReceivePushmsg;
    }

    public void setIsReceivePushmsg(boolean isReceivePushmsg) {
        this.isReceivePushmsg = isReceivePushmsg;
    }

    public boolean isIsShipper() {
        return this.isShipper;
    }

    public void setIsShipper(boolean isShipper) {
        this.isShipper = isShipper;
    }

    public String getLatestLoginTime() {
        return this.latestLoginTime;
    }

    public void setLatestLoginTime(String latestLoginTime) {
        this.latestLoginTime = latestLoginTime;
    }

    public String getLoginPwd() {
        return this.loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public String getLoginState() {
        return this.loginState;
    }

    public void setLoginState(String loginState) {
        this.loginState = loginState;
    }

    public Long getPhoneNum() {
        return this.phoneNum;
    }

    public void setPhoneNum(Long phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getRegisterTime() {
        return this.registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getScuId() {
        return this.scuId;
    }

    public void setScuId(String scuId) {
        this.scuId = scuId;
    }

    /**
     * Read by UserEntityDao.bindValues and stored as 1 when true, 0 when false; the four getIs
     * readers below work the same way for their fields.
     */
    public boolean getIsCancel() {
        return this.isCancel;
    }

    public boolean getIsCheck() {
        return this.isCheck;
    }

    public boolean getIsOpenPointmap() {
        return this.isOpenPointmap;
    }

    public boolean getIsReceivePushmsg() {
        return this.isReceivePushmsg;
    }

    public boolean getIsShipper() {
        return this.isShipper;
    }

    @Override
    public String toString() {
        // Strings are quoted, while phoneNum and the booleans are not. loginPwd is shown only as
        // '****' when set, or null when absent, so its actual value never appears in the output.
        // For example, phoneNum 5 with loginPwd "abc" prints phoneNum=5 and loginPwd='****'.
        return "UserEntity{" +
                "phoneNum=" + phoneNum +
                ", affiliatedCompany='" + affiliatedCompany + '\'' +
                ", checkResult='" + checkResult + '\'' +
                ", crewIdnum='" + crewIdnum + '\'' +
                ", crewName='" + crewName + '\'' +
                ", crewType='" + crewType + '\'' +
                ", isCancel=" + isCancel +
                ", isCheck=" + isCheck +
                ", isOpenPointmap=" + isOpenPointmap +
                ", isReceivePushmsg=" + isReceivePushmsg +
                ", isShipper=" + isShipper +
                ", latestLoginTime='" + latestLoginTime + '\'' +
                ", loginPwd=" + (loginPwd == null ? "null" : "'****'") +
                ", loginState='" + loginState + '\'' +
                ", registerTime='" + registerTime + '\'' +
                ", scuId='" + scuId + '\'' +
                '}';
    }
}
