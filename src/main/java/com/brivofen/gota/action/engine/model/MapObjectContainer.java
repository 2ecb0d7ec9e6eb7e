package com.brivofen.gota.action.engine.model;

/**
 * Holds the objects placed on a map.
 */
public class MapObjectContainer {
}
