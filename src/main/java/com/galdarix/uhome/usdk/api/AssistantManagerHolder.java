/*
 * Holds the single AssistantManager, created when this class is first initialized.
 */
package com.galdarix.uhome.usdk.api;

class AssistantManagerHolder {
	static final AssistantManager instance = new AssistantManager();
}
