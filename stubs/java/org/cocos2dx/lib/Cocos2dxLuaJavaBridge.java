// Stand-in for the Cocos2d-x engine's Java-to-Lua bridge (org.cocos2dx.lib.Cocos2dxLuaJavaBridge), which
// can't be had: no Lua runs here, so each call is printed instead.
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        System.out.println("Cocos2dxLuaJavaBridge: " + luaFunctionName + "(" + value + ")");
        // Always 0 here; Cocos2d-x's bridge returns what the native call to the Lua global
        // function returns.
        return 0;
    }
}
