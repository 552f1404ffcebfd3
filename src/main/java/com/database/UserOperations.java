/*
 * Declares an empty UserOperations class with no fields or methods.
 */
package com.database;

public class UserOperations {
}
