/*
 * Declares an empty package-private class with no members.
 */
package com.jaldalin.magicvideo.ui;

class PlaceholderHolder {
}
