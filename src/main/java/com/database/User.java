/*
 * Declares an empty User class with no fields or methods.
 */
package com.database;

public class User {
}
