// Stand-in for the Cocos2d-x engine's Java-to-Lua bridge (org.cocos2dx.lib.Cocos2dxLuaJavaBridge), which
// can't be had: no Lua runs here, so each call is recorded and printed instead.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {

    /** Every call made so far, as "function(value)", oldest first. */
    public static final List<String> CALLS = new ArrayList<>();

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        String call = luaFunctionName + "(" + value + ")";
        synchronized (CALLS) {
            CALLS.add(call);
        }
        System.out.println("Cocos2dxLuaJavaBridge: " + call);
        return 0;
    }
}
