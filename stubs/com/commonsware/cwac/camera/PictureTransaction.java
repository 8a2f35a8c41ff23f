// Stand-in for the CWAC camera library (not served by any registry): only used as a type, for
// the picture request passed to onPictureTaken.
package com.commonsware.cwac.camera;

public class PictureTransaction {
}
