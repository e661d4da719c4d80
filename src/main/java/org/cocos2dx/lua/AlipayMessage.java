/*
 * Holds package-private fields getgold, amount and a result string.
 */
package org.cocos2dx.lua;

public class AlipayMessage {
		int getgold;
		int amount;
		String result;
	}
