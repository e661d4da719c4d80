/*
 * Name and URL pair that GameHelper posts as DOWNLOADAPK.
 */
package org.cocos2dx.lua;

@SuppressWarnings("serial")
public class DownLoadMsg 
{
	String nameString;
	String urlString;
}
