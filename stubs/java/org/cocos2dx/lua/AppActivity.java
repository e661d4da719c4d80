// Stand-in for the Cocos2d-x Lua host's main activity (org.cocos2dx.lua.AppActivity), part of another
// app and not served. GameHelper names it from this package; it is the cpp AppActivity stand-in.
package org.cocos2dx.lua;

public class AppActivity extends org.cocos2dx.cpp.AppActivity {
}
