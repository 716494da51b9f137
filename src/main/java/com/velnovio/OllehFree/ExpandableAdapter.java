package com.velnovio.OllehFree;

/**
 * The adapter of an expandable menu: MenuFragment keeps a field of this type and builds no such menu.
 */
public class ExpandableAdapter {
}
