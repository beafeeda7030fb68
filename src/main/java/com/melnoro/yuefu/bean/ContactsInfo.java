package com.melnoro.yuefu.bean;

/**联系人信息
 */
public class ContactsInfo extends Info {
	
	private String id;			//用户id
	private String nickName;	//昵称
	private String gender;		//性别
	private Integer status;
	private Integer level;
	private String logoPath;	//头像
	private String desc;		//约客描述
	private String lstLoginTime;	//上次登陆日期
	/**
	 * The Integer timestamp and the lstLoginTime string are set separately; changing one never
	 * updates the other.
	 */
	private Integer lstLoginTimeStamp;//上次登陆时间戳
	private String huanxinId;	//环信id
	
	/**
	 * huanxinId is not a constructor parameter, so it stays null unless setHuanxinId is called.
	 */
	public ContactsInfo(String id, String nickName, String gender,
			Integer status, Integer level, String logoPath, String desc,
			String lstLoginTime, Integer lstLoginTimeStamp) {
		super();
		this.id = id;
		this.nickName = nickName;
		this.gender = gender;
		this.status = status;
		this.level = level;
		this.logoPath = logoPath;
		this.desc = desc;
		this.lstLoginTime = lstLoginTime;
		this.lstLoginTimeStamp = lstLoginTimeStamp;
	}	
	/**
	 * Leaves every field null, so status, level and lstLoginTimeStamp must be null-checked before
	 * unboxing.
	 */
	public ContactsInfo() {
		super();
	}
	/**
	 * @return id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id 要设置的 id
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return nickName
	 */
	public String getNickName() {
		return nickName;
	}
	/**
	 * @param nickName 要设置的 nickName
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	/**
	 * @return gender
	 */
	public String getGender() {
		return gender;
	}
	/**
	 * @param gender 要设置的 gender
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}
	/**
	 * @return status
	 */
	public Integer getStatus() {
		return status;
	}
	/**
	 * @param status 要设置的 status
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}
	/**
	 * @return level
	 */
	public Integer getLevel() {
		return level;
	}
	/**
	 * @param level 要设置的 level
	 */
	public void setLevel(Integer level) {
		this.level = level;
	}
	/**
	 * @return logoPath
	 */
	public String getLogoPath() {
		return logoPath;
	}
	/**
	 * @param logoPath 要设置的 logoPath
	 */
	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}
	/**
	 * @return desc
	 */
	public String getDesc() {
		return desc;
	}
	/**
	 * @param desc 要设置的 desc
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}
	/**
	 * @return lstLoginTime
	 */
	public String getLstLoginTime() {
		return lstLoginTime;
	}
	/**
	 * @param lstLoginTime 要设置的 lstLoginTime
	 */
	public void setLstLoginTime(String lstLoginTime) {
		this.lstLoginTime = lstLoginTime;
	}
	/**
	 * @return lstLoginTimeStamp
	 */
	public Integer getLstLoginTimeStamp() {
		return lstLoginTimeStamp;
	}
	/**
	 * @param lstLoginTimeStamp 要设置的 lstLoginTimeStamp
	 */
	public void setLstLoginTimeStamp(Integer lstLoginTimeStamp) {
		this.lstLoginTimeStamp = lstLoginTimeStamp;
	}
	/**
	 * @return huanxinId
	 */
	public String getHuanxinId() {
		return huanxinId;
	}
	/**
	 * @param huanxinId 要设置的 huanxinId
	 */
	public void setHuanxinId(String huanxinId) {
		this.huanxinId = huanxinId;
	}
	
	/**
	 * Lists every field, including huanxinId; unset fields print as "null".
	 */
	@Override
	public String toString() {
		return "ContactsInfo [id=" + id + ", nickName=" + nickName
				+ ", gender=" + gender + ", status=" + status + ", level="
				+ level + ", logoPath=" + logoPath + ", desc=" + desc
				+ ", lstLoginTime=" + lstLoginTime + ", lstLoginTimeStamp="
				+ lstLoginTimeStamp + ", huanxinId=" + huanxinId + "]";
	}
	
}
