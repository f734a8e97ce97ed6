package com.zentarix.client.ui;

/**
 * Server list view type.
 */
enum ServerListType {
	/**
	 * Listed first, so it has ordinal 0.
	 */
	SERVER_LIST_UNKNOWN,
	SERVER_LIST_NORMAL,
	SERVER_LIST_LONG,
	SERVER_LIST_VERY_LONG
}
