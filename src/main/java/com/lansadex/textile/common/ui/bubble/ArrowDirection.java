/*
 * The four sides of a BubbleLayout on which its arrow can be drawn.
 */
package com.lansadex.textile.common.ui.bubble;

/**
 * 气泡箭头所在的边
 */
public enum ArrowDirection {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
