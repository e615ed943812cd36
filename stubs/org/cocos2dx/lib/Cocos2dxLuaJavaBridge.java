/*
 * Stand-in for the Cocos2d-x engine's Lua bridge, which no registry serves. The engine hands the
 * string to the Lua function with the given id; with no engine here, both are written to the log
 * under this class's name, where what the game's script would receive can be read.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.d("Cocos2dxLuaJavaBridge", luaFunctionId + " " + value);
    }
}
