// Stand-in for cordova-plugin-camera's org.apache.cordova.camera.FileProvider: its own provider class, so it can't clash with another support FileProvider in the manifest.
package org.apache.cordova.camera;

public class FileProvider extends android.support.v4.content.FileProvider {
}
