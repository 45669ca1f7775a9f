// Stand-in for the Meiqia chat SDK (not the real SDK), written from the app's calls.
package com.meiqia.meiqiasdk.uilimageloader;

/** Tells the chat SDK to load images through Universal Image Loader; the stand-in chat shows none. */
public class UILImageLoader {
}
