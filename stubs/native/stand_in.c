/*
 * Stand-in for the game's native libraries, which can't be had: libgame.so (the Cocos2d-x engine
 * and the game, loaded by GameMain) and libmegjb.so (the billing SDK's native part, loaded by
 * CmgameApplication). The build compiles this empty file into both, so that System.loadLibrary
 * finds them; nothing native runs.
 */
