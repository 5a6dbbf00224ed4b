/*
 * Directions and styles an animation can take, including none.
 */
package com.renvafen.tv_producer;

enum AnimationType {
	
	ANIM_TO_TOP,
	
	ANIM_TO_BOTTOM,
	
	ANIM_TO_LEFT,
	
	ANIM_TO_RIGHT,

	ANIM_FADE_INOUT, 
	
	ANIM_NONE
}
