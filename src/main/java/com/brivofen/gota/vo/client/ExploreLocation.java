package com.brivofen.gota.vo.client;

/**
 * A location on the world map that can be explored.
 */
public class ExploreLocation {
}
