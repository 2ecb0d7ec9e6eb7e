/*
 * Declares a class with no fields or methods.
 */
package com.brivofen.gota.utils;

public class Encryptor {
}
