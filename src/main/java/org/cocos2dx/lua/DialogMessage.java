/*
 * Plain holder for a dialog's message text and title.
 */
package org.cocos2dx.lua;

public class DialogMessage{
    public String msg;
    public String title;
}
