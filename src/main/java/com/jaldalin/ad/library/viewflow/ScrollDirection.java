/*
 * Names the two directions a view flow can scroll.
 */
package com.jaldalin.ad.library.viewflow;

enum ScrollDirection {
    LEFT, RIGHT
}
