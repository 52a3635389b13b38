/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jaldalin.magicvideo.ui;

class PlaceholderStub {
}
