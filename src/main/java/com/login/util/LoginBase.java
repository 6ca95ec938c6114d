/*
 * Empty abstract base type in the login utility package, declaring no members.
 */
package com.login.util;

public abstract class LoginBase {
}
