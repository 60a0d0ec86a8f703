package com.galdarix.uhome.network_adapter.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * extend this BaseEntity to do something produceral like parse json string
 * 
 * 
 */
public class BaseEntity implements Serializable{

	/** Default parse method */
	
	public void parse(JSONObject data) throws Exception {
	}
}
