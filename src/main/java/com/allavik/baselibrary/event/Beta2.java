/*
 * Empty class with no fields or methods; carries only its type.
 */
package com.allavik.baselibrary.event;

public class Beta2 {
}
