/*
 * Profile data for a user's personal page. It holds identity and display text, counters, level,
 * credit, a status code, and two further ids. Numbers are boxed Integers, so any of them can be
 * null when absent. Each field is a plain getter and setter pair with no checks.
 */
package com.melnoro.yuefu.bean;

/**
 * 个人主页用户信息
 */
public class PUserIndexVo extends Info {

	/**
	 * id is a String while yuefuId is an Integer. They are stored separately, and neither is
	 * derived from the other.
	 */
	private String id;
	private String nickName;
	private String logoPath;
	private String gender;
	private String constellation;
	/**
	 * The counters are boxed, so null means absent rather than zero, and unboxing a null counter
	 * throws.
	 */
	private Integer followCount;
	private Integer rbGoodCount;
	private Integer rbBadCount;
	private Integer level;
	private String backGround;
	/**
	 * birthday is kept as unparsed text, like region and sign.
	 */
	private String birthday;
	private String region;
	private String sign;
	private String huanxinId;
	private Integer status;	//3已通过实名认证
	private Integer yuefuId;
	private Integer credit;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public Integer getFollowCount() {
		return followCount;
	}

	public void setFollowCount(Integer followCount) {
		this.followCount = followCount;
	}

	public Integer getRbGoodCount() {
		return rbGoodCount;
	}

	public void setRbGoodCount(Integer rbGoodCount) {
		this.rbGoodCount = rbGoodCount;
	}

	public Integer getRbBadCount() {
		return rbBadCount;
	}

	public void setRbBadCount(Integer rbBadCount) {
		this.rbBadCount = rbBadCount;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getBackGround() {
		return backGround;
	}

	public void setBackGround(String backGround) {
		this.backGround = backGround;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getHuanxinId() {
		return huanxinId;
	}

	public void setHuanxinId(String huanxinId) {
		this.huanxinId = huanxinId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getYuefuId() {
		return yuefuId;
	}

	public void setYuefuId(Integer yuefuId) {
		this.yuefuId = yuefuId;
	}

	public Integer getCredit() {
		return credit;
	}

	public void setCredit(Integer credit) {
		this.credit = credit;
	}

	@Override
	public String toString() {
		// Prints all seventeen fields in declaration order, for logging.
		return "PUserIndexVo [id=" + id + ", nickName=" + nickName
				+ ", logoPath=" + logoPath + ", gender=" + gender
				+ ", constellation=" + constellation + ", followCount="
				+ followCount + ", rbGoodCount=" + rbGoodCount
				+ ", rbBadCount=" + rbBadCount + ", level=" + level
				+ ", backGround=" + backGround + ", birthday=" + birthday
				+ ", region=" + region + ", sign=" + sign + ", huanxinId="
				+ huanxinId + ", status=" + status + ", yuefuId=" + yuefuId
				+ ", credit=" + credit + "]";
	}

}
