/*
 * Holds the path to a single resource file.
 */
package com.renvafen.tv_producer;

class GameResource {

	String filePath;
}
