/* Stand-in for the Xiaomi game-center SDK's app info; the project only declares a field of it. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
}
