/*
 * Stand-in for the support library's MultiDex: on this platform (a JVM under Robolectric) every
 * class is loadable already, so there are no secondary dex files to install.
 */
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {
    }
}
