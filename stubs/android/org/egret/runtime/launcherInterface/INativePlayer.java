// Stand-in: replaces the Egret runtime's launcher interface (not rebuilt), only the callback type the app uses.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
