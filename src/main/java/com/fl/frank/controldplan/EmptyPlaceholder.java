/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.fl.frank.controldplan;

class EmptyPlaceholder {
}
