// Stand-in for the Cocos2d-x engine's Lua bridge, which the game supplies: logs the Lua global
// function that would be called and the text the game's Lua would receive.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    /**
     * Returns nothing, unlike the engine's method, which returns an int.
     */
    public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.d("Cocos2dxLuaJavaBridge", luaFunctionName + " " + value);
    }
}
