/*
 * Gathers shared constants: broadcast action names, pull-to-refresh directions, image size types,
 * publish flags, message type keys and numbered party-message actions.
 */
package com.galdarix.uhome.network_adapter.global;

public class Macro {

	public static final String BROADCAST_ADD_IMG = "broadcast_add_images";
	
	public static final String BROADCAST_REMOVE_IMG = "broadcast_remove_image";
	
	public static final String BROADCAST_CLOSE_GRID = "broadcast_close_gridview";
	
	public static final String BROADCAST_UPDATE_PUBLISH = "broadcast_update_publish";
	
	public static final String BROADCAST_UPDATE_VERSION = "broadcast_update_version";
	
	/**
	 * The three pulling types are the distinct values 0, 1 and 2, so they can be compared with ==
	 * or used as switch cases.
	 */
	public static final int PULLING_TYPE_DOWN = 0;
	
	public static final int PULLING_TYPE_UP = 1;
	
	public static final int PULLING_TYPE_REFRESH = 2;
	
	public static final int BIG_IMAGE_TYPE = 1;
	
	public static final int SAMLL_IMAGE_TYPE = 0;
	
	public static final int SERVICE_PUBLISHED = 1;
	
	public static final int SERVICE_NOT_PUBLISH = 0;
	
	/**
	 * ACTION is only a key name. The MSG_ strings and ACTION_PARTY_ numbers below are separate
	 * sets that this class does not link to each other.
	 */
	public static final String ACTION = "action";
	
	public static final String MSG_NOTICE = "notice";
	public static final String MSG_SPIRIT = "spirit";
	public static final String MSG_POLICY = "policy";
	public static final String MSG_LIFE = "lifetips";
	
	/**
	 * The party action codes run from 1 to 5; ACTION_PARTY_PUBLIC has no matching MSG_ string.
	 */
	public static final int ACTION_PARTY_NOTICE = 1;
	public static final int ACTION_PARTY_SPIRIT = 2;
	public static final int ACTION_PARTY_POLICY = 3;
	public static final int ACTION_PARTY_LIFE = 4;
	public static final int ACTION_PARTY_PUBLIC = 5;
}
