/*
 * Holds one enterprise's detail record: an int id and thirteen string fields, filled by parse from
 * a JSON object whose snake_case keys differ from the field names. After parsing, the values are
 * read back through plain getters, and setters may overwrite any of them. Nothing is validated or
 * normalised, so each getter returns exactly what the JSON held or what a setter last stored.
 */
package com.galdarix.uhome.network_adapter.entity;

import org.json.JSONObject;

public class PartyCompanyDetailEntity {
	/**
	 * 企业id
	 */
	private int comId;
	/**
	 * 企业名称
	 */
	private String comName;
	/**
	 * 企业地址
	 */
	private String comAddress;
	/**
	 * 企业性质
	 */
	private String comAttribute;
	/**
	 * 行业类别
	 */
	private String comType;
	/**
	 * 所属行业
	 */
	private String comNature;
	/**
	 * 企业规模
	 */
	private String comScale;
	/**
	 * 资产总额
	 */
	private String comTotalAsset;
	/**
	 * 企业负责人
	 */
	private String comLegalPerson;
	/**
	 * 企业联系人邮箱
	 */
	private String comLegalEmail;
	/**
	 * 企业邮箱
	 */
	private String comEmail;
	/**
	 * 企业负责人电话
	 */
	private String comLegalPhone;
	/**
	 * 企业电话
	 */
	private String comPhone;
	/**
	 * 企业关联
	 */
	private String comRelatedParty;

	/**
	 * Stays 0 until parse or setComId assigns it, so 0 also means the record has not been filled.
	 */
	public int getComId() {
		return comId;
	}

	public void setComId(int comId) {
		this.comId = comId;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getComAddress() {
		return comAddress;
	}

	public void setComAddress(String comAddress) {
		this.comAddress = comAddress;
	}

	public String getComAttribute() {
		return comAttribute;
	}

	public void setComAttribute(String comAttribute) {
		this.comAttribute = comAttribute;
	}
	
	public String getComType() {
		return comType;
	}

	public void setComType(String comType) {
		this.comType = comType;
	}

	public String getComNature() {
		return comNature;
	}

	public void setComNature(String comNature) {
		this.comNature = comNature;
	}
	
	public String getComScale() {
		return comScale;
	}

	public void setComScale(String comScale) {
		this.comScale = comScale;
	}

	public String getComTotalAsset() {
		return comTotalAsset;
	}

	public void setComTotalAsset(String comTotalAsset) {
		this.comTotalAsset = comTotalAsset;
	}

	public String getComLegalPerson() {
		return comLegalPerson;
	}

	public void setComLegalPerson(String comLegalPerson) {
		this.comLegalPerson = comLegalPerson;
	}

	public String getComLegalEmail() {
		return comLegalEmail;
	}

	public void setComLegalEmail(String comLegalEmail) {
		this.comLegalEmail = comLegalEmail;
	}

	public String getComEmail() {
		return comEmail;
	}

	public void setComEmail(String comEmail) {
		this.comEmail = comEmail;
	}

	public String getComLegalPhone() {
		return comLegalPhone;
	}

	public void setComLegalPhone(String comLegalPhone) {
		this.comLegalPhone = comLegalPhone;
	}

	public String getComPhone() {
		return comPhone;
	}

	public void setComPhone(String comPhone) {
		this.comPhone = comPhone;
	}

	public String getComRelatedParty() {
		return comRelatedParty;
	}

	public void setComRelatedParty(String comRelatedParty) {
		this.comRelatedParty = comRelatedParty;
	}

	/**
	 * Reads the fields one key at a time, in the order below, with org.json's getInt and
	 * getString. A missing key or a value of the wrong type throws at that key. Fields assigned
	 * before the failure keep their new values, so a failed parse can leave the record half
	 * updated.
	 */
	public void parse(JSONObject data) throws Exception {
		try {
			// The id comes from "enter_id"; a value that cannot be read as an int throws before
			// any string field is touched.
			comId = data.getInt("enter_id");
			comName = data.getString("enter_name");
			comAddress = data.getString("enter_address");
			comAttribute = data.getString("enter_attribute");
			// comType takes "industry_type" and comNature takes "industry_nature". Follow the
			// keys, not the field comments, when mapping these two.
			comType = data.getString("industry_type");
			comNature = data.getString("industry_nature");
			comScale = data.getString("enter_scale");
			// The total assets are kept as text exactly as sent; no numeric parsing or unit
			// handling happens here.
			comTotalAsset = data.getString("total_assets");
			comLegalPerson = data.getString("legal_person");
			comLegalEmail = data.getString("legal_email");
			comEmail = data.getString("enter_email");
			comLegalPhone = data.getString("legal_phone");
			comPhone = data.getString("fixed_phone");
			comRelatedParty = data.getString("related_party");
		} catch (Exception e) {
			// Rethrows the same exception unchanged, so callers see the original JSON error type
			// and message.
			throw e;
		}
	}
}
