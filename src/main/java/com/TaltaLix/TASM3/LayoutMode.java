package com.TaltaLix.TASM3;

/**
 * How PageLifecycleHelper arranges a page's content layout. NONE leaves it as it is.
 */
public enum LayoutMode {
	NONE
}
